/*
 * Callback that receives a parsed RepackBean answer.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.RepackBean;

public interface RewardCallback {
    void onResult(RepackBean bean);
}

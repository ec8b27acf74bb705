/*
 * Callback that receives one message string as its result.
 */
package com.sp.sdk.core.callback;

public interface ADConfigCallback {
    void onResult(String msg);
}

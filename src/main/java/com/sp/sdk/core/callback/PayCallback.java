/*
 * Abstract class, not an interface, so implementers extend it.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * 下单结果
 */
public abstract class PayCallback {
    public abstract void onResult(PayOrder payOrder);
}

/*
 * Generic result: success gives a code and typed data; failure gives a code.
 */
package com.sp.sdk.core.callback;

public interface SPCallback<T> {
    void onSuccess(int code, T data);

    void onFailure(int code);
}

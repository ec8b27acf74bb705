/*
 * Callback with a status and message, and no age field.
 */
package com.sp.sdk.core.callback;

public interface GetCertificationInfoCallback {
    void onResult(int status, String msg);
}

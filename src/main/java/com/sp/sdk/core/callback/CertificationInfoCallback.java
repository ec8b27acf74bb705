package com.sp.sdk.core.callback;

/**
 * 实名信息: 9 未实名, 10 未成年, 11 成年
 */
public interface CertificationInfoCallback {
    void onResult(int status, int age, String msg);
}

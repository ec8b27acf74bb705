package com.sp.sdk.core.callback;

/**
 * 初始化结果: status 1 成功
 */
public interface InitCallback {
    void onResult(int status, String msg);
}

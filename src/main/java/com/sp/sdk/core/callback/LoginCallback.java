/*
 * Game-side login answer: success gives a LoginResult; failure gives a code and message.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/**
 * 游戏登录回调
 */
public interface LoginCallback {
    void onSuccess(LoginResult result);

    void onFailure(int code, String msg);
}

/*
 * No-argument notice, called by MainController.logout after channel logout.
 */
package com.sp.sdk.core.callback;

/**
 * 游戏注销回调
 */
public interface LogoutCallback {
    void onLogout();
}

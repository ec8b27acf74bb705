package com.sp.sdk.core.callback;

/**
 * status 1 退出游戏, 404 继续游戏
 */
public interface ExitListener {
    void onExit(int status, String msg);
}

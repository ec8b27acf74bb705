/*
 * Declares what a channel implementation provides: init, login, logout, pay, game data, user
 * validation, real-name certification, exit, and the Activity-result and lifecycle hooks. Unlike
 * IGameController, every method here takes the Activity explicitly. It has no ad, banner, center
 * or video methods and no permission, new-intent or back-press hooks, so those game calls have no
 * channel counterpart.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;

/**
 * 渠道接口: MainController 把游戏的调用转给它
 */
public interface IChannelAPI {
    void init(Activity activity, int capture, InitCallback callback);

    void login(Activity activity, LoginCallback callback);

    void logout(Activity activity);

    void pay(Activity activity, String payMethod, String payParams, String channelCode, String extraParams, PayCallback callback);

    void setGameData(Activity activity, GameData data, int type);

    void validUser(Activity activity, String data, int type);

    void showCertification(Activity activity, CertificationCallback callback);

    void getCertificationInfo(Activity activity, CertificationInfoCallback callback);

    void exit(Activity activity, ExitListener callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);
}

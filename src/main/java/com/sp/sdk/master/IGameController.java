/*
 * Declares the entry points a game calls. onCreate receives the Activity, Bundle, capture value
 * and InitCallback. The account, payment, ad, center and data calls that follow take no Activity.
 * The result, permission, lifecycle, new-intent and back-press hooks each take an Activity again.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.GameData;

/**
 * 游戏调用的接口
 */
public interface IGameController {
    void onCreate(Activity activity, Bundle bundle, int capture, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String payMethod, String payParams, String channelCode, String extraParams, PayCallback callback);

    void getUnifiedAD();

    void getBanner(int type);

    void getPackageCenter();

    void getServiceCenter();

    void getPersonalCenter();

    void getFullScreenVideo();

    /**
     * The only ad call that takes a callback; the other ad calls hand nothing back to the game.
     */
    void getRewardVideo(RewardVideoCallback callback);

    void getDrawFeed();

    void setLogoutListener(LogoutCallback callback);

    void setGameData(GameData data, int type);

    void validUser(String data, int type);

    void showCertification(CertificationCallback callback);

    void getCertificationInfo(CertificationInfoCallback callback);

    void exit(ExitListener callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}

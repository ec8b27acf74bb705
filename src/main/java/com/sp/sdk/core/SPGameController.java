/*
 * Gives game code one shared IGameController. Each implemented method forwards its arguments
 * unchanged to the MainController singleton, and the class keeps no state of its own. An extra
 * getCertificationInfo overload adapts a two-argument result callback to the three-argument form
 * that MainController expects.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.GetCertificationInfoCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IGameController;

/**
 * 游戏调用入口
 */
public class SPGameController implements IGameController {

    /**
     * INSTANCE is built only when getInstance first touches this holder class, and the JVM
     * initializes a class once, so every caller shares one instance.
     */
    private static class SPGameControllerHolder {
        private static final SPGameController INSTANCE = new SPGameController();
    }
    /**
     * The private constructor makes getInstance the only way to get an instance.
     */
    private SPGameController() {
    }
    public static SPGameController getInstance() {
        return SPGameControllerHolder.INSTANCE;
    }
    @Override
    public void onCreate(Activity activity, Bundle bundle, int capture, InitCallback callback) {
        // The capture value and the init callback go to MainController as they are; results come
        // back through the callback, not a return value.
        MainController.getInstance().onCreate(activity, bundle,capture,callback);
    }
    @Override
    public void login(LoginCallback callback) {
        MainController.getInstance().login(callback);
    }
    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    @Override
    public void pay(String payMethod, String payParams, String channelCode,String extraParams, PayCallback callback) {
        // The four strings keep the same order in MainController's pay, so swapping payParams and
        // channelCode here would mix them up downstream.
        MainController.getInstance().pay(payMethod,payParams,channelCode,extraParams, callback);
    }

    @Override
    public void getUnifiedAD() {
    }

    @Override
    public void getBanner(int type) {
    }

    @Override
    public void getPackageCenter() {
    }

    @Override
    public void getServiceCenter() {
    }

    @Override
    public void getPersonalCenter() {
    }

    @Override
    public void getFullScreenVideo() {
    }

    @Override
    public void getRewardVideo(RewardVideoCallback callback) {
    }

    @Override
    public void getDrawFeed() {
    }


    /**
     * This overload drops otherValue from MainController's result; for example, onResult(1, 18,
     * "ok") reaches the game as onResult(1, "ok").
     */
    public void getCertificationInfo(GetCertificationInfoCallback callback) {
        MainController.getInstance().getCertificationInfo(new CertificationInfoCallback() {

            @Override
            public void onResult(int state, int otherValue, String msg) {
                // The null check runs only when the result arrives, so a null callback still
                // starts the query and the result is then thrown away.
                if (null != callback) {
                    callback.onResult(state, msg);
                }
            }
        });
    }

    @Override
    public void setLogoutListener(LogoutCallback callback) {
        // The listener is held by MainController, so setting it again replaces it there.
        MainController.getInstance().setLogoutListener(callback);
    }

    @Override
    public void setGameData(GameData data, int type) {
        MainController.getInstance().setGameData(data, type);
    }

    @Override
    public void validUser(String data, int type) {
        MainController.getInstance().validUser(data, type);
    }

    @Override
    public void showCertification(CertificationCallback callback) {
        MainController.getInstance().showCertification(callback);
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        // Unlike the overload above, this one passes the three-argument callback through, so
        // otherValue reaches the caller.
        MainController.getInstance().getCertificationInfo(callback);
    }

    @Override
    public void exit(ExitListener callback) {
        MainController.getInstance().exit(callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results and permission results are passed on with the same request codes, so
        // MainController can match them to its own requests.
        MainController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MainController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook passes the host Activity on to MainController's method of the same
        // name and keeps no reference to it here.
        MainController.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        MainController.getInstance().onBackPressed(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);
    }

}

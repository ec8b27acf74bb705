/*
 * Singleton between the game-facing calls and the channel. setChannelAPI must run before any other
 * method, or the forwarding call throws on a null channel. Calls without an activity argument use
 * the activity saved by onCreate and pass null before it runs. The lifecycle methods and
 * onActivityResult pass their own activity instead. logout also notifies the LogoutCallback set
 * through setLogoutListener.
 */
package com.sp.sdk.core;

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
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IChannelAPI;

/**
 * Holds the channel API set by MainSDK.init and the game's activity, and forwards every call of
 * SPGameController to the channel.
 */
public class MainController {

    private static final MainController INSTANCE = new MainController();
    private IChannelAPI mChannelAPI;
    private Activity mActivity;
    private LogoutCallback mLogoutCallback;

    private MainController() {
    }

    public static MainController getInstance() {
        return INSTANCE;
    }

    public void setChannelAPI(IChannelAPI channelAPI) {
        mChannelAPI = channelAPI;
    }

    public void onCreate(Activity activity, Bundle bundle, int capture, InitCallback callback) {
        mActivity = activity;
        // bundle is not used; only the activity is kept, for later calls.
        mChannelAPI.init(activity, capture, callback);
    }

    public void login(LoginCallback callback) {
        mChannelAPI.login(mActivity, callback);
    }

    /**
     * Called by the game and by the anti-addiction tips; the game's LogoutCallback is told either
     * way.
     */
    public void logout() {
        mChannelAPI.logout(mActivity);
        // The channel logs out first and then the game's callback runs; the callback is skipped
        // when none is set.
        if (mLogoutCallback != null) {
            mLogoutCallback.onLogout();
        }
    }

    public void pay(String payMethod, String payParams, String channelCode, String extraParams, PayCallback callback) {
        mChannelAPI.pay(mActivity, payMethod, payParams, channelCode, extraParams, callback);
    }

    public void setLogoutListener(LogoutCallback callback) {
        mLogoutCallback = callback;
    }

    public void setGameData(GameData data, int type) {
        mChannelAPI.setGameData(mActivity, data, type);
    }

    public void validUser(String data, int type) {
        mChannelAPI.validUser(mActivity, data, type);
    }

    public void showCertification(CertificationCallback callback) {
        mChannelAPI.showCertification(mActivity, callback);
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        mChannelAPI.getCertificationInfo(mActivity, callback);
    }

    public void exit(ExitListener callback) {
        mChannelAPI.exit(mActivity, callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Nothing in this channel asks for permissions.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onStart(Activity activity) {
        mChannelAPI.onStart(activity);
    }

    public void onResume(Activity activity) {
        mChannelAPI.onResume(activity);
    }

    public void onPause(Activity activity) {
        mChannelAPI.onPause(activity);
    }

    public void onStop(Activity activity) {
        mChannelAPI.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mChannelAPI.onRestart(activity);
    }

    /**
     * No-op: this intent is not forwarded to the channel.
     */
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * No-op: the back press is not forwarded to the channel.
     */
    public void onBackPressed(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        mChannelAPI.onDestroy(activity);
    }
}

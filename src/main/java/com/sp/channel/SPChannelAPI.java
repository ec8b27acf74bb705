/*
 * Carries this channel's half of the SDK by handing each game request to the MasterAPI singleton.
 * Login takes two steps: the platform login's token is paired with the configured sp_channel name
 * and passed to verificationLogin, together with the game's own LoginCallback. Pay parses the
 * game's JSON and then chooses channel or platform ordering by payMethod. Exit builds a
 * three-button MainDialog whose buttons report to the game's ExitListener, and the lifecycle
 * methods only forward to MasterAPI.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This channel's IChannelAPI: drives MasterAPI.
 */
public class SPChannelAPI implements IChannelAPI {

    @Override
    public void init(Activity activity, int capture, InitCallback callback) {
        // The init callback gets status 1 as soon as MasterAPI.init returns; nothing from that
        // call decides the answer.
        MasterAPI.getInstance().init(activity, MainSDK.getGameConfig(), capture, false);
        if (callback != null) {
            callback.onResult(1, "初始化成功");
        }
    }

    /**
     * A platform login is checked by the server with the channel's token before the game hears of
     * it.
     */
    @Override
    public void login(Activity activity, final LoginCallback callback) {
        MasterAPI.getInstance().login(activity, new SPCallback<LoginResult>() {
            @Override
            public void onSuccess(int code, LoginResult result) {
                // The game's callback is not called here. It goes to verificationLogin, so the
                // game only hears of success after the server check that uses this token.
                MasterAPI.getInstance().verificationLogin(new CPParams(MainSDK.getGameConfig().get("sp_channel"), result.getToken()), callback);
            }

            @Override
            public void onFailure(int code) {
                // With a null game callback, a failed platform login produces no report at all.
                if (callback != null) {
                    callback.onFailure(code, "登录失败");
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        MasterAPI.getInstance().logout();
    }

    /**
     * payParams: JSON with money, order_no, product_id and product_name. channelCode and
     * extraParams make this order's channel parameters.
     */
    @Override
    public void pay(Activity activity, String payMethod, String payParams, String channelCode, String extraParams, PayCallback callback) {
        JSONObject params;
        try {
            params = new JSONObject(payParams);
        } catch (JSONException e) {
            // On bad JSON a toast is shown and the method returns without calling the callback, so
            // the game gets no answer for that order.
            ToastUtils.toastLong(activity, "支付参数错误");
            return;
        }
        // optString returns an empty string for a missing key, so an absent field goes on as ""
        // and does not fail here.
        String money = params.optString("money");
        String orderNo = params.optString("order_no");
        String productId = params.optString("product_id");
        String productName = params.optString("product_name");
        CPParams cpParams = new CPParams(channelCode, extraParams);
        // MasterAPI always receives a non-null callback; a game that passes null gets the no-op
        // EmptyPayCallback.
        PayCallback payCallback = callback != null ? callback : new EmptyPayCallback();
        // Only the exact string "channel" picks channel ordering. Any other value, including null
        // or "Channel" (equals is case-sensitive), goes to reqPayOrder.
        if ("channel".equals(payMethod)) {
            MasterAPI.getInstance().channelPayOrder(money, orderNo, productId, productName, cpParams, payCallback);
        } else {
            MasterAPI.getInstance().reqPayOrder(money, orderNo, productId, productName, cpParams, payCallback);
        }
    }

    @Override
    public void setGameData(Activity activity, GameData data, int type) {
        // The caller's object is changed in place, and type overwrites any dataType the game set.
        // For example, data set to 3 and passed with type 1 reaches MasterAPI as 1.
        data.setDataType(type);
        MasterAPI.getInstance().setGameData(data);
    }

    @Override
    public void validUser(Activity activity, String data, int type) {
        MasterAPI.getInstance().validUser(data, type);
    }

    @Override
    public void showCertification(Activity activity, CertificationCallback callback) {
        MasterAPI.getInstance().showCertification(callback);
    }

    @Override
    public void getCertificationInfo(Activity activity, CertificationInfoCallback callback) {
        MasterAPI.getInstance().getCertificationInfo(callback);
    }

    @Override
    public void exit(Activity activity, ExitListener callback) {
        MainDialog dialog = new MainDialog(activity);
        dialog.setTitleText("退出");
        dialog.setTipText("确定要退出游戏吗?");
        dialog.setCancelText("取消");
        dialog.setOtherText("继续游戏");
        dialog.setConfimText("退出游戏");
        // Cancel and the other button both report 404 with the same message and confirm reports 1;
        // each listener also dismisses the dialog.
        dialog.setOnCancelListener(new ExitButtonListener(callback, dialog, 404, "取消退出"));
        dialog.setOnOhterListener(new ExitButtonListener(callback, dialog, 404, "取消退出"));
        dialog.setOnConfirmListener(new ExitButtonListener(callback, dialog, 1, "退出游戏"));
        // Not cancelable, so the back key cannot close the dialog without one of the three answers
        // reaching the game.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MasterAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        MasterAPI.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MasterAPI.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MasterAPI.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MasterAPI.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MasterAPI.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MasterAPI.getInstance().onDestroy(activity);
    }

    /**
     * The pay callback used when the game gives none.
     */
    static class EmptyPayCallback extends PayCallback {
        @Override
        public void onResult(PayOrder payOrder) {}
    }

    /**
     * An exit dialog button: tells the game its answer and closes the dialog.
     */
    static class ExitButtonListener implements View.OnClickListener {
        final ExitListener exitListener;

        final MainDialog dialog;

        final int status;

        final String msg;

        ExitButtonListener(ExitListener exitListener, MainDialog dialog, int status, String msg) {
            this.exitListener = exitListener;
            this.dialog = dialog;
            this.status = status;
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            // The game is told before the dialog closes. A null ExitListener passed to exit makes
            // this click throw.
            this.exitListener.onExit(status, msg);
            this.dialog.dismiss();
        }
    }
}

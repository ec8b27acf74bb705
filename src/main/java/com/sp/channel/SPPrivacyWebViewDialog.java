/*
 * A PWebViewDialog subclass used for the agreement pages and login-related pages. It installs a
 * JSMethod bridge under the bundle's interface name and handles the "cancel_play" and
 * "h5_result_register" broadcasts. When the user cancels play or backs out of a login page, it
 * reports failure code 202 to MasterAPI's login callback.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;

public class SPPrivacyWebViewDialog extends PWebViewDialog {
    public SPPrivacyWebViewDialog(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void setJSMethod() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        String jsMethodName = mBundle.getString(PWebViewDialog.JAVASCRIPT_INTERFACE_TAG);
        // mContext must be an Activity for this cast to succeed.
        mWebView.addJavascriptInterface(new JSMethod((Activity) mContext), jsMethodName);
    }

    @Override
    public void onBroadcastReceiver(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        // Reports 202 to the login callback when one is set, then dismisses, which also
        // unregisters the receiver.
        if ("cancel_play".equals(type)) {
            if (MasterAPI.getInstance().getLoginCallback() != null) {
                MasterAPI.getInstance().getLoginCallback().onFailure(202);
            }
            dismiss();
        } else if ("h5_result_register".equals(type)) {
            final String methodName = intent.getStringExtra("methodName");
            final String resultStr = intent.getStringExtra("resultStr");
            intent.getStringExtra("username");
            // Example: resultStr it's becomes it\'s, so the script is javascript:cb('it\'s') for
            // methodName cb. A null resultStr is passed as the literal 'null'.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // 将结果回传给网页的JS方法，结果需转义以免破坏脚本
                    String safeResult = resultStr == null ? null : resultStr.replace("\\", "\\\\")
                            .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                    String script = "javascript:" + methodName + "('" + safeResult + "')";
                    mWebView.loadUrl(script);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base handling. Code 202 is reported only when the current URL contains
        // both "/login" and Constant.BASE_URL and a login callback is set.
        if (!TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().contains("/login") && mWebView.getUrl().contains(Constant.BASE_URL)
                && MasterAPI.getInstance().getLoginCallback() != null) {
            MasterAPI.getInstance().getLoginCallback().onFailure(202);
        }
    }
}

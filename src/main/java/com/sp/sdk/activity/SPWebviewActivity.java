/*
 * Web page activity that ignores broadcasts and exposes a JSMethod bound to itself to the page's
 * JavaScript, under the name taken from the launching intent's extra.
 */
package com.sp.sdk.activity;

import android.content.Intent;

import com.sp.sdk.logic.JSMethod;

/**
 * The SDK's web page: login, cashier, bulletin.
 */
public class SPWebviewActivity extends WebViewActivity {

    @Override
    public void onBroadcastReceiver(Intent intent) {
    }

    @Override
    public void setJSMethod() {
        mWebView.addJavascriptInterface(new JSMethod(this), getIntent().getStringExtra(JAVASCRIPT_INTERFACE_TAG));
    }
}

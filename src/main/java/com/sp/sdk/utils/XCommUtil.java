/*
 * Starts the SDK's web page activity, passing title, URL, JavaScript interface name and cache flag
 * as intent extras. Also sends the SDK message broadcast to the game. Reading asset config is
 * delegated to CommonUtil.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.activity.WebViewActivity;

import java.util.Map;

public class XCommUtil {

    /**
     * Action of the broadcast that tells the game an SDK message (extra "msg").
     */
    public static final String ACTION_SDK_MESSAGE = "com.sp.sdk.action.MESSAGE";

    /**
     * Same result as CommonUtil.getAssetPropConfig, including null when the file cannot be read.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        return CommonUtil.getAssetPropConfig(context, fileName);
    }

    public static void startWebViewActivity(Context context, String title, String url, Class<?> cls) {
        // The short form passes an empty interface name and turns cache loading off.
        startWebViewActivity(context, title, url, "", false, cls);
    }

    /**
     * A null class opens SPWebviewActivity.
     */
    public static void startWebViewActivity(Context context, String title, String url, String javascriptInterface,
                                            boolean isLoadCache, Class<?> cls) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity for startActivity
        // to succeed.
        Intent intent = new Intent(context, cls == null ? SPWebviewActivity.class : cls);
        intent.putExtra(WebViewActivity.TITLE_TEXT_TAG, title);
        intent.putExtra(WebViewActivity.URL_TAG, url);
        intent.putExtra(WebViewActivity.JAVASCRIPT_INTERFACE_TAG, javascriptInterface);
        intent.putExtra(WebViewActivity.LOAD_CACHE, isLoadCache);
        context.startActivity(intent);
    }

    public static void sendBroadcast(Context context, String msg) {
        Intent intent = new Intent(ACTION_SDK_MESSAGE);
        // The broadcast is addressed by action only, so every receiver registered for
        // ACTION_SDK_MESSAGE gets the msg extra.
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}

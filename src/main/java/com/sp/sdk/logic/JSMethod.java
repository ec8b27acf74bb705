package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sp.sdk.activity.WebViewActivity;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Object that the web pages call: each call becomes the action_js_callback_result broadcast that
 * the pages' receivers read.
 */
public class JSMethod {

    private final Activity mActivity;

    public JSMethod(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param json an object whose "type" and other keys become the broadcast's extras, numbers as
     *             int and booleans as boolean
     */
    @JavascriptInterface
    public void postMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Intent intent = new Intent(WebViewActivity.mJSAction);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) (Boolean) value);
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
            mActivity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wraps android.util.Log debug and info calls so that nothing is logged unless isDebug is set to
 * true; it starts as false.
 */
package com.sp.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}

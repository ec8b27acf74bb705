/*
 * Typed storage in one private SharedPreferences file. A read picks the getter from the runtime
 * type of the default, and a write picks the putter from the value's type; anything else falls
 * back to strings. Callers cast the returned Object to the type of the default they passed.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK preferences; the type of a value follows the default (or the value) given.
 */
public class XPreferenceUtil {

    private static final String NAME = "sp_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object getPreference(Context context, String key, Object defValue) {
        SharedPreferences sp = get(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other default, null included, is read as a string, so here the default must be a
        // String or null.
        return sp.getString(key, (String) defValue);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = get(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are stored by toString, so reading them back needs a String default; a
            // null value is passed on as a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk later, so a following
        // getPreference already sees the value.
        editor.apply();
    }
}

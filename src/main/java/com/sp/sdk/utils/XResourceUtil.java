/*
 * Looks up resource ids at run time in the host app's package by name and type, all through one
 * getIdentifier call; a name that isn't found gives 0.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * Resource ids by name, so the SDK's code needs no R class.
 */
public class XResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}

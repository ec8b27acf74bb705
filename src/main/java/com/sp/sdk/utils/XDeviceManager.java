/*
 * Device and package lookups: an eagerly created singleton returns the Android id, and two static
 * helpers ask the PackageManager for this app's version name or for another package's install
 * state and version code.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sp.sdk.entity.InstallAppInfo;

public class XDeviceManager {

    private static final XDeviceManager INSTANCE = new XDeviceManager();

    public static XDeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device id: Android id, which needs no permission.
     */
    public String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the app's own package can't be found.
            return "";
        }
    }

    /**
     * A missing package is not an error: it yields an InstallAppInfo with false and version code
     * 0, so callers test the flag instead of catching.
     */
    public static InstallAppInfo getInstallAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new InstallAppInfo(true, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return new InstallAppInfo(false, 0);
        }
    }
}

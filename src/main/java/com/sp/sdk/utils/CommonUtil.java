/*
 * Static helpers. They read an asset properties file into a map, keep one DAO session over the
 * sp_sdk.db database for per-user anti-addiction records, and extract a URL's host. The record
 * methods use the session set up by initDaoSession.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.DaoMaster;
import com.sp.sdk.entity.DaoSession;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CommonUtil {

    /**
     * Null until initDaoSession runs. getAntiAddiction and saveAntiAddiction dereference it, so
     * initDaoSession has to come first.
     */
    private static DaoSession mDaoSession;

    /**
     * Reads a properties file from assets into a mutable map; null when the file cannot be read.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        // try-with-resources closes the asset stream. Any failure, including a missing file,
        // returns null instead of throwing.
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            Map<String, String> map = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static void initDaoSession(Context context) {
        // The application context keeps the long-lived session from holding on to an Activity.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "sp_sdk.db");
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    public static AntiAddiction getAntiAddiction(String username) {
        // Returns the record whose username matches, or null when there is none.
        return mDaoSession.getAntiAddictionDao().queryBuilder()
                .where(AntiAddictionDao.Properties.Username.eq(username)).unique();
    }

    public static void saveAntiAddiction(AntiAddiction antiAddiction) {
        // A record with the same primary key is overwritten, so saving twice leaves one row.
        mDaoSession.getAntiAddictionDao().insertOrReplace(antiAddiction);
    }

    public static String getHost(String url) {
        // Returns null for a URL without an authority, such as a relative path.
        return Uri.parse(url).getHost();
    }
}

/*
 * OkHttp's cookie jar, kept across app restarts in private SharedPreferences. saveFromResponse
 * stores each cookie under host, "|" and cookie name, so a cookie with the same name for the same
 * host replaces the earlier one. loadForRequest reparses every entry whose key starts with the
 * request's host and drops those whose expiry has passed.
 */
package com.sp.sdk.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies per host in SharedPreferences (one entry per host and cookie name); the client's cookie
 * jar.
 */
public class PersistentCookieStore implements CookieJar {

    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("sp_cookies", Context.MODE_PRIVATE);
    }

    public void add(String host, Cookie cookie) {
        if (cookie != null) {
            mPrefs.edit().putString(host + "|" + cookie.name(), cookie.toString()).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // The separator makes the host match exact: entries saved for a host such as "x.y" do
            // not match a request to "x".
            if (entry.getKey().startsWith(url.host() + "|")) {
                Cookie cookie = Cookie.parse(url, (String) entry.getValue());
                // Expired cookies are left out of the result but stay in the preferences.
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            add(url.host(), cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return get(url);
    }
}

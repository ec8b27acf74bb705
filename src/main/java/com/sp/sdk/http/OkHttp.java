/*
 * Single HTTP client for the process, built once from the application context with a
 * PersistentCookieStore as its cookie jar. post sends params as a URL-encoded form and queues the
 * call. Replies reach the OKHttpCallback on OkHttp's thread: transport errors and non-2xx codes go
 * to onFailure, and a 2xx body goes to deliver for parsing. A static cookie array, kept apart from
 * the jar, is stored and returned by setCookie and getCookie, while synchronousWebCookies copies
 * cookie strings into the X5 web view's CookieManager.
 */
package com.sp.sdk.http;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client: form POSTs, cookies kept per host.
 */
public class OkHttp {

    private static OkHttp sInstance;
    private static String[] sCookies = new String[0];
    private final OkHttpClient mClient;

    private OkHttp(Context context) {
        mClient = new OkHttpClient.Builder().cookieJar(new PersistentCookieStore(context)).build();
    }

    /**
     * synchronized so two threads cannot each build a client. Only the first context is used, and
     * its application context is kept so no activity is held by the singleton.
     */
    public static synchronized OkHttp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttp(context.getApplicationContext());
        }
        return sInstance;
    }

    public <T> void post(String url, OkHttpParams params, final OKHttpCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // params.params must be non-null. Each entry becomes one form field, and FormBody throws
        // on a null key or value.
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        mClient.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200 to 299. A 404, for example, becomes IOException
                // "HTTP 404", and the body is never read.
                if (!response.isSuccessful()) {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                // string() reads the whole body and closes it. A Gson error inside deliver reaches
                // onFailure and is not thrown back to OkHttp.
                callback.deliver(response.body().string());
            }
        });
    }

    /**
     * Closes the idle connections.
     */
    public void wbsClose() {
        // Only idle pooled connections are evicted; calls already running go on.
        mClient.connectionPool().evictAll();
    }

    public static Cookie cookieBuild(String url, String cookie) {
        // Cookie.parse returns null when the header cannot be parsed for this url.
        return Cookie.parse(HttpUrl.parse(url), cookie);
    }

    public static void setCookie(String[] cookies) {
        // Stores the caller's array itself, not a copy, so later changes to it show through
        // getCookie.
        sCookies = cookies;
    }

    public static String[] getCookie() {
        return sCookies;
    }

    /**
     * Hands cookies ("name=value") to the web view's cookie manager for the url.
     */
    public static void synchronousWebCookies(Context context, String url, String[] cookies, boolean flush) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Acceptance is switched on first, so the cookies below are stored even if it had been
        // turned off.
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        // Without flush, the cookies may stay in memory until the manager persists them on its
        // own.
        if (flush) {
            cookieManager.flush();
        }
    }
}

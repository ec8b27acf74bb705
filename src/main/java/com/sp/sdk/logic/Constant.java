package com.sp.sdk.logic;

/**
 * Base URLs of the platform; updataUrl derives the others from BASE_H5_URL.
 */
public class Constant {

    public static final String TAG = "SPSDK";
    public static String BASE_H5_URL = "https://s.sp.cc";
    public static String BASE_URL;
    public static String LOGIN_H5;
    public static String SCROLL_TEXT_URL;

    static {
        updataUrl();
    }

    public static void updataUrl() {
        BASE_URL = BASE_H5_URL;
        LOGIN_H5 = BASE_URL + "/login";
        SCROLL_TEXT_URL = BASE_URL + "/sdk/notice";
    }
}

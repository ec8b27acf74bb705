package com.sp.sdk.utils;

/**
 * Stand-in: the SDK's hidden strings stay as they are. decode decodes nothing and returns its
 * input unchanged, so no hidden URL ever matches a page.
 */
public class Base64Util {

    public static String decode(String str, String charset) {
        return str;
    }
}

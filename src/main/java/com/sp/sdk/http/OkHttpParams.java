/*
 * Collects a request's form fields in insertion order; put stores null as an empty string and
 * other values as String.valueOf text, and returns this so calls chain.
 */
package com.sp.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request.
 */
public class OkHttpParams {

    final Map<String, String> params = new LinkedHashMap<>();

    public OkHttpParams put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }
}

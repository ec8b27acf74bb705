package com.sp.sdk.http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of a request, called on OkHttp's thread. The body is parsed with Gson into the type
 * argument that the subclass gives (raw subclasses get a plain Object).
 */
public abstract class OKHttpCallback<T> {

    public abstract void onSuccess(String body, T data);

    public abstract void onFailure(Exception e);

    Type getType() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != OKHttpCallback.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    void deliver(String body) {
        T data;
        try {
            data = new Gson().fromJson(body, getType());
        } catch (RuntimeException e) {
            onFailure(e);
            return;
        }
        onSuccess(body, data);
    }
}

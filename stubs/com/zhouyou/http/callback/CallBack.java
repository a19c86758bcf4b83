/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallBack (not served by any registry): the
 * receiver of a request's result. The reply body is handed over as a String when T is String,
 * otherwise parsed with Gson into T.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBack<T> {

    /** Before the request is sent, on the thread that calls execute. */
    public abstract void onStart();

    /** After onSuccess or onError. */
    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The T of the concrete subclass (String when it cannot be told). */
    public Type getType() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
            c = c.getSuperclass();
        }
        return String.class;
    }
}

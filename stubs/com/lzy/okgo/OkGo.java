/*
 * Stand-in for okhttp-OkGo's com.lzy.okgo.OkGo (not served by any registry). Written from the
 * calls in http/BaseRequest.java: a factory of POST requests sent through one okhttp3 client.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    /** Connect, read and write timeout, in milliseconds. */
    public static final long DEFAULT_MILLISECONDS = 60_000L;

    private static volatile OkHttpClient client;

    /** A POST to the full url. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkGo.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}

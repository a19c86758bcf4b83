/*
 * Sends OkHttp requests from one shared client, either asynchronously with callbacks or
 * synchronously on the caller's thread, and hands every response to the params' parser. request
 * reads the result type from the listener's generic type argument and adds any cookie saved in
 * SQLStored for the base URL's host and port. It reports through finish, which runs onComplete on
 * either the OkHttp callback thread or the UI handler. A delayed onStarted fires only for requests
 * still running after 500 ms.
 */
package com.mivovel.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mivovel.FUtil;
import com.mivovel.common.Util;
import com.mivovel.io.stored.SQLStored;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Http请求工具类,支持的类型：<br>
 * 1、String，默认类型<br>
 * 2、File，下载文件，需要指定 {@link HttpParams#setDownloadPath(String)} 下载路径<br>
 * 3、自定义类，需要格式为Gson用的。创建的类需要添加注解：<br>
 *
 * <pre class="prettyprint">
 * {@code
 * //请求数据
 * @JSON
 * public class MyApp{
 *     public int code;
 *     public String msg;
 *     .......
 *     set/get...
 * }
 * </pre>
 */
public class HttpUtils {
    static final String HTTP_DEFAULT_TAG = "com.mivovel.HttpTag";
    /**
     * volatile so the double-checked locking in get() publishes a fully built instance to other
     * threads.
     */
    private static volatile HttpUtils INSTANCE;
    private static final Object LOCK = new Object();
    /**
     * Timeouts are applied in seconds in the constructor, so connect, read and write may each take
     * up to 100 seconds.
     */
    private static final int WRITE_TIMEOUT = 100;
    private static final int READ_TIMEOUT = 100;
    private static final int CONNECT_TIMEOUT = 100;
    private OkHttpClient mClient;

    public static HttpUtils get() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpUtils();
                }
            }
        }
        return INSTANCE;
    }

    private HttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // OkHttp's own response cache is off; caching is done by the parser through CManager.
        builder.cache(null);
        //设置cookie
        builder.cookieJar(new CookieJar() {
            // In-memory jar keyed by host only: each response's cookies replace the whole list for
            // that host, and a host with none gets an empty list. It is separate from the
            // SQLStored cookie that request puts into the header.
            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url.host(), cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        mClient = builder.build();
    }

    /**
     * Request Http
     *
     * @param params Http params
     * @param listener Call back listener
     *
     * @param <T> Request back class
     * @return OkHttp Call
     */
    public <T> Call request(final HttpParams params, final OnHttpListener<T> listener) {
        params.setTag(params.getTag() == null ? HTTP_DEFAULT_TAG : params.getTag());
        final Bundle bundle = new Bundle();
        // The bundle is a flag shared by the UI runnable and the OkHttp callbacks; each callback
        // sets isOver before finishing, so a request done within 500 ms never reports onStarted.
        bundle.putBoolean("isOver", false);
        FUtil.get().app().getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!bundle.getBoolean("isOver")) {
                    if (listener.started != null) listener.started.run();
                    listener.onStarted(params);
                }
            }
        }, 500);
        // The listener must be a subclass with a concrete type argument, since the type is read
        // from its generic superclass. For OnHttpListener<List<User>> the element type User
        // becomes the array type and List the entity class; for OnHttpListener<String> the entity
        // is String.
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            params.setArrayType(((ParameterizedType) type).getActualTypeArguments()[0]);
            type = ((ParameterizedType) type).getRawType();
        }
        final Class entity = (Class) type;
        //Saved Cookie
        HttpCookie cookie = getCookie(params.getBaseUrl());
        Header header = params.getHeader();
        // A saved cookie replaces any cookie already set in the params' header; with none saved,
        // the header is left as given.
        if(cookie != null) {
            if(header == null) header = new Header();
            header.setCookie(cookie.getCookie());
        }
        params.setHeader(header);
        //Request
        Request request = params.buildRequest();
        Call call = mClient.newCall(request);
        //listener
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                bundle.putBoolean("isOver", true);
                params.setThrowable(e);
                finish(params, listener, null, null, false);
            }

            @Override
            public void onResponse(Call call, Response responses) throws IOException{
                try {
                    // Parsing runs on OkHttp's callback thread, so downloads and Gson decoding
                    // happen off the UI thread.
                    Object result = params.getParser().parse(responses, params, entity);
                    bundle.putBoolean("isOver", true);
                    if (result == null) {
                        params.setThrowable(new Exception("未知网络异常"));
                        finish(params, listener, null, null, false);
                        return;
                    }
                    Header headers = params.getParser().header(responses);
                    //Save Cookie
                    if(headers != null && params.isSaveCookie()){
                        String cookie = headers.getCookie();
                        // Falls back from getCookie to getSetCookie and stores the value keyed by
                        // host and port, which getCookie reads back on the next request to that
                        // host.
                        if(TextUtils.isEmpty(cookie)) cookie = headers.getSetCookie();
                        if(!TextUtils.isEmpty(cookie)) {
                            HttpCookie httpCookie = new HttpCookie();
                            httpCookie.setHost(Util.getHostAndPort(params.getBaseUrl()));
                            httpCookie.setCookie(cookie);
                            SQLStored.get().insert(httpCookie);
                        }
                    }
                    params.setThrowable(null);
                    finish(params, listener, headers, (T) result, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    bundle.putBoolean("isOver", true);
                    params.setThrowable(e);
                    finish(params, listener, null, null, false);
                }
            }
        });
        return call;
    }

    /**
     * Saved cookie for the host of the url
     * @param url
     * @return saved cookie or null
     */
    public HttpCookie getCookie(String url){
        // Looks up by the string Util.getHostAndPort returns, the same key request uses when
        // saving, so URLs that differ only in path share one cookie.
        return SQLStored.get().query(HttpCookie.class, Util.getHostAndPort(url));
    }

    /**
     * Delete cookies
     * @param url
     */
    public void delCookie(String url){
        SQLStored.get().delete(HttpCookie.class, Util.getHostAndPort(url));
    }

    /**
     * Complete callback, the third thread call after the main thread callback
     * Main thread again avoid blocking anywhere
     * @param params
     * @param listener
     * @param result
     * @param success
     * @param <T>
     */
    private <T> void finish(final HttpParams params, final OnHttpListener<T> listener, final Header headers, final T result, final boolean success){
        final Handler handler = FUtil.get().app().getUIHandler();
        //Back to the main thread or not, to do with the thread and whether the thread need callback to the main thread
        if(params.isThreadCallback()) {
            listener.onComplete(params, headers, result, success);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener.complete != null) listener.complete.run();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(params, headers, result, success);
                    if (listener.complete != null) listener.complete.run();
                }
            });
        }
    }

    /**
     * Synchronous request method, completed in the current thread
     *
     * @param params
     * @return
     */
    public Response requestSync(HttpParams params) throws Throwable{
        return requestSync(params, Response.class);
    }

    /**
     * Synchronous request method, completed in the current thread
     *
     * @param params
     * @return
     */
    public <T> T requestSync(HttpParams params, Class<T> entity) throws Throwable{
        //Build objects
        Request request = params.buildRequest();
        // execute blocks the current thread, and Android rejects network calls on the main thread,
        // so this runs off the UI thread. Unlike request, it adds no saved cookie and sets no tag.
        Call call = mClient.newCall(request);
        Response response = call.execute();
        return params.getParser().parse(response, params, entity);
    }

    /**
     * Checks whether the URL answers with HTTP 200
     *
     * @param url
     * @return true If availability or false failure
     */
    public boolean checkURL(String url) {
        boolean available = false;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Any exception leaves available false, and the return inside finally hands it back
            // after disconnecting.
            if (con.getResponseCode() == 200) available = true;
            else available = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) con.disconnect();
            return available;
        }
    }

    /**
     * Network connection is
     *
     * @return
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) FUtil.get().app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                // True when any network the system reports is CONNECTED, not necessarily the
                // active one.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Judging the current WIFI
     *
     * @return
     */
    public boolean isUseWiFi() {
        try {
            ConnectivityManager manager = (ConnectivityManager) FUtil.get().app()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network getActiveNetworkInfo returns null, and the resulting
            // exception leads to false.
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Callback contract; OnHttpListener supplies an empty onStarted so only onComplete must be
     * written.
     */
    interface HttpListener<T> {
        void onStarted(HttpParams params);

        void onComplete(HttpParams params, Header headers, T result, boolean success);
    }

    /**
     * Http listening and callback
     * @param <T>
     */
    public static abstract class OnHttpListener<T> implements HttpListener<T> {
        /**
         * started runs on the UI thread just before onStarted; complete runs on the UI thread
         * after onComplete in both callback modes.
         */
        private Runnable started;//Startup callback
        private Runnable complete;//Settlement callback

        public void started(Runnable runnable) {
            started = runnable;
        }

        @Override
        public void onStarted(HttpParams params) {
        }

        public void complete(Runnable runnable) {
            complete = runnable;
        }

        @Override
        public abstract void onComplete(HttpParams params, Header headers, T result, boolean success);
    }
}

/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.EasyHttp (not served by any registry). Written from
 * the calls in base/App.java, http/HttpUtil.java and ui/enter/EnterProfessionalActivity.java; the
 * requests themselves go through okhttp3.
 */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Global HTTP settings (base URL, common headers and params, interceptors, retries) and the
 * factory of requests. There is no response cache: the cache settings are kept but only NO_CACHE
 * is supported, which is what App sets.
 */
public final class EasyHttp {

    /** Connect, read and write timeout of every request, in milliseconds. */
    public static final long DEFAULT_TIMEOUT = 60_000L;

    private static volatile EasyHttp instance;
    private static Application context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private HttpUrl baseUrl;
    private int retryCount = 3;
    private int retryDelay = 500;
    private int retryIncreaseDelay = 0;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private long cacheMaxSize;
    private int cacheVersion = 1;
    private SerializableDiskConverter diskConverter;
    private OkHttpClient client;

    private EasyHttp() {
    }

    /**
     * Keeps the application context; must run before the first request. A new Application (a new
     * process, or a new test) starts with fresh settings, so interceptors are not added twice.
     */
    public static synchronized void init(Application app) {
        if (context != app) {
            instance = null;
        }
        context = app;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("EasyHttp.init(Application) has not been called");
        }
        return context;
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    /** A POST form request to url, resolved against the base URL (with or without a leading "/"). */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public EasyHttp setBaseUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url.endsWith("/") ? url : url + "/");
        if (parsed == null) {
            throw new IllegalArgumentException("bad base url: " + url);
        }
        baseUrl = parsed;
        return this;
    }

    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    /** Turns the library's own log (HttpLog) on or off under the given tag. */
    public EasyHttp debug(String tag, boolean isPrintException) {
        HttpLog.customTagPrefix = tag;
        HttpLog.allowD = isPrintException;
        HttpLog.allowI = isPrintException;
        HttpLog.allowE = isPrintException;
        return this;
    }

    /** Extra attempts after a failed one (network failure, no reply). */
    public EasyHttp setRetryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Wait before the first retry, in milliseconds. */
    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = Math.max(0, retryDelay);
        return this;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /** Added to the wait before each further retry, in milliseconds. */
    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = Math.max(0, retryIncreaseDelay);
        return this;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        if (cacheMode != CacheMode.NO_CACHE) {
            throw new UnsupportedOperationException("only CacheMode.NO_CACHE is supported");
        }
        this.cacheMode = cacheMode;
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        this.diskConverter = converter;
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        this.cacheMaxSize = maxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    /** Adds (or replaces by name) headers sent with every later request. */
    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        synchronized (commonHeaders) {
            commonHeaders.put(headers);
        }
        return this;
    }

    /** Adds (or replaces by name) form params sent with every later request. */
    public EasyHttp addCommonParams(HttpParams params) {
        synchronized (commonParams) {
            commonParams.put(params);
        }
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        synchronized (commonHeaders) {
            HttpHeaders copy = new HttpHeaders();
            copy.put(commonHeaders);
            return copy;
        }
    }

    public HttpParams getCommonParams() {
        synchronized (commonParams) {
            HttpParams copy = new HttpParams();
            copy.put(commonParams);
            return copy;
        }
    }

    /** Application interceptors, run in the order added. */
    public synchronized EasyHttp addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    /** Runs r on the main thread. */
    public static void runOnMain(Runnable r) {
        Handler handler = getInstance().mainHandler;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}

/*
 * Wraps one HTTP call as an RxJava Observable along two routes. newRequest sends params through
 * HttpUtils and receives the result via ResponseListener. newOkGoRequest performs a blocking OkGo
 * POST to url with an optional JSON body. Each route turns an empty result into error JSON, emits
 * it and completes, and requestJson or requestOkGoJson then parse that string with Gson into
 * toJsonType. The HttpUtils route reads params, which only the url constructor or setParams
 * creates; the OkGo route reads the url field, which only setUrl fills.
 */
package com.weldanor.app.http;

import android.os.Looper;
import android.text.TextUtils;

import com.mivovel.entity.KeyValue;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class BaseRequest<T> {

    public enum RestMethodEnum {
        POST, GET
    }

    private RestMethodEnum restMethodEnum = RestMethodEnum.POST;
    private String url = "";



    private String json = "";

    /**
     * Null after the no-argument constructor or builder(), so every method that forwards to params
     * needs an instance built with a url or a prior setParams call.
     */
    private HttpParams params;

    public BaseRequest() {
    }

    public BaseRequest(String url) {
        this.params = new HttpParams(url);
    }

    /**
     * Prefixes the HTTP_URL base string, so setUrl("/a") stores base + "/a". Only this field feeds
     * the OkGo route; params is not touched.
     */
    public BaseRequest setUrl(String url) {
        this.url = App.getInitialize().getString(R.string.HTTP_URL) + url;
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    public HttpParams getParams() {
        return this.params;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    public BaseRequest<T> setHeader(Header header){
        this.params.setHeader(header);
        return this;
    }
    public BaseRequest<T> addParameter(String key, String value) {
        this.params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(String key, int value) {
        this.params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(String key, float value) {
        this.params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(String key, double value) {
        this.params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(String key, short value) {
        this.params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(String key, File file) {
        this.params.addParameter(key, file);
        return this;
    }

    public BaseRequest<T> addParameter(String key, File[] file) {
        this.params.addParameter(key, file);
        return this;
    }

    public BaseRequest<T> addParameter(String key, byte[] bytes) {
        this.params.addParameter(key, bytes);
        return this;
    }

    public BaseRequest<T> addParameter(List<KeyValue> list) {
        this.params.addParameter(list);
        return this;
    }

    public BaseRequest<T> addParameter(String key, long value) {
        params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(String key, char value) {
        params.addParameter(key, value);
        return this;
    }

    public BaseRequest<T> addParameter(KeyValue keyValue) {
        params.addParameter(keyValue);
        return this;
    }

    /**
     * Puts the base-prefixed url into a new HttpParams for the HttpUtils route; the url field
     * stays empty, so the OkGo route still needs setUrl.
     */
    public static <T> BaseRequest<T> builder(String url) {
        return new BaseRequest<>(App.getInitialize().getString(R.string.HTTP_URL) + url);
    }

    public static <T> BaseRequest<T> builder() {
        return new BaseRequest<>();
    }

    /**
     * 此方法为不缓存
     */
    public BaseRequest<T> noCache() {
        this.params.noCache();
        return this;
    }

    public BaseRequest<T> setRequestHint(String requestHint) {
        this.params.setRequestHint(requestHint);
        return this;
    }

    /**
     * Only switches params between GET and POST for the HttpUtils route; the OkGo route always
     * posts.
     */
    public BaseRequest<T> setRestMethodEnum(RestMethodEnum restMethodEnum) {
        this.restMethodEnum = restMethodEnum;
        if (restMethodEnum == RestMethodEnum.GET) {
            this.params.get();
        } else if (restMethodEnum == RestMethodEnum.POST) {
            this.params.post();
        }
        return this;
    }

    /**
     * Must be set before either parsing method runs, since Gson uses it as the target type for
     * every response string.
     */
    protected Type toJsonType;

    public BaseRequest<T> setToJsonType(Type toJsonType) {
        this.toJsonType = toJsonType;
        return this;
    }

    private T requestJsonData(String data) {
        return new Gson().fromJson(data, toJsonType);
    }

    /**
     * Parses the string from newRequest. A failed ResponseJson with an empty message then gets the
     * generic network-error text, so callers have something to show; results of other types pass
     * through unchanged.
     */
    public Observable<T> requestJson() {
        return newRequest().map(this::requestJsonData).map(new Func1<T, T>() {
            @Override
            public T call(T o) {
                if (o instanceof ResponseJson) {
                    ResponseJson responseJson = (ResponseJson) o;
                    if (!responseJson.isOk() && TextUtils.isEmpty(responseJson.message)) {
                        responseJson.message = App.getInitialize().getString(R.string.text_network_error);
                    }
                }
                return o;
            }
        });
    }

    public Observable<String> newRequest() {
        // HttpUtils is started only when subscribed, and ResponseListener emits and completes
        // later; failures reach the subscriber as error JSON rather than through onError.
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                HttpUtils.get().request(params, new ResponseListener(BaseRequest.this, subscriber));
        });
    }

    public BaseRequest<T> addOkGoParameter(String json) {
        this.json = json;
        return this;
    }


    /**
     * Same parsing and message fallback as requestJson, applied to the OkGo result.
     */
    public Observable<T> requestOkGoJson() {
        return newOkGoRequest().map(this::requestJsonData).map(new Func1<T, T>() {
            @Override
            public T call(T o) {
                if (o instanceof ResponseJson) {
                    ResponseJson responseJson = (ResponseJson) o;
                    if (!responseJson.isOk() && TextUtils.isEmpty(responseJson.message)) {
                        responseJson.message = App.getInitialize().getString(R.string.text_network_error);
                    }
                }
                return o;
            }
        });
    }



    public Observable<String> newOkGoRequest() {
        LogUtil.print(json);
        // execute() inside submitRequest blocks, so the request runs on whatever thread
        // subscribes; subscribe on a background scheduler.
        return Observable.create(subscriber -> {
            String json = submitRequest(subscriber);
            // With no network, any result is replaced by the network-error JSON. Otherwise a null
            // or empty result, from a non-200 status or an IOException, becomes the generic error
            // JSON.
            if (!HttpUtils.get().isNetworkAvailable()) {
                json = ResponseJson.getErrorResponseNetJson();
            } else if (TextUtils.isEmpty(json)) {
                json = ResponseJson.getErrorResponseJson();
            }
            subscriber.onNext(json);
            subscriber.onCompleted();
        });
    }


    /**
     * Always a POST tagged with this object, carrying the client-identity and token headers; the
     * JSON body is attached only when addOkGoParameter supplied a non-empty string.
     */
    private PostRequest submitRequest() {
        PostRequest request = OkGo.<String>post(getUrl())
                .tag(this)
                .headers("ClientIdentity_MT", "_Android")
                .headers("token", App.getInitialize().getToken());
        if (!TextUtils.isEmpty(json)) {
            request = request.upJson(json);
        }
        return request;
    }

    /**
     * Synchronized on this request object, so overlapping subscriptions of the same instance make
     * their calls one at a time. Returns null for any status other than 200, and on IOException.
     */
    private synchronized String submitRequest(Subscriber subscriber) {
        String json = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        PostRequest request = submitRequest();
        if (request == null) {
            return null;
        }
        try {
            Response response = request.execute();
            // Once this is registered, unsubscribing the subscriber cancels the OkGo call on the
            // main thread.
            subscriber.add(unSubscribeInUiThread(() -> request.adapt().cancel()));
            if (response.code() == 200) {
                inputStream = response.body().byteStream();
                if (inputStream != null) {
                    outputStream = new ByteArrayOutputStream();
                    int len;
                    byte[] buf = new byte[1024];
                    // Copies the body in 1024-byte chunks until read returns -1, then decodes the
                    // whole buffer as UTF-8 at once, so multi-byte characters split across chunks
                    // stay intact.
                    while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    json = new String(outputStream.toByteArray(), "UTF-8");
                }
            } else {
                // Non-200 bodies are never read, only closed.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed here on both the success and the IOException path; a failure
            // while closing is only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Wraps an action so it runs on the main thread when unsubscribed. It runs directly if already
     * on the main thread; otherwise it runs on a one-shot main-thread worker that is unsubscribed
     * right after the action.
     */
    public static Subscription unSubscribeInUiThread(final Action0 unsubscribe) {
        return Subscriptions.create(() -> {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                unsubscribe.call();
            } else {
                Scheduler.Worker inner = AndroidSchedulers.mainThread().createWorker();
                inner.schedule(() -> {
                    unsubscribe.call();
                    inner.unsubscribe();
                });
            }
        });
    }
}

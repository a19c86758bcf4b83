/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.request.PostRequest (not served by any registry).
 * Written from the calls in http/HttpUtil.java and ui/enter/EnterProfessionalActivity.java: a POST
 * of form fields (or, when files are added, a multipart form) to a path under EasyHttp's base URL,
 * sent through EasyHttp's okhttp3 client with its common headers and params, interceptors and
 * retries. The reply body reaches the callback on the main thread, or on the calling thread for a
 * synchronous request; failures arrive as ApiException.
 */
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.utils.HttpLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class PostRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EasyHttp");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();
    private boolean sign = false;
    private boolean timeStamp = false;
    private boolean syncRequest = false;
    private volatile Call currentCall;
    private volatile boolean canceled;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Adds a file part sent under fileName; callback hears the bytes written, on the main thread.
     * A request with a file is sent as a multipart form.
     */
    public PostRequest params(String key, File file, String fileName, UIProgressResponseCallBack callback) {
        params.put(key, file, fileName, callback);
        return this;
    }

    public PostRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** Signing of the params; the app's server checks none, so this only records the choice. */
    public PostRequest sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    /** Adds the field "timeStamp" (milliseconds since the epoch) when sent. */
    public PostRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * true: execute blocks the calling thread until done and calls the callback on that thread.
     * Must not be used on the main thread.
     */
    public PostRequest syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return this;
    }

    /** Stops the request; its callback then hears nothing more. */
    public void cancel() {
        canceled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    /** Sends the request. callback.onStart runs at once on the calling thread. */
    public <T> void execute(final CallBack<T> callback) {
        // This stub's execute returns nothing, unlike RxEasyHttp, whose execute returns a
        // Disposable for stopping the request; here a request is stopped only through cancel(),
        // which a cancellable ProgressDialogCallBack dialog also reaches.
        if (callback instanceof ProgressDialogCallBack) {
            ((ProgressDialogCallBack<T>) callback).setCanceller(this::cancel);
        }
        callback.onStart();
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callback, ApiException.handleException(e), syncRequest);
            return;
        }
        if (syncRequest) {
            run(request, callback, true);
        } else {
            EXECUTOR.execute(() -> run(request, callback, false));
        }
    }

    private <T> void run(Request request, CallBack<T> callback, boolean sync) {
        final String body;
        try {
            body = send(request);
        } catch (Throwable e) {
            if (!canceled) {
                HttpLog.e("request failed: " + request.url(), e);
                deliverError(callback, ApiException.handleException(e), sync);
            }
            return;
        }
        if (canceled) {
            return;
        }
        final T result;
        try {
            result = convert(body, callback.getType());
        } catch (RuntimeException e) {
            deliverError(callback, new ApiException(e, ApiException.ERROR.PARSE_ERROR), sync);
            return;
        }
        Runnable success = () -> {
            callback.onSuccess(result);
            callback.onCompleted();
        };
        if (sync) {
            success.run();
        } else {
            EasyHttp.runOnMain(success);
        }
    }

    /** Sends with EasyHttp's retries; returns the reply body. */
    private String send(Request request) throws Exception {
        EasyHttp http = EasyHttp.getInstance();
        int retries = http.getRetryCount();
        long delay = http.getRetryDelay();
        for (int attempt = 0; ; attempt++) {
            if (canceled) {
                throw new IOException("Canceled");
            }
            try {
                Call call = http.getOkHttpClient().newCall(request);
                currentCall = call;
                try (Response response = call.execute()) {
                    ResponseBody responseBody = response.body();
                    if (!response.isSuccessful()) {
                        throw new ApiException("HTTP " + response.code() + " " + response.message(),
                                ApiException.ERROR.HTTP_ERROR);
                    }
                    if (responseBody == null) {
                        throw new ApiException("empty reply", ApiException.ERROR.PARSE_ERROR);
                    }
                    return responseBody.string();
                }
            } catch (IOException | NullPointerException e) {
                // NullPointerException: an interceptor swallowed a network failure and returned null.
                if (canceled || attempt >= retries) {
                    throw e;
                }
                HttpLog.i("retry " + (attempt + 1) + "/" + retries + " of " + request.url());
                Thread.sleep(delay);
                delay += http.getRetryIncreaseDelay();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(String body, Type type) {
        // RxEasyHttp by default reads the reply as an ApiResult envelope (code, msg, data), fails
        // on a non-success code and passes only data to the callback; this stub instead hands over
        // the whole body, as text when T is String or Object and otherwise parsed by Gson into T.
        if (type == String.class || type == Object.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    private static <T> void deliverError(CallBack<T> callback, ApiException e, boolean sync) {
        Runnable error = () -> callback.onError(e);
        if (sync) {
            error.run();
        } else {
            EasyHttp.runOnMain(error);
        }
    }

    private Request buildRequest() {
        EasyHttp http = EasyHttp.getInstance();
        HttpUrl base = http.getBaseUrl();
        if (base == null) {
            throw new IllegalStateException("EasyHttp base url is not set");
        }
        HttpUrl target = base.resolve(url);
        if (target == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpParams all = http.getCommonParams();
        all.put(params);
        if (timeStamp) {
            all.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        RequestBody body;
        if (all.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : all.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, HttpParams.FileWrapper> e : all.fileParamsMap.entrySet()) {
                HttpParams.FileWrapper w = e.getValue();
                String type = URLConnection.guessContentTypeFromName(w.file.getName());
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), w.file);
                if (w.responseCallBack != null) {
                    fileBody = new ProgressRequestBody(fileBody, w.responseCallBack);
                }
                multipart.addFormDataPart(e.getKey(), w.fileName, fileBody);
            }
            body = multipart.build();
        }
        Request.Builder builder = new Request.Builder().url(target).post(body);
        HttpHeaders allHeaders = http.getCommonHeaders();
        allHeaders.put(headers);
        for (Map.Entry<String, String> e : allHeaders.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Reports the bytes of a file part as they are written. */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final UIProgressResponseCallBack callback;

        ProgressRequestBody(RequestBody delegate, UIProgressResponseCallBack callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onResponseProgress(written, total, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}

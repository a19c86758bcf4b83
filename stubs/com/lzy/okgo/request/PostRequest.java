/*
 * Stand-in for okhttp-OkGo's com.lzy.okgo.request.PostRequest (not served by any registry).
 * Written from the calls in http/BaseRequest.java: a POST with headers and a JSON body, executed
 * synchronously through OkGo's okhttp3 client.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest<T> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    private RequestBody body;
    private Call call;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sets a header; a null value sends an empty one. */
    public PostRequest<T> headers(String key, String value) {
        headers.set(key, value == null ? "" : value);
        return this;
    }

    /** The body becomes the JSON text. */
    public PostRequest<T> upJson(String json) {
        this.body = RequestBody.create(JSON, json);
        return this;
    }

    /** The okhttp3 call of this request (made once), e.g. to cancel it. */
    public synchronized Call adapt() {
        if (call == null) {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .post(body != null ? body : RequestBody.create(null, new byte[0]));
            if (tag != null) {
                builder.tag(tag);
            }
            call = OkGo.getOkHttpClient().newCall(builder.build());
        }
        return call;
    }

    /** Sends the request on the calling thread; the caller closes the response. */
    public Response execute() throws IOException {
        return adapt().execute();
    }
}

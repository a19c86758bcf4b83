/*
 * Rewrites requests and responses as an OkHttp interceptor. POST form fields are collected into
 * JSON, a stored token is added or stripped by path, and a client field is added. That JSON goes
 * out encrypted with AesUtils as one body field, and the data field of a successful response is
 * decrypted into the body handed back. A flag field of 9 selects plain mode, which sends the form
 * fields unencrypted and leaves the response text as it is. GET queries are re-serialized;
 * non-form bodies and bodiless non-GET requests are sent as they are.
 */
package com.weldanor.app.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.weldanor.app.utils.AesUtils;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.zhouyou.http.utils.HttpLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterceptor implements Interceptor {

    /**
     * Key passed to AesUtils both to encrypt the outgoing JSON and to decrypt the response data
     * field.
     */
    private String key = "AES_KEY_16_BYTES";


    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取request
        Request request = chain.request();
        String  method  = request.method();
        try {
            // A body of another type throws ClassCastException here, and the handler below turns
            // that into a pass-through.
            FormBody form = (FormBody) request.body();
            // With no body, a GET rebuilds a form from its query string so it can be re-serialized
            // below, and any other method is forwarded untouched; a GET without a query leaves
            // form null.
            if (null == form) {
                String Query  = request.url().query();
                if (request.method().equalsIgnoreCase("GET")) {
                    form = getRequestParams(Query);
                } else {
                    return chain.proceed(request);
                }

            }
            FormBody.Builder builder = new FormBody.Builder();
            boolean plainForm=false;
            if ("POST".equals(request.method())) {
                //收集request参数到JSON对象
                JsonObject object = new JsonObject();
                for (int i = 0; i < form.size(); i++) {
                    String name = form.name(i);
                    String value = form.value(i);
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            object.addProperty(name, value);
                        } catch (JsonIOException e) {
                            e.printStackTrace();
                        }

                        // flag=9 anywhere in the form switches both this request and its response
                        // to plain mode.
                        if(name.equals("flag")&& value.equals("9")) {
                            plainForm=true;
                        }
                    }
                }

                String accessToken = SharedPreferencesUtil.getString("token");
                String path= request.url().encodedPath();
                // Adds the stored token when one exists, the form has none of its own, and the
                // path is not the login index unless it contains the forgot path. In JSON mode the
                // next check removes it again on the forgot path, so the encrypted body there
                // carries no token; in plain mode the token already sits in the builder and stays.
                if (!accessToken.isEmpty() && !object.has("token") && (path.indexOf("v1/login/index")==-1 || path.indexOf("v1/login/forgot")>-1)) {
                    try {
                        if(!plainForm) {
                            object.addProperty("token", accessToken);
                        }
                        else{
                            builder.add("token", accessToken);
                        }
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }

                }

                // Also strips a token the caller put into the form when no token is stored, or on
                // either login path; this only affects JSON mode.
                if((accessToken.isEmpty() || path.indexOf("v1/login/index")>-1|| path.indexOf("v1/login/forgot")>-1) && object.has("token") ) {
                    object.remove("token");
                }


                if(!plainForm) {
                    object.addProperty("client", "android");
                    String json = new Gson().toJson(object);
                    try {
                        // If encryption throws, nothing is added and the POST goes out with an
                        // empty form.
                        builder.add("body", AesUtils.Encrypt(json, key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // Plain mode copies the already-encoded names and values as they were,
                    // skipping empty names, after any token and the client field.
                    builder.add("client", "android");
                    for (int i = 0; i < form.size(); i++) {
                        final String key = form.encodedName(i);
                        final String value = form.encodedValue(i);
                        if (!TextUtils.isEmpty(key)) {
                            builder.addEncoded(key,value);
                        }
                    }
                }

            }

            Request outgoing = null;
            if (method.equalsIgnoreCase("GET")) {
                // form is null only for a GET without a query, and the empty builder then yields
                // an empty query string.
                String newUrl = packageParams(form != null ? form : builder.build());
                HttpLog.i("uuok.GET.Error.newUrl:" + newUrl);
                HttpUrl url = request.url().newBuilder().encodedQuery(newUrl).build();
                outgoing = request.newBuilder()
                        .url(url)
                        .get()
                        .build();
            } else {
                outgoing = request.newBuilder()
                        .post(builder.build())
                        .build();
            }
            Response response = chain.proceed(outgoing);
            // Unsuccessful responses and those without a body are returned as received.
            if(response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    //得到响应的字符
                    String json = responseBody.string();
                    String raw = json;
                    // In JSON mode the response must be a JSON object with an encrypted data
                    // string; a parse or decrypt failure leaves json null, so the raw text is used
                    // instead.
                    if(!plainForm) {
                        try {
                            JSONObject object = new JSONObject(json);
                            json = null;
                            try {
                                json = AesUtils.Decrypt(object.getString("data"), key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            json = null;
                        }
                    }

                    //更新资源
                    MediaType mediaType = responseBody.contentType();
                    responseBody.close();
                    ResponseBody body = ResponseBody.create(mediaType, json != null ? json : raw);
                    //重新构建resposeBody
                    Response rebuilt = response.newBuilder().body(body).build();

                    rebuilt.close();

                    return rebuilt;
                } else {
                    Log.i("---------", "onHttpResultResponse: 响应体为空");
                }
            }
            return response;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throw e;
        } catch (ClassCastException e) {
            e.printStackTrace();
            // For non-form bodies the original request is sent unchanged, and its body text is
            // only copied into a fresh ResponseBody.
            Response response = chain.proceed(request);

            ResponseBody responseBody = response.body();
            ResponseBody body=null;
            //得到响应的字符
            String json = responseBody.string();
            MediaType mediaType = responseBody.contentType();
            responseBody.close();
            body = ResponseBody.create(mediaType, json);
            //重新构建resposeBody
            Response rebuilt = response.newBuilder().body(body).build();

            rebuilt.close();

            return rebuilt;
        } catch (Exception e) {
            e.printStackTrace();
            // intercept may only throw IOException, so any other exception is wrapped in one.
            if (e instanceof IOException) throw (IOException) e;
            throw new IOException(e);
        }
    }

    /**
     * Splits on & and =, keeping the first two parts of each piece and skipping pieces without a
     * value: a=1&b&c=2=3 gives a=1 and c=2. The values go back in through add, which encodes them.
     */
    private FormBody getRequestParams(String url) {
        if (url == null) return null;
        String[] params = url.split("&");
        if (params == null) return null;
        TreeMap<String, String> signatureParamsMap = new TreeMap<>();
        FormBody.Builder  builder = new FormBody.Builder();
        for (String s : params) {
            String[] paramArray = s.split("=");
            if (null == paramArray || paramArray.length < 2) continue;
            signatureParamsMap.put(paramArray[0], paramArray[1]);
            builder.add(paramArray[0],paramArray[1]);
        }
        return builder.build();
    }


    /**
     * Joins the encoded names and values in order, skipping empty names, so fields a=1 and b=2
     * give a=1&b=2.
     */
    private String packageParams(FormBody builds) {

        List<String> namesAndValues=new ArrayList<>();
        for (int i = 0; i < builds.size(); i++) {
            String name=  builds.encodedName(i);
            String value= builds.encodedValue(i);
            if(!TextUtils.isEmpty(name))
            {
                namesAndValues.add(name);
                namesAndValues.add(value);
            }
        }
        StringBuilder result = new StringBuilder();
        namesAndValuesToQueryString(result,namesAndValues);
        return result.toString();
    }

    /**
     * Reads the list as name, value pairs, so it must have even length; a null value writes the
     * name alone.
     */
    private void namesAndValuesToQueryString( StringBuilder out, List<String> namesAndValues) {
        int size = namesAndValues.size();
        for (int i = 0; i < size; i += 2) {
            String name = namesAndValues.get(i);
            String value = namesAndValues.get(i + 1);
            if (i > 0) out.append('&');
            out.append(name);
            if (value != null) {
                out.append('=');
                out.append(value);
            }
        }
    }

}

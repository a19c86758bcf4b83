/*
 * Bridges the HttpUtils callback to the Rx subscriber created in BaseRequest.newRequest. The
 * result string, or the generic error JSON when it is empty, is emitted and then completed; the
 * success flag and headers are ignored.
 */
package com.weldanor.app.http;

import android.text.TextUtils;

import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.utils.LogUtil;

import rx.Subscriber;

class ResponseListener extends HttpUtils.OnHttpListener<String> {

    final BaseRequest owner;
    final Subscriber subscriber;

    ResponseListener(BaseRequest owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }


    @Override
    public void onComplete(HttpParams params, Header headers, String result, boolean success) {
        LogUtil.print(result);
        String json = result;
        if (TextUtils.isEmpty(json)) {
            json = ResponseJson.getErrorResponseJson();
        }
        subscriber.onNext(json);
        subscriber.onCompleted();

    }
}

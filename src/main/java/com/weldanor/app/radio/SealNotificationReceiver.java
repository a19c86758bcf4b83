/*
 * Intercepts Rong push notifications as they arrive and when they are clicked. Both callbacks read
 * the stored "token" preference, and a non-empty token is passed to App.addCommonParams.
 */
package com.weldanor.app.radio;

import android.content.Context;

import com.weldanor.app.base.App;
import com.weldanor.app.utils.SharedPreferencesUtil;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送监听接口，可以在通知栏点击和通知栏展示的时候进行回调
 * */
public class SealNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                PushNotificationMessage pushNotificationMessage) {
        String token = SharedPreferencesUtil.getString("token");
        // With a null or empty token, arrival returns true and addCommonParams is skipped; the
        // comment calls this the login-required case.
        if (token == null || token.isEmpty()) { // 需要登录
            return true;
        } else { // 无需登录
            App.addCommonParams(token);
            return false;
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                PushNotificationMessage message) {
        /**
         * 点击通知栏消息时回调
         * */
        String token = SharedPreferencesUtil.getString("token");
        // Unlike arrival, a click returns false whether or not a token is present; the token is
        // applied only when it is non-empty.
        if (token != null && !token.isEmpty()) {
            App.addCommonParams(token);
        }
        return false;
    }
}

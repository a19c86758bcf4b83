/*
 * Base Application that initialises FUtil with the subclass's AppConfig on creation and creates a
 * Handler for main-thread work. Its FUIBroadcast methods hand registration and sending to the
 * ReceiverManager singleton, passing this application as the participant.
 */
package com.mivovel.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mivovel.FUtil;
import com.mivovel.common.interfaces.FUIBroadcast;
import com.mivovel.config.AppConfig;

public abstract class FApplication extends Application implements FUIBroadcast {
    private String mBroadcastTag;

    private Handler mUIHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that FContext.get, which reads the app from FUtil, works once creation
        // finishes.
        FUtil.init(this, getAppConfig());
        // The no-argument Handler binds to the current thread's looper, and onCreate runs on the
        // main thread; getUIHandler returns null before this line runs.
        mUIHandler = new Handler();
    }

    protected abstract AppConfig getAppConfig();

    @Deprecated
    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
    }

    @Deprecated
    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        super.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void openBroadcastReceiver() {
        ReceiverManager.get().registerReceiver(this);
    }

    @Override
    public void setBroadcastSubjoinTag(String tag) {
        mBroadcastTag = tag;
        // A null tag is stored as empty, but before the first call the getter still returns null.
        if (mBroadcastTag == null) mBroadcastTag = "";
    }

    @Override
    public String getBroadcastSubjoinTag() {
        return mBroadcastTag;
    }

    @Override
    public void sendBroadcastMessage(String message) {
        sendBroadcastMessage(new Intent(), message);
    }

    @Override
    public void sendBroadcastMessage(Intent intent, String message) {
        ReceiverManager.get().sendBroadcastMessage(this, intent, message);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String message) { }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }
}

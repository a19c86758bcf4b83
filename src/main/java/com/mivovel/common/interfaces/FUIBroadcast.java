/*
 * Contract for the framework's internal broadcasts: register a receiver, send an action with or
 * without an Intent, receive it, and keep an extra tag that is attached after actions.
 */
package com.mivovel.common.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * 框架内部广播: 注册、发送与接收
 */
public interface FUIBroadcast {
    /**
     * 注册广播接收
     */
    void openBroadcastReceiver();

    /**
     * 设置附加在广播动作后的标识
     */
    void setBroadcastSubjoinTag(String tag);

    String getBroadcastSubjoinTag();

    void sendBroadcastMessage(String action);

    void sendBroadcastMessage(Intent intent, String action);

    /**
     * 收到广播
     */
    void onBroadcastMessage(Context context, Intent intent, String action);

    Context getContext();
}

/*
 * Rong IM callback for incoming messages: each received message's content is written to the error
 * log, and onReceived then returns false.
 */
package com.weldanor.app.radio;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * <p>接收消息监听器</p>
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{

    @Override
    public boolean onReceived(Message message, int i) {
        //开发者根据自己需求自行处理逻辑
        Log.e("-----","onReceived: "+message.getContent().toString());
        return false;
    }
}

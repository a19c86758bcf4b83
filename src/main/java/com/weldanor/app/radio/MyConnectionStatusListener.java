/*
 * Implements the Rong IM connection status callback; onChanged switches on the new status, and its
 * only branch is default, which takes no action.
 */
package com.weldanor.app.radio;

import io.rong.imlib.RongIMClient;

/**
 * <p>融云连接监听</p>
 */
public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener{

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus){
            default:
                break;
        }

    }
}

/*
 * Handler that unpacks each Message's fields and passes them, with the message itself, to the
 * owning FUIEnhance's onHandlerMessage.
 */
package com.mivovel.app;

import android.os.Handler;
import android.os.Message;

import com.mivovel.common.interfaces.FUIEnhance;

final class HandlerMessage extends Handler {

    private FUIEnhance mFUIEnhance;

    HandlerMessage(FUIEnhance enhance) {
        mFUIEnhance = enhance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        mFUIEnhance.onHandlerMessage(msg.what, msg.getData(), msg.arg1, msg.arg2, msg.obj, msg);
    }
}

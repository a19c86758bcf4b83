/*
 * Passes each received broadcast on to the wrapped FUIBroadcast, using the intent's "filter" extra
 * as the action after every occurrence of the receiver's subjoin tag is removed.
 */
package com.mivovel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivovel.common.interfaces.FUIBroadcast;

final class ReceiverMassage extends BroadcastReceiver {
    protected FUIBroadcast mFUIBroadcast;

    public ReceiverMassage(FUIBroadcast broadcast) {
        mFUIBroadcast = broadcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = mFUIBroadcast.getBroadcastSubjoinTag();
        String action = intent.getStringExtra("filter");
        if (tag != null) {
            // For example, with filter "refreshA1" and tag "A1" the action passed on becomes
            // "refresh".
            action = action.replace(tag, "");
        }
        mFUIBroadcast.onBroadcastMessage(context, intent, action);
    }
}

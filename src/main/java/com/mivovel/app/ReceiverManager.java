/*
 * Singleton that gives each FUIBroadcast its own ReceiverMassage receiver for one shared framework
 * action. Receivers are kept in a map keyed by the object's hashCode text, which makes registering
 * the same object twice a no-op. Sending puts a "filter" extra made from the filter plus the
 * sender's subjoin tag, sets that action, and restricts delivery to the app's own package.
 */
package com.mivovel.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mivovel.common.interfaces.FUIBroadcast;

import java.util.HashMap;
import java.util.Map;

final class ReceiverManager {
    private static volatile ReceiverManager RECEIVER_MANAGER;
    private static final Object LOCK = new Object();

    public static ReceiverManager get() {
        if (RECEIVER_MANAGER == null) {
            synchronized (LOCK) {
                if (RECEIVER_MANAGER == null) {
                    RECEIVER_MANAGER = new ReceiverManager();
                }
            }
        }
        return RECEIVER_MANAGER;
    }

    /**
     * Objects with equal hashCode values share one entry.
     */
    private Map<String, ReceiverMassage> mReceiverMap;
    private IntentFilter mIntentFilter;

    private ReceiverManager() {
        mReceiverMap = new HashMap<String, ReceiverMassage>();
        // Every receiver listens on this one action; sendBroadcastMessage sets the same string.
        mIntentFilter = new IntentFilter("futil.intent.action.FUTIL_BROADCAST_FRAMEWORK");
    }

    public void registerReceiver(FUIBroadcast fui) {
        String hash = String.valueOf(fui.hashCode());
        ReceiverMassage message = mReceiverMap.get(hash);
        // Already registered: returns without creating a second receiver.
        if (message != null)
            return;
        message = new ReceiverMassage(fui);
        try {
            Context context = fui.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 on, the receiver is registered as not exported.
                context.registerReceiver(message, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(message, mIntentFilter);
            }
            // Stored only after registration succeeds; on an exception the trace is printed and
            // nothing is stored.
            mReceiverMap.put(String.valueOf(fui.hashCode()), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiver(FUIBroadcast fui) {
        String hash = String.valueOf(fui.hashCode());
        ReceiverMassage message = mReceiverMap.get(hash);
        // An object with no entry has nothing to unregister.
        if (message == null) {
            mReceiverMap.remove(hash);
            return;
        }
        fui.getContext().unregisterReceiver(message);
        mReceiverMap.remove(hash);
    }

    public void sendBroadcastMessage(FUIBroadcast fui, Intent intent, String filter) {
        if (intent == null) {
            intent = new Intent();
        }
        String subjoin = fui.getBroadcastSubjoinTag();
        // The tag is appended directly: filter "refresh" with tag "A" gives "refreshA", and an
        // empty tag leaves the filter as is.
        intent.putExtra("filter", filter.toString() + (subjoin == null ? "" : subjoin));
        intent.setAction("futil.intent.action.FUTIL_BROADCAST_FRAMEWORK");
        Context context = fui.getContext();
        // The package restriction keeps delivery inside this app, matching the not-exported
        // registration.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

/*
 * Stand-in for RongCloud's io.rong.push.notification.PushMessageReceiver (RongCloud and its push
 * service can't be had here, so no push arrives by itself): a BroadcastReceiver that turns the
 * broadcasts io.rong.push.intent.MESSAGE_ARRIVED and MESSAGE_CLICKED into the two callbacks (other
 * actions, such as THIRD_PARTY_PUSH_STATE, are ignored). The stand-in shows no notification of its
 * own; when a click is left to it (the callback returns false) and the push names a group, it opens
 * that group's chat through RongIM.startGroupChat.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    private static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, PushType.RONG, PushNotificationMessage.fromIntent(intent));
        } else if (MESSAGE_CLICKED.equals(action)) {
            PushNotificationMessage message = PushNotificationMessage.fromIntent(intent);
            boolean handled = onNotificationMessageClicked(context, PushType.RONG, message);
            if (!handled && message.getConversationType() == Conversation.ConversationType.GROUP
                    && !TextUtils.isEmpty(message.getTargetId())) {
                RongIM.getInstance().startGroupChat(context, message.getTargetId(), message.getPushTitle());
            }
        }
    }

    /** A push arrived; true means the app shows it itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                         PushNotificationMessage pushNotificationMessage);

    /** A push was clicked; true means the app handles the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                         PushNotificationMessage pushNotificationMessage);
}

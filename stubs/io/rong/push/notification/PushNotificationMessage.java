/*
 * Stand-in for RongCloud's io.rong.push.notification.PushNotificationMessage (RongCloud can't be
 * had here; see PushMessageReceiver): what a push broadcast tells about a message, read from the
 * broadcast's extras "conversationType" (a Conversation.ConversationType name), "targetId",
 * "pushTitle" and "pushContent".
 */
package io.rong.push.notification;

import android.content.Intent;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String pushTitle;
    private String pushContent;

    static PushNotificationMessage fromIntent(Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage();
        String type = intent.getStringExtra("conversationType");
        if (type != null) {
            try {
                message.conversationType = Conversation.ConversationType.valueOf(type);
            } catch (IllegalArgumentException e) {
                message.conversationType = null;
            }
        }
        message.targetId = intent.getStringExtra("targetId");
        message.pushTitle = intent.getStringExtra("pushTitle");
        message.pushContent = intent.getStringExtra("pushContent");
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }
}

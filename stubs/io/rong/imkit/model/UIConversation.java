/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.model.UIConversation (RongCloud can't be had here;
 * see io.rong.imkit.RongIM): one row of a conversation list, with how its unread messages are
 * shown.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    /** How a row shows its unread messages: not at all, as a dot, or as a count. */
    public enum UnreadRemindType {
        NO_REMIND,
        REMIND_ONLY,
        REMIND_WITH_COUNTING
    }

    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;
    private final int unReadMessageCount;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation(Conversation.ConversationType conversationType, String conversationTargetId,
                          int unReadMessageCount) {
        this.conversationType = conversationType;
        this.conversationTargetId = conversationTargetId;
        this.unReadMessageCount = unReadMessageCount;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}

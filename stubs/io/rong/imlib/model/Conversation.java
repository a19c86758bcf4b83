/*
 * Stand-in for RongCloud IM's io.rong.imlib.model.Conversation (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient). The app only names its conversation types.
 */
package io.rong.imlib.model;

public class Conversation {

    /** The kinds of conversation a message belongs to; the app's project chats are GROUP. */
    public enum ConversationType {
        PRIVATE,
        DISCUSSION,
        GROUP,
        CHATROOM,
        SYSTEM
    }
}

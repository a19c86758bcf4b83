/*
 * Stand-in for RongCloud IM's io.rong.message.TextMessage (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient): a plain text message.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private final String content;

    private TextMessage(String content) {
        this.content = content == null ? "" : content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    /** The whole text is the one searchable word. */
    @Override
    public String[] getSearchableWord() {
        return new String[]{content};
    }

    @Override
    public String toString() {
        return "TextMessage{content='" + content + "'}";
    }
}

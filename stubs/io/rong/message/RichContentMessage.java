/*
 * Stand-in for RongCloud IM's io.rong.message.RichContentMessage (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient): a picture-and-text message (title, text, image address).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private final String title;
    private final String content;
    private final String imgUrl;

    private RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(title, content, imgUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RichContentMessage{title='" + title + "', content='" + content + "', imgUrl=" + imgUrl + "}";
    }
}

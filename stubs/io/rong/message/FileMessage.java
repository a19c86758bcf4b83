/*
 * Stand-in for RongCloud IM's io.rong.message.FileMessage (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient): a file message, known by the file's name and address.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {

    private final String name;
    private final Uri fileUrl;

    private FileMessage(String name, Uri fileUrl) {
        this.name = name;
        this.fileUrl = fileUrl;
    }

    public static FileMessage obtain(String name, Uri fileUrl) {
        return new FileMessage(name, fileUrl);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FileMessage{name='" + name + "', fileUrl=" + fileUrl + "}";
    }
}

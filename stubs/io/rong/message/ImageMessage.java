/*
 * Stand-in for RongCloud IM's io.rong.message.ImageMessage (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient): an image message, known by the address of its image.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri remoteUri;

    private ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri remoteUri) {
        return new ImageMessage(remoteUri);
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public String toString() {
        return "ImageMessage{remoteUri=" + remoteUri + "}";
    }
}

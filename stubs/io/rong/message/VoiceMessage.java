/*
 * Stand-in for RongCloud IM's io.rong.message.VoiceMessage (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient): a voice message, known by the address of its recording and its
 * length in seconds.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

    private final Uri uri;
    private final int duration;

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "VoiceMessage{uri=" + uri + ", duration=" + duration + "}";
    }
}

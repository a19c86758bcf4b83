/*
 * A media file that adds a playback length in milliseconds to the shared MediaFile fields.
 */
package com.mivovel.io.media.bean;

/**
 * 音频文件
 */
public class Audio extends MediaFile {
    /**
     * 时长, 毫秒
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

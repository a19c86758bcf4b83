/*
 * Kinds of media file: image, video, audio, or image and video together.
 */
package com.mivovel.common.enums;

/**
 * 媒体文件类型
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    IMAGE_AND_VIDEO
}

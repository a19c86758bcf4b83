/*
 * Stand-in for Umeng share's com.umeng.socialize.media.UMImage (the Umeng share SDK is not served
 * by any registry): an image to share, known by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return String.valueOf(imageUrl);
    }
}

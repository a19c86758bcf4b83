package com.mivovel.entity;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide cache key that depends on the url alone: equal urls give equal keys and the same
 * disk-cache digest. The url must not be null.
 */
public class ImageCacheKey implements Key {
    private String url;

    public ImageCacheKey(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageCacheKey that = (ImageCacheKey) o;

        return url.equals(that.url);

    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The url bytes follow whatever Glide has already fed into the digest (source key, size),
        // so each size of one url keeps its own disk entry.
        try {
            messageDigest.update(url.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

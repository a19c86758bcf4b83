package com.mivovel.net.internal;

import okio.ByteString;

/**
 * The one helper of OkHttp's internal Util that the framework calls and okhttp3 3.x no longer has.
 */
public final class Util {
    private Util() {
    }

    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String md5Hex(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }
}

/*
 * Turns a byte array, an OkHttp Response body or an InputStream into one BufferedInputStream, so
 * callers write any of them the same way.
 */
package com.mivovel.io.cache;

import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CConverter {

    private CConverter() {

    }

    public static BufferedInputStream converter(Object data) {
        InputStream in = null;
        try {
            if (data instanceof byte[]) {
                in = new ByteArrayInputStream((byte[]) data);
            } else if (data instanceof Response) {
                Response response = (Response) data;
                in = response.body().byteStream();
            } else if (data instanceof InputStream) {
                in = (InputStream) data;
            }
        } catch (Exception e) {
            // Exceptions are printed and a wrapper is still returned.
            e.printStackTrace();
        }
        return new BufferedInputStream(in);
    }
}

/*
 * Part of the stand-in for the app's own API server (see ApiServer): one decoded request.
 */
package com.weldanor.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class Req {

    /** A file part of a multipart upload, already saved under the upload dir. */
    static final class Upload {
        String fileName;
        String storedName;
        String contentType;
        long size;
    }

    String path;
    /** Every form field (decrypted from "body" when sent that way), as text. */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** http://127.0.0.1:port */
    String base;
    /** Where uploads are kept (served under /uploads/). */
    java.nio.file.Path uploadDir;

    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key, int def) {
        return Db.toInt(params.get(key), def);
    }

    boolean has(String key) {
        return !p(key).isEmpty();
    }
}

/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.model.HttpHeaders (not served by any registry):
 * an ordered name → value map of request headers.
 */
package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** Sets a header; a null name or value is ignored. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(headersMap);
    }
}

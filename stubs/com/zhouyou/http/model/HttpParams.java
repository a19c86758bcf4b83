/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.model.HttpParams (not served by any registry):
 * ordered form fields and file parts of a request.
 */
package com.zhouyou.http.model;

import com.zhouyou.http.body.UIProgressResponseCallBack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    /** Plain form fields, in the order put. */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    /** File parts, in the order put. */
    public final LinkedHashMap<String, FileWrapper> fileParamsMap = new LinkedHashMap<>();

    /** Sets a form field; a null name is ignored and a null value is sent as "". */
    public void put(String key, String value) {
        if (key != null) {
            urlParamsMap.put(key, value == null ? "" : value);
        }
    }

    public void put(String key, File file, String fileName, UIProgressResponseCallBack callback) {
        if (key != null && file != null) {
            fileParamsMap.put(key, new FileWrapper(file, fileName == null ? file.getName() : fileName, callback));
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
        fileParamsMap.remove(key);
    }

    public boolean isEmpty() {
        return urlParamsMap.isEmpty() && fileParamsMap.isEmpty();
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(urlParamsMap);
    }

    /** One file part: the file, the name it is sent under and who hears of the bytes sent. */
    public static final class FileWrapper {
        public final File file;
        public final String fileName;
        public final UIProgressResponseCallBack responseCallBack;

        FileWrapper(File file, String fileName, UIProgressResponseCallBack responseCallBack) {
            this.file = file;
            this.fileName = fileName;
            this.responseCallBack = responseCallBack;
        }
    }
}

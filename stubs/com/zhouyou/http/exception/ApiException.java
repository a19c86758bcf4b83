/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.exception.ApiException (not served by any registry):
 * the error a request callback receives, with a code telling its kind.
 */
package com.zhouyou.http.exception;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ApiException extends Exception {

    /** Error codes. */
    public static final class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
        public static final int TIMEOUT_ERROR = 1005;
        public static final int NULLPOINTER_EXCEPTION = 1006;
        public static final int UNKNOWNHOST_ERROR = 1009;
        public static final int CANCELED = 1010;
    }

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Wraps any failure of a request, choosing the code from its kind. */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof UnknownHostException) {
            return new ApiException("网络连接失败，请检查网络", ERROR.UNKNOWNHOST_ERROR);
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException("网络连接超时", ERROR.TIMEOUT_ERROR);
        }
        if (e instanceof ConnectException) {
            return new ApiException("网络连接失败，请检查网络", ERROR.NETWORD_ERROR);
        }
        if (e instanceof InterruptedIOException) {
            return new ApiException("请求已取消", ERROR.CANCELED);
        }
        if (e instanceof com.google.gson.JsonParseException) {
            return new ApiException("解析错误", ERROR.PARSE_ERROR);
        }
        if (e instanceof NullPointerException) {
            // An interceptor that swallows a failure (HttpInterceptor returns null) ends here.
            return new ApiException("网络请求失败", ERROR.NETWORD_ERROR);
        }
        return new ApiException(e, ERROR.UNKNOWN);
    }
}

package com.weldanor.app.bean;

/**
 * An error handed to the screens through getErrorLiveData(): the server code (or -1 for a failed
 * request) and the text to show.
 */
public class RestErrorInfo {

    public int code;
    public String message;

    /** Takes the code and message of a server response. */
    public RestErrorInfo(ResponseJson responseJson) {
        this.code = responseJson.code;
        this.message = responseJson.message;
    }

    /** A local error: only the text, code stays 0. */
    public RestErrorInfo(String message) {
        this.message = message;
    }

    public RestErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

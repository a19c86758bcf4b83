/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.body.UIProgressResponseCallBack (not served by any
 * registry): hears how many bytes of an upload have been written, on the main thread.
 */
package com.zhouyou.http.body;

import com.zhouyou.http.EasyHttp;

public abstract class UIProgressResponseCallBack {

    /**
     * Called on the writing thread; hands the numbers to onUIResponseProgress on the main thread.
     */
    public void onResponseProgress(final long bytesWritten, final long contentLength, final boolean done) {
        EasyHttp.runOnMain(() -> onUIResponseProgress(bytesWritten, contentLength, done));
    }

    /**
     * @param bytesRead     bytes of the body written so far
     * @param contentLength whole length of the body (-1 if unknown)
     * @param done          true once the whole body has been written
     */
    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}

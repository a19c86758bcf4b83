/*
 * Contract for screens that issue HTTP requests built from HttpParams with an HttpUtils listener.
 * Each request returns its OkHttp Call, and the screen can report whether requests, or ones
 * showing a hint, are still pending.
 */
package com.mivovel.common.interfaces;

import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;

import okhttp3.Call;

/**
 * 界面发起的网络请求
 */
public interface FUINetwork {
    /**
     * 发起网络请求
     */
    <T> Call request(HttpParams params, HttpUtils.OnHttpListener<T> listener);

    /**
     * 是否有未完成的请求
     */
    boolean isHttpActivate();

    /**
     * 未完成的请求中是否有显示提示的
     */
    boolean isHttpActivateShowHint();

    /**
     * 用自定义进度代替默认的加载对话框
     */
    void setOnCustomListener(OnCustomProgressListener listener);

    /**
     * Told when a request starts and ends, so a screen can show its own progress instead of the
     * default loading dialog.
     */
    interface OnCustomProgressListener {
        /**
         * @param show true 请求开始显示进度, false 结束隐藏
         */
        void onHttpCustomProgress(HttpParams params, boolean show);
    }
}

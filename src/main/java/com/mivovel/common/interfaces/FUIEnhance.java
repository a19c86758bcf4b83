/*
 * Contract for a screen helper that joins the view and adapter role of FUIView with network and
 * broadcast roles. It adds status bar styling, Handler messaging, orientation control, camera and
 * gallery picking with optional cropping, and toast display. Picking calls end in
 * onPictureSelected with the result path and the action passed in. Handler messages arrive in
 * onHandlerMessage with the Message fields already unpacked.
 */
package com.mivovel.common.interfaces;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.window.toast.Toast;

@SuppressWarnings("unused")
public interface FUIEnhance<V extends View, H extends ViewHolder, D> extends FUIView<V, H, D>, FUINetwork, FUIBroadcast {

    /**
     * Extra keys shared by implementers for passing data and a broadcast tag through Intents.
     */
    String INTENT_DATA = "intent_data";
    String INTENT_BROADCAST_TAG = "broadcast_tag";
    /**
     * Codes taken by setOrientation and returned by getCurrentOrientation; ORIENTATION_NONE (-1)
     * means no fixed orientation is requested.
     */
    int ORIENTATION_NONE = -1;
    int ORIENTATION_PORTRAIT = 0;
    int ORIENTATION_LANDSCAPE = 1;
    int ORIENTATION_PORTRAIT_REVERSE = 2;
    int ORIENTATION_LANDSCAPE_REVERSE = 3;
    int ORIENTATION_SENSOR = 4;
    int ORIENTATION_SENSOR_LANDSCAPE = 6;
    int ORIENTATION_FULL_SENSOR = 10;

    /**
     * 更改状态栏为浅色模式
     */
    void hideStateBar();

    /**
     * 更改状态栏为深色模式
     */
    void showStateBar();

    /**
     * 使用状态栏占位
     */
    void useStatusPlaceholder();

    /**
     * 执行任务
     */
    void postRunnable(final Runnable task);

    /**
     * Same as postRunnable(task), but runs the task after delay milliseconds.
     */
    void postRunnable(final Runnable task, long delay);

    /**
     * deal the message on Handler
     */
    void onHandlerMessage(int what, Bundle data, int arg1, int arg2, Object obj, Message message);

    /**
     * 获取Handler
     */
    Handler getHandler();

    /**
     * 发送一个延时消息
     */
    void sendMessage(Message message, long delay);

    /**
     * 发送消息
     */
    void sendMessage(Message message);

    /**
     * 发送消息 延时执行
     */
    void sendMessage(int what, long delay);

    /**
     * 发送消息
     */
    void sendMessage(int what);

    /**
     * 移除消息
     */
    void removeMessage(int what);

    /**
     * 设置屏幕方向
     */
    void setOrientation(int orientation);

    /**
     * 获取当前屏幕方向
     */
    int getCurrentOrientation();

    /**
     * 旋转角度的改变
     */
    void onOrientationChanged(int orientation, boolean blockCanvas);

    /**
     * 当前是否是横屏
     */
    boolean isLandscape();

    /**
     * 打开相机
     */
    void openCamera(String type);

    /**
     * 打开相机并裁切
     */
    void openCameraWithCrop(int w, int h, String type);

    /**
     * 打开相册
     */
    void openGallery(String type);

    /**
     * 打开相册并裁切
     */
    void openGalleryWithCrop(int w, int h, String type);

    /**
     * 裁切图片
     */
    void openPictureCrop(Uri uri, int w, int h, String type, String action);

    /**
     * 处理完成后返回图片
     */
    void onPictureSelected(String bpath, String action);

    /**
     * 显示Toast提示
     */
    void showToast(String s);

    /**
     * 显示Toast提示
     */
    void showToast(String s,int duration);

    /**
     * 显示Toast提示
     */
    void showToast(String s,int duration,int insets);

    /**
     * 显示Toast提示
     */
    void showToast(String s,int duration,@DrawableRes int resId,int insets);

    /**
     * 显示Toast提示
     */
    void showToast(String s,int duration,Drawable drawable,int insets);

    /**
     * 返回Toast
     */
    Toast getToast();

    /**
     * 获取当前enhance
     */
    FUIEnhance getEnhance();
}

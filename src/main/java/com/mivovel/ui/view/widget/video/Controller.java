/*
 * Declares what a video player's control bar must offer: handling the play button, showing, hiding
 * and reporting visibility with optional in and out animations, and taking playback progress,
 * buffering percent, seek percent, title and play icon, after being attached to a parent
 * FrameLayout.
 */
package com.mivovel.ui.view.widget.video;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 播放器控制栏：播放按钮、进度、缓冲百分比、标题，以及显示和隐藏。
 */
public interface Controller {

    /**
     * 播放按钮被点击
     */
    void onPlayClick(ImageView playView);

    void show();

    void hide();

    /**
     * 播放进度，单位毫秒
     */
    void setProgress(int progress);

    boolean isShowing();

    /**
     * 缓冲百分比 0-100
     */
    void setPercent(int percent);

    void setTitle(String title);

    /**
     * 手势拖动进度时的百分比 0-100
     */
    void onSeeking(int percent);

    void setPlayIcon(Drawable drawable);

    /**
     * 显示与隐藏时使用的动画
     */
    void animation(Animation inAnim, Animation outAnim);

    /**
     * 控制栏加入的父布局
     */
    void setParent(FrameLayout parent);
}

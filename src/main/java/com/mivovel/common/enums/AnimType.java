package com.mivovel.common.enums;

/**
 * Activity跳转动画类型
 */
public enum AnimType {
    /**
     * 左右滑动
     */
    ACT_HORIZONTAL_SIDE,
    /**
     * 缩放淡入淡出
     */
    ACT_SCALE_FADE_IN
}

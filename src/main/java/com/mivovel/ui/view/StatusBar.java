/*
 * Switches an activity window between full screen and a visible status bar painted in a given
 * colour. When the bar is shown, it also picks light or dark status-bar icons from the colour's
 * brightness so they stay readable.
 */
package com.mivovel.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * 状态栏工具：显示并着色，或隐藏状态栏。
 */
public final class StatusBar {

    private StatusBar() {
    }

    /**
     * @param activity 需要设置的 Activity
     * @param show     true 显示状态栏并涂上 color；false 隐藏状态栏（全屏）
     * @param color    状态栏颜色，浅色时状态栏图标改为深色
     */
    public static void setStatusBar(Activity activity, boolean show, @ColorInt int color) {
        Window window = activity.getWindow();
        // Hiding only adds the fullscreen flag; the colour and icon settings are left as they
        // were.
        if (!show) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The bar colour can only be set from Lollipop on. Translucent status is cleared and
        // system bar backgrounds are drawn, because setStatusBarColor only takes effect under
        // those conditions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // The light-status-bar flag exists from M on, so on older systems the icons stay at their
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // 亮度超过一半的底色用深色图标，否则用白色图标
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // The flag is cleared explicitly, so switching from a light colour to a dark one
                // turns the icons back to white.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static boolean isLight(@ColorInt int color) {
        // Weighted sum of the channels scaled to 0..1. Examples: white gives 1.0, which is light;
        // pure red gives 0.299, which is dark; grey 128 gives about 0.502, which is just light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}

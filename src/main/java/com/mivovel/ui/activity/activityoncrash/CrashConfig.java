/*
 * Holds the crash-screen options: whether crash handling is on, what the error screen shows, which
 * activities to open, and the minimum gap between handled crashes. Because it is Serializable, a
 * copy travels to the error activity as an Intent extra, so every field must stay serializable.
 */
package com.mivovel.ui.activity.activityoncrash;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

/**
 * 崩溃界面的配置，随崩溃信息一起传给错误界面
 */
public class CrashConfig implements Serializable {

    /**
     * Explicit serialization id, needed because instances are placed in Intent extras and read
     * back on the error screen.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All three switches default to on; when enabled is false the crash handler passes every crash
     * to the previously installed handler.
     */
    private boolean enabled = true;
    private boolean showErrorDetails = true;
    private boolean showRestartButton = true;
    /**
     * 两次崩溃间隔小于这个时间时不再显示错误界面，交给系统处理，避免反复崩溃
     */
    private int minTimeBetweenCrashesMs = 3000;
    /**
     * Boxed so that null can mean "no custom image", which the getter documents as using the
     * layout's default.
     */
    private Integer errorDrawable = null;
    /**
     * Null here makes the crash handler and createErrorIntent fall back to DefaultErrorActivity.
     */
    private Class<? extends Activity> errorActivityClass = null;
    /**
     * On the global config this is only an override; the handler sets it on its copy, using the
     * app's launch activity when it is null.
     */
    private Class<? extends Activity> restartActivityClass = null;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowErrorDetails() {
        return showErrorDetails;
    }

    public void setShowErrorDetails(boolean showErrorDetails) {
        this.showErrorDetails = showErrorDetails;
    }

    public boolean isShowRestartButton() {
        return showRestartButton;
    }

    public void setShowRestartButton(boolean showRestartButton) {
        this.showRestartButton = showRestartButton;
    }

    public int getMinTimeBetweenCrashesMs() {
        return minTimeBetweenCrashesMs;
    }

    public void setMinTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
        this.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
    }

    /**
     * @return 错误界面显示的图片，null 时用布局里的默认图片
     */
    @DrawableRes
    public Integer getErrorDrawable() {
        return errorDrawable;
    }

    public void setErrorDrawable(@DrawableRes Integer errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    /**
     * @return 错误界面，null 时为 {@link DefaultErrorActivity}
     */
    public Class<? extends Activity> getErrorActivityClass() {
        return errorActivityClass;
    }

    public void setErrorActivityClass(Class<? extends Activity> errorActivityClass) {
        this.errorActivityClass = errorActivityClass;
    }

    /**
     * @return 重新启动时打开的界面，null 时没有重新启动按钮
     */
    public Class<? extends Activity> getRestartActivityClass() {
        return restartActivityClass;
    }

    public void setRestartActivityClass(Class<? extends Activity> restartActivityClass) {
        this.restartActivityClass = restartActivityClass;
    }

    /**
     * Shallow field-by-field copy. The crash handler writes the restart class into the copy so the
     * shared global config is left unchanged. A new field must be added here too, or it will not
     * reach the error screen.
     */
    CrashConfig copy() {
        CrashConfig config = new CrashConfig();
        config.enabled = enabled;
        config.showErrorDetails = showErrorDetails;
        config.showRestartButton = showRestartButton;
        config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
        config.errorDrawable = errorDrawable;
        config.errorActivityClass = errorActivityClass;
        config.restartActivityClass = restartActivityClass;
        return config;
    }
}

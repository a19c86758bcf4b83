/*
 * Lazily creates one process-wide holder and, on first request, loads the framework's default
 * typeface: the asset font when the app config enables custom fonts, otherwise the system default.
 * Both the holder and the typeface are created once and then cached.
 */
package com.mivovel.data;

import android.graphics.Typeface;

import com.mivovel.FUtil;

/**
 * 字体. AppConfig 开启自定义字体时, 框架的文字控件使用 assets 中的 {@link #DEFAULT_FONT}
 */
public final class TTF {
    /**
     * 默认字体文件(assets中)
     */
    public static final String DEFAULT_FONT = "fonts/default.ttf";

    /**
     * Volatile so that a thread passing the unlocked null check also sees a fully constructed
     * object.
     */
    private static volatile TTF INSTANCE;
    private static final Object LOCK = new Object();

    public static TTF get() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) INSTANCE = new TTF();
            }
        }
        return INSTANCE;
    }

    private Typeface mDefault;

    private TTF() {
    }

    /**
     * 默认字体: 未开启自定义字体、或字体文件读取失败时为系统默认字体
     */
    public synchronized Typeface getDefaultFont() {
        if (mDefault == null) {
            if (FUtil.get().getAppConfig().isUseCustomTTF()) {
                try {
                    mDefault = Typeface.createFromAsset(FUtil.get().app().getAssets(), DEFAULT_FONT);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Reached when custom fonts are off or createFromAsset threw. Caching Typeface.DEFAULT
            // means the config and the asset are consulted only on the first call.
            if (mDefault == null) mDefault = Typeface.DEFAULT;
        }
        return mDefault;
    }
}

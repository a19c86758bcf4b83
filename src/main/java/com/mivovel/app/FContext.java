/*
 * Lazily built process-wide singleton that wraps the application's Resources and a LayoutInflater,
 * so code without its own Context can inflate layouts and read strings, sizes, colours and
 * drawables. The first get() reads the app from FUtil, so FApplication.onCreate must already have
 * called FUtil.init. Both the instance and the inflater use double-checked locking on volatile
 * fields, so concurrent first calls build only one of each.
 */
package com.mivovel.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mivovel.FUtil;

public class FContext {
    private static final Object LOCK = new Object();

    private static volatile FContext FCONTEXT;

    private FApplication mContent;

    private Resources mResources;

    private volatile LayoutInflater mInflater;

    public View inflate(@LayoutRes int layoutId) {
        return inflate(layoutId, null);
    }

    public View inflate(@LayoutRes int layoutId, @Nullable ViewGroup parent) {
        // The view is attached to the parent only when one is given; with null, the inflated root
        // is returned unattached and its layout params are not applied.
        return getInflater().inflate(layoutId, parent, parent != null);
    }

    public int getScreenWidth() {
        // Pixel sizes come from the application resources' current display metrics, not from any
        // particular window.
        return mResources.getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mResources.getDisplayMetrics().heightPixels;
    }

    public LayoutInflater getInflater() {
        // Locks on this rather than LOCK; the volatile field makes the second null check see a
        // fully built inflater.
        if (mInflater == null)
            synchronized (this) {
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(mContent);
                }
            }
        return mInflater;
    }

    public Resources getResources() {
        return mResources;
    }

    public String getString(@StringRes int resId) {
        return mResources.getString(resId);
    }

    public String getString(@StringRes int resId, Object... formatArgs) {
        return mResources.getString(resId, formatArgs);
    }

    public int getDimensionPixelSize(@DimenRes int id) {
        return mResources.getDimensionPixelSize(id);
    }

    public int getColor(@ColorRes int id) {
        return mResources.getColor(id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return mResources.getDrawable(id);
    }

    public DisplayMetrics getDisplayMetrics() {
        return mResources.getDisplayMetrics();
    }

    private FContext() {
        // Resources are captured once, so later calls all read the same Resources object taken
        // from the app.
        mContent = FUtil.get().app();
        mResources = mContent.getResources();
    }

    public static FContext get() {
        if (FCONTEXT == null) {
            synchronized (LOCK) {
                if (FCONTEXT == null) {
                    FCONTEXT = new FContext();
                }
            }
        }
        return FCONTEXT;
    }
}

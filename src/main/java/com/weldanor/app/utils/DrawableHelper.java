package com.weldanor.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Loads drawables, optionally with their bounds set for TextView compound drawables.
 */
public class DrawableHelper {

    private DrawableHelper() {
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The drawable with bounds at its intrinsic size, ready for setCompoundDrawables.
     */
    public static Drawable getDrawableWithBounds(Context context, @DrawableRes int resId) {
        Drawable drawable = getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}

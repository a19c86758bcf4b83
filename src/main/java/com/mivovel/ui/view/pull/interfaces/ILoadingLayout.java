/*
 * Declares what callers can set on a loading layout: state labels, a last-updated label, the
 * loading drawable, typeface and shadow, with isHeader telling a header layout from a footer one.
 */
package com.mivovel.ui.view.pull.interfaces;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * Define the behavior of the Loading Layout.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);

    void setShadow(int duration, @ColorInt int shaderColor);

    void setShadow(boolean show);

    boolean isHeader();
}

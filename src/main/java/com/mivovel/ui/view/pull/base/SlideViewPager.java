/*
 * A ViewPager that never intercepts touches while exactly two pointers are down, leaving such
 * gestures to its children.
 */
package com.mivovel.ui.view.pull.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {

    public SlideViewPager(Context context) {
        this(context, null);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (event.getPointerCount() != 2)
                return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
        }
        // Reached for two-pointer events or when super throws a caught exception; both cases do
        // not intercept.
        return false;
    }
}

package com.weldanor.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The "slide to verify" bar in front of the SMS-code buttons. It is a SeekBar that only moves when
 * the drag starts on its thumb: a tap elsewhere on the track is ignored, so the bar can't be
 * completed by tapping its end. The screens listen with {@code setOnSeekBarChangeListener}: reaching
 * {@code getMax()} counts as verified, and releasing earlier snaps it back to 0.
 */
public class VerificationSeekBar extends AppCompatSeekBar {

    /**
     * Extra slack around the thumb for the initial touch, in dp.
     */
    private static final int TOUCH_SLOP_DP = 10;

    public VerificationSeekBar(Context context) {
        super(context);
    }

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnThumb(event.getX())) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnThumb(float x) {
        Drawable thumb = getThumb();
        int slop = (int) (TOUCH_SLOP_DP * getResources().getDisplayMetrics().density);
        if (thumb == null) {
            // No thumb drawn: accept a start near the current progress position.
            int available = getWidth() - getPaddingLeft() - getPaddingRight();
            float pos = getPaddingLeft() + (getMax() > 0 ? available * (float) getProgress() / getMax() : 0);
            return Math.abs(x - pos) <= slop * 2;
        }
        Rect bounds = thumb.getBounds();
        // The thumb bounds are relative to the padded track.
        float left = bounds.left + getPaddingLeft() - getThumbOffset() - slop;
        float right = bounds.right + getPaddingLeft() - getThumbOffset() + slop;
        return x >= left && x <= right;
    }
}

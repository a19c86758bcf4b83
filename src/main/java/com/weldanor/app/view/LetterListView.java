/*
 * Draws a fixed column of 27 index labels and turns touch positions into label indices.
 * onTouchEvent sets the shared fields choose and showBackground and calls invalidate, and onDraw
 * reads them on the next frame to highlight the chosen label and shade the bar. The optional
 * listener is called only when the finger moves onto a different valid slot.
 */
package com.weldanor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar at the side of the city list. It draws "#" and A to Z top to bottom, one equal
 * slot each; touching or sliding over it reports the letter under the finger (once per change),
 * and the bar shows a light grey background while it is touched. "#" stands for the rows without
 * a pinyin letter (the location and hot-city rows at the top of the list).
 */
public class LetterListView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into LETTERS of the highlighted slot, or -1 when no finger is down. onTouchEvent
     * compares against it so the listener fires once per slot change.
     */
    private int choose = -1;
    private boolean showBackground = false;
    /**
     * One Paint is shared by all labels. onDraw resets it for each label so that the chosen
     * label's bold typeface does not carry over to the next one.
     */
    private final Paint paint = new Paint();

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBackground) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Before layout the height is 0, which would give 0-sized slots, so nothing is drawn.
        if (height == 0) {
            return;
        }
        float singleHeight = (float) height / LETTERS.length;
        // Text is 80% of a slot but never larger than 12sp, so a tall bar keeps small labels. For
        // example, a 540 px bar has 20 px slots, giving 16 px text unless 12sp is smaller.
        float textSize = Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == choose) {
                paint.setColor(Color.parseColor("#FF0174D9"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(Color.parseColor("#FF666666"));
            }
            // Centres each label: x subtracts half its measured width, and y places the baseline
            // so the ascent-to-descent box sits in the middle of slot i.
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Maps the touch y to a slot by proportion; for example, y 100 on a 540 px bar gives
        // (int)(100 / 540 * 27) = 5, which is "E". A touch slightly above the top truncates to 0,
        // and indices further out of range fail the check below, so the previous choice stays.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The background turns on for every down or move event, even when the finger is
                // outside a valid slot.
                showBackground = true;
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBackground = false;
                // Resetting choose to -1 means the next touch reports its letter even when it
                // lands on the same one as before.
                choose = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the MOVE and UP events keep arriving here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

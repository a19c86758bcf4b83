/*
 * Hides the soft keyboard for one field, and reports the keyboard opening and closing by measuring
 * the visible height of an activity's window on each layout pass. SoftKeyBoardListener.setListener
 * is the entry point: it ties a watcher to the activity's decor view and gives it the callback,
 * which the layout listener reads on each pass.
 */
package com.weldanor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers: close it for a field, and watch it open and close.
 */
public class AppKeyBoardMgr {

    private AppKeyBoardMgr() {
    }

    /**
     * Hides the soft keyboard shown for the field.
     */
    public static void closeKeybord(EditText editText, Context context) {
        // A null field or context does nothing.
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so the field has to be attached to a window for
            // anything to hide.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Watches the visible height of an activity's window: a drop of more than 200 px means the
     * keyboard opened, a rise of more than 200 px that it closed.
     */
    public static class SoftKeyBoardListener {
        private static final int THRESHOLD = 200;

        private final View rootView;
        /**
         * The baseline height is 0 until the first pass and then moves only when a change passes
         * THRESHOLD. Smaller shifts are measured against the old baseline and can add up: from
         * 1800, a pass at 1700 fires nothing, and a later 1550 fires keyBoardShow(250).
         */
        private int rootViewVisibleHeight;
        private OnSoftKeyBoardChangeListener listener;

        public SoftKeyBoardListener(Activity activity) {
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.height();
                    // The first pass only records the baseline, so a keyboard that is already open
                    // then counts as the normal height.
                    if (rootViewVisibleHeight == 0) {
                        rootViewVisibleHeight = visibleHeight;
                        return;
                    }
                    if (rootViewVisibleHeight == visibleHeight) {
                        return;
                    }
                    // Example: baseline 1800 and visible 1100 gives keyBoardShow(700), and the
                    // baseline becomes 1100; going back to 1800 then gives keyBoardHide(700).
                    if (rootViewVisibleHeight - visibleHeight > THRESHOLD) {
                        if (listener != null) {
                            listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                        }
                        rootViewVisibleHeight = visibleHeight;
                    } else if (visibleHeight - rootViewVisibleHeight > THRESHOLD) {
                        if (listener != null) {
                            listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                        }
                        rootViewVisibleHeight = visibleHeight;
                    }
                }
            });
        }

        /**
         * Private, so the callback is set only through setListener.
         */
        private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
            this.listener = listener;
        }

        public interface OnSoftKeyBoardChangeListener {
            void keyBoardShow(int height);

            void keyBoardHide(int height);
        }

        /**
         * Each call registers one more layout listener on the activity's decor view.
         */
        public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
            if (activity == null) {
                return;
            }
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
        }
    }
}

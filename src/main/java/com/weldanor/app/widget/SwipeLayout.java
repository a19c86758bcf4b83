/*
 * Lets a row be dragged sideways to reveal a trailing action view. Touches go to a ViewDragHelper
 * whose callback lets either child be grabbed, clamps both between the closed and open positions,
 * and shifts the other child by the same dx so the two stay joined. Each move reclassifies the row
 * and reports changes to the listener. On release the helper animates to one end, driven frame by
 * frame from computeScroll. The status field also feeds onLayout, so a relayout keeps an open row
 * open.
 */
package com.weldanor.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that slides left to reveal an action behind it (the "cancel favourite" button of the
 * favourites list). It takes two children: the first is the row's content, the second the action
 * menu, laid out just past the right edge. Dragging the content left pulls the menu in; on release
 * the row settles open (menu fully shown) or closed, by position and fling speed.
 * {@link OnSwipeListener} reports the start and end of opening and closing.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onStartOpen(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);
    }

    /**
     * SWIPING covers every position strictly between closed and open, both while the finger drags
     * and while the helper settles.
     */
    private enum Status {CLOSE, OPEN, SWIPING}

    private final ViewDragHelper dragHelper;
    private View contentView;
    private View menuView;
    private int menuWidth;
    private Status status = Status.CLOSE;
    private OnSwipeListener onSwipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 1.0 keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken only at inflation; a SwipeLayout filled in code leaves both fields
        // null and falls back to plain FrameLayout layout and touch handling.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null || menuView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // menuWidth is refreshed on every layout pass; the clamps, the drag range and the release
        // rule all read it.
        menuWidth = menuView.getMeasuredWidth();
        int offset = status == Status.OPEN ? -menuWidth : 0;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With a width of 1080 and a 200px menu, an open row puts the content at -200..880 and the
        // menu at 880..1080; a closed row puts them at 0..1080 and 1080..1280.
        contentView.layout(offset, 0, offset + width, height);
        menuView.layout(offset + width, 0, offset + width + menuWidth, height);
    }

    /**
     * Slides the row back to its closed position.
     */
    public void close() {
        if (contentView == null) {
            return;
        }
        // smoothSlideViewTo returns true while there is distance left to cover; the invalidate
        // starts the computeScroll loop that actually moves the view.
        if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Slides the row open, showing the whole menu.
     */
    private void open() {
        if (contentView == null) {
            return;
        }
        if (dragHelper.smoothSlideViewTo(contentView, -menuWidth, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null || menuView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null || menuView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // Keep a list parent from scrolling vertically while the row is being swiped.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming here even when the down event landed
        // where no child consumed it.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the settle animation by one step and asks for another frame until the child
        // reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void updateStatus() {
        int left = contentView.getLeft();
        Status last = status;
        if (left == 0) {
            status = Status.CLOSE;
        } else if (left == -menuWidth) {
            status = Status.OPEN;
        } else {
            status = Status.SWIPING;
        }
        // Listeners hear only changes, so moves that stay within SWIPING are silent.
        if (onSwipeListener == null || last == status) {
            return;
        }
        if (status == Status.OPEN) {
            onSwipeListener.onOpen(this);
        } else if (status == Status.CLOSE) {
            onSwipeListener.onClose(this);
        } else if (last == Status.CLOSE) {
            onSwipeListener.onStartOpen(this);
        } else if (last == Status.OPEN) {
            onSwipeListener.onStartClose(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == contentView || child == menuView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // With a zero range, ViewDragHelper would never count a horizontal move as past its
            // slop, so no drag would start.
            return menuWidth;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (child == contentView) {
                return Math.max(-menuWidth, Math.min(0, left));
            }
            int width = getMeasuredWidth();
            // The menu's limits are the content's range of -menuWidth..0 shifted right by one row
            // width.
            return Math.max(width - menuWidth, Math.min(width, left));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // The two children move together.
            if (changedView == contentView) {
                // Moving the partner by the same dx keeps the menu flush against the content's
                // right edge.
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            updateStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int left = contentView.getLeft();
            // Opens on a leftward fling faster than the minimum velocity, or, with no rightward
            // fling, once past half the menu: with a 200px menu a slow release at left -120 opens,
            // while one at -80 closes.
            if (xvel < -dragHelper.getMinVelocity() || (xvel <= dragHelper.getMinVelocity() && left < -menuWidth / 2)) {
                open();
            } else {
                close();
            }
        }
    }
}

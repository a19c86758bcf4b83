/*
 * Draws a vertical wheel of adapter items and turns touch input into a scroll offset.
 * mInitPosition is the resting row and mTotalScrollY is the pixel offset from it; getCurrentItem
 * rounds their sum to the nearest row, wrapping when cyclic and clamping otherwise. onTouchEvent
 * moves the offset while dragging, then hands off to a fling, a tap-to-row scroll or settle, and
 * computeScroll feeds OverScroller positions back into the offset. A finished fling is followed by
 * settle, and a finished snap calls finishScroll, which folds the offset into mInitPosition and
 * notifies the listener only when the row changed. setAdapter and setCurrentItem reset the offset
 * and record the row without notifying.
 */
package com.mivovel.ui.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.mivovel.entity.Options;
import com.mivovel.ui.view.pickerview.adapter.WheelAdapter;
import com.mivovel.ui.view.pickerview.listener.OnItemSelectedListener;

/**
 * 竖直滚轮：显示 adapter 的条目，中间一行为选中项。拖动或快速滑动后停在最近的条目上，
 * 停下时若选中项改变则通知 {@link OnItemSelectedListener}。
 */
public class WheelView extends View {

    /**
     * 可见行数，取奇数以便中间一行为选中项
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Row height is the text height times this factor; for example, a 40 px text height gives 88
     * px rows.
     */
    private static final float LINE_SPACING = 2.2f;
    /**
     * Duration in milliseconds given to OverScroller.startScroll for taps and for snapping to a
     * row.
     */
    private static final int SETTLE_DURATION = 200;

    private static final int COLOR_CENTER = 0xFF333333;
    private static final int COLOR_OUTER = 0xFFAAAAAA;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    /**
     * Raw type, so getItemText reads items as Object and formats them itself.
     */
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * The centre and outer paints always share a text size, set together in setTextSize; onDraw
     * changes their alpha per row and restores it to 255 afterwards.
     */
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * When true, row indexes wrap modulo the item count and the scroll range has no bounds;
     * otherwise both are clamped to the first and last item.
     */
    private boolean isCyclic;
    /**
     * Row height in pixels, derived in setTextSize; every conversion between pixel offset and row
     * index multiplies or divides by it.
     */
    private float mItemHeight;

    /**
     * 静止时选中项为 mInitPosition，滚动时偏移 mTotalScrollY 像素（向上为正）
     */
    private int mInitPosition;
    private float mTotalScrollY;
    /**
     * Row last reported or set silently; finishScroll notifies only when the settled row differs
     * from it. It is -1 until an adapter or selection is set.
     */
    private int mLastSelected = -1;

    private final OverScroller mScroller;
    /**
     * True while a startScroll snap runs, so computeScroll can tell a finished snap (finishScroll)
     * from a finished fling (settle).
     */
    private boolean isSettling;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Previous move position, used for the per-event scroll delta; mDownY is used only for the
     * touch-slop test.
     */
    private float mLastY;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private boolean isDragging;
    private float mDownY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        // Touch slop and fling velocity limits come from ViewConfiguration, so they are already
        // scaled for screen density.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mPaintCenter.setColor(COLOR_CENTER);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setColor(COLOR_OUTER);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintDivider.setColor(COLOR_DIVIDER);
        // Divider is at least 1 px wide and one dp on denser screens; for example, density 2 gives
        // a 2 px line.
        mPaintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // Sets the default 16 sp size and, through it, the first value of mItemHeight.
        setTextSize(16);
    }

    /**
     * @param size 文字大小，单位 sp
     */
    public void setTextSize(float size) {
        // Sizes of zero or less are ignored, which keeps the previous size and row height.
        if (size <= 0) return;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mPaintCenter.setTextSize(px);
        mPaintOuter.setTextSize(px);
        // Only the centre paint is measured, because both paints were just given the same size.
        Paint.FontMetrics fm = mPaintCenter.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // 取不到字体度量时按字号估算行高
        if (textHeight <= 0) textHeight = px * 1.2f;
        mItemHeight = textHeight * LINE_SPACING;
        // onMeasure derives the height from mItemHeight, so layout must run again.
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Any running scroll is stopped so an offset from the old data does not carry over to the
        // new items.
        stopScroll();
        mTotalScrollY = 0;
        // The old resting row is kept but brought into range for the new item count; with no items
        // it is left as it is.
        mInitPosition = clamp(mInitPosition);
        // Recording the row here means the next stop notifies only if the user moves away from it.
        mLastSelected = getCurrentItem();
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    /**
     * 直接选中某一项，不通知监听器
     */
    public void setCurrentItem(int currentItem) {
        stopScroll();
        mTotalScrollY = 0;
        // Negative input becomes 0 before clamp, so a cyclic wheel maps -1 to the first item
        // rather than wrapping it to the last.
        mInitPosition = currentItem < 0 ? 0 : currentItem;
        mInitPosition = clamp(mInitPosition);
        mLastSelected = getCurrentItem();
        invalidate();
    }

    /**
     * @return 中间一行对应的条目位置；没有数据时为 0
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count <= 0) return 0;
        // The offset becomes whole rows by rounding: with 80 px rows, an offset of 130 px adds 2
        // (1.625 rounds up), and -30 px adds 0.
        int position = mInitPosition + Math.round(mItemHeight > 0 ? mTotalScrollY / mItemHeight : 0);
        if (isCyclic) {
            // The double modulo keeps the result non-negative: -1 with 12 items gives ((-1 % 12) +
            // 12) % 12 = 11.
            position = ((position % count) + count) % count;
        } else {
            position = Math.max(0, Math.min(count - 1, position));
        }
        return position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * A missing adapter counts as empty, which stops drawing of items and makes onTouchEvent
     * decline touches.
     */
    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Unlike getCurrentItem, which returns 0 for an empty wheel, this returns the position
     * unchanged when there are no items.
     */
    private int clamp(int position) {
        int count = getItemsCount();
        if (count <= 0) return position;
        if (isCyclic) return ((position % count) + count) % count;
        return Math.max(0, Math.min(count - 1, position));
    }

    /**
     * Options items show their name; any other item uses String.valueOf, and a null name or item
     * shows as empty text.
     */
    private String getItemText(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof Options) {
            String name = ((Options) item).getName();
            return name == null ? "" : name;
        }
        return item == null ? "" : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits VISIBLE_ITEMS rows plus padding; resolveSize lets the parent's measure spec
        // limit or override it.
        int height = (int) Math.ceil(mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        int count = getItemsCount();
        // Width is the widest item text measured with the centre paint, scanning only the first
        // 200 items of larger adapters.
        for (int i = 0; i < count && i < 200; i++) {
            width = Math.max(width, (int) Math.ceil(mPaintCenter.measureText(getItemText(i))));
        }
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float contentTop = getPaddingTop();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // 选中区域的上下分割线
        canvas.drawLine(getPaddingLeft(), centerY - mItemHeight / 2f, getWidth() - getPaddingRight(), centerY - mItemHeight / 2f, mPaintDivider);
        canvas.drawLine(getPaddingLeft(), centerY + mItemHeight / 2f, getWidth() - getPaddingRight(), centerY + mItemHeight / 2f, mPaintDivider);

        if (count <= 0 || mItemHeight <= 0) return;

        // The offset is split into whole rows and a leftover: with 80 px rows, an offset of -100
        // gives steps = -2 and remainder = 60, so base is two rows before mInitPosition and every
        // row is drawn 60 px higher.
        int steps = (int) Math.floor(mTotalScrollY / mItemHeight);
        float remainder = mTotalScrollY - steps * mItemHeight;
        int base = mInitPosition + steps;
        // One row past the visible half is drawn on each side, so rows entering at the edges show
        // up without a gap.
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = mPaintCenter.getFontMetrics();
        // drawText places text by its baseline, so this shift puts the middle of the glyphs on
        // itemCenter.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;

        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // Outside the item range a non-cyclic wheel draws nothing, leaving blank space
                // before the first and after the last item.
                continue;
            }
            float itemCenter = centerY + i * mItemHeight - remainder;
            float distance = Math.abs(itemCenter - centerY);
            // Rows more than one row beyond the content edge are skipped.
            if (distance > contentHeight / 2f + mItemHeight) continue;
            // Only the row within half a row of the centre uses the centre colour, so the colour
            // switches as a row crosses that point.
            boolean isCenter = distance < mItemHeight / 2f;
            Paint paint = isCenter ? mPaintCenter : mPaintOuter;
            // 越远越淡
            float fraction = Math.min(1f, distance / (contentHeight / 2f));
            // Alpha falls from 255 at the centre to 76 at the content edge (255 × 0.3) and stays
            // at 76 beyond it.
            paint.setAlpha((int) (255 * (1f - 0.7f * fraction)));
            canvas.drawText(getItemText(index), centerX, itemCenter + baselineOffset, paint);
        }
        // Alpha was changed for each row above, so the shared paints are made opaque again for the
        // next frame.
        mPaintCenter.setAlpha(255);
        mPaintOuter.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view declines the gesture and does not consume it.
        if (getItemsCount() <= 0) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any fling or snap where it is; a snap starts again on release
                // or cancel.
                stopScroll();
                mLastY = event.getY();
                mDownY = mLastY;
                isDragging = false;
                // Stops the parent from intercepting, so a scrolling parent does not take over the
                // vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Movement within the touch slop does not scroll, so the release can still count
                // as a tap on a row.
                if (!isDragging && Math.abs(y - mDownY) > mTouchSlop) isDragging = true;
                if (isDragging) {
                    // Moving the finger up makes mTotalScrollY larger, which moves the wheel
                    // toward later items.
                    mTotalScrollY += mLastY - y;
                    limitScroll();
                    invalidate();
                }
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                if (!isDragging) {
                    // 点击某一行时滚到那一行
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Tap distance from the centre in rows: with 80 px rows, a tap 170 px below
                    // the centre rounds 2.125 to 2 and scrolls two rows forward.
                    int offset = Math.round((event.getY() - centerY) / mItemHeight);
                    smoothScrollBy(offset * mItemHeight);
                } else if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because a downward finger speed is positive while the
                    // offset must decrease.
                    fling(-velocity);
                } else {
                    settle();
                }
                recycleVelocity();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row so the wheel never rests between
                // rows.
                settle();
                recycleVelocity();
                return true;
        }
        return true;
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 非循环时滚动范围为第一项到最后一项
     */
    private void limitScroll() {
        if (isCyclic) return;
        // Bounds keep getCurrentItem between item 0 and the last item: resting at row 3 of 10 with
        // 80 px rows allows offsets from -240 to 480.
        float min = -mInitPosition * mItemHeight;
        float max = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
        if (mTotalScrollY < min) mTotalScrollY = min;
        if (mTotalScrollY > max) mTotalScrollY = max;
    }

    private void fling(float velocityY) {
        // Cyclic flings use half of the int range as bounds; otherwise the bounds match
        // limitScroll, truncated to whole pixels.
        int min = isCyclic ? Integer.MIN_VALUE / 2 : (int) (-mInitPosition * mItemHeight);
        int max = isCyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1 - mInitPosition) * mItemHeight);
        // Cleared so computeScroll answers the end of this fling with settle instead of ending the
        // selection.
        isSettling = false;
        mScroller.fling(0, (int) mTotalScrollY, 0, (int) velocityY, 0, 0, min, max);
        postInvalidateOnAnimation();
    }

    private void smoothScrollBy(float dy) {
        float target = mTotalScrollY + dy;
        if (!isCyclic) {
            float min = -mInitPosition * mItemHeight;
            float max = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
            target = Math.max(min, Math.min(max, target));
        }
        // The scroller works in whole pixels, so the distance is rounded; a zero distance ends at
        // once instead of starting an empty animation.
        int distance = Math.round(target - mTotalScrollY);
        if (distance == 0) {
            stopScroll();
            // Storing the exact target lets getCurrentItem in finishScroll round from it rather
            // than from a sub-pixel leftover.
            mTotalScrollY = target;
            finishScroll();
            return;
        }
        isSettling = true;
        mScroller.startScroll(0, Math.round(mTotalScrollY), 0, distance, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    /**
     * 停到最近的一项
     */
    private void settle() {
        // Nearest whole row of offset: with 80 px rows, 130 px snaps to 160 and 110 px snaps to
        // 80.
        float target = Math.round(mTotalScrollY / mItemHeight) * mItemHeight;
        smoothScrollBy(target - mTotalScrollY);
    }

    private void stopScroll() {
        if (!mScroller.isFinished()) mScroller.forceFinished(true);
        isSettling = false;
    }

    @Override
    public void computeScroll() {
        // Returns early when idle, so ordinary redraws do not run settle or finishScroll again.
        if (mScroller.isFinished()) return;
        if (mScroller.computeScrollOffset()) {
            // Scroller positions are whole pixels, so the offset loses any fraction while it
            // animates.
            mTotalScrollY = mScroller.getCurrY();
            invalidate();
            if (!mScroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        // Reached once the animation ends: a finished snap completes the selection, while a
        // finished fling starts a snap that later ends here with isSettling true.
        if (isSettling) {
            finishScroll();
        } else {
            settle();
        }
    }

    /**
     * 滚动结束：把偏移并入选中位置，选中项变化时通知监听器
     */
    private void finishScroll() {
        isSettling = false;
        int current = getCurrentItem();
        // The offset is folded into mInitPosition and zeroed, so the resting row lives in one
        // value and later offsets start from zero.
        mInitPosition = current;
        mTotalScrollY = 0;
        invalidate();
        if (current != mLastSelected) {
            mLastSelected = current;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(current);
            }
        }
    }
}

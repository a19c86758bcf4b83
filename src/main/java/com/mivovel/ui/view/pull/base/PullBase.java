/*
 * Wraps a view built by the subclass in a LinearLayout, between a header and a footer loading
 * layout, with an empty-data view stacked over it in a FrameLayout. Negative padding hides both
 * ends, and pulling past the wrapped view's edge scrolls this layout itself: a negative scroll
 * reveals the header and a positive one reveals the footer. onInterceptTouchEvent decides when a
 * drag begins, onTouchEvent feeds each move to pullEvent, and setState drives the loading layouts
 * and listeners. mCurrentMode records which end is active and is shared by the touch, refresh and
 * state code. All scroll animation goes through smoothScrollTo, which keeps one animator at a
 * time.
 */
package com.mivovel.ui.view.pull.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.mivovel.R;
import com.mivovel.ui.view.pull.header.EmptyLoadingLayout;
import com.mivovel.ui.view.pull.interfaces.ILoadingLayout;
import com.mivovel.ui.view.pull.interfaces.IPull;

/**
 * 下拉（上拉）刷新视图的基类。它把子类创建的视图 T 包在中间，两端各放一个
 * {@link LoadingLayoutBase}（默认 {@link EmptyLoadingLayout}），并在 T 上方叠一个空数据视图。
 * T 滚到顶端（或底端）后继续拉动会拉出头部（或尾部），拉够 {@link LoadingLayoutBase#getContentSize()}
 * 后松手进入刷新并通知 {@link OnPullListener}，刷新结束由 {@link #complete()} 收回。
 * 布局属性 ptrMode 设置模式，默认 {@link Mode#PULL_FROM_START}。
 *
 * @param <T> 被包裹的视图类型
 */
public abstract class PullBase<T extends View> extends LinearLayout implements IPull<T> {

    /**
     * Finger travel is divided by this when friction is on, so a 240 px drag reveals 120 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Durations in milliseconds for return and reveal scrolls; the demo uses the longer one for
     * each of its two legs.
     */
    private static final int SMOOTH_SCROLL_DURATION = 200;
    private static final int DEMO_SCROLL_DURATION = 225;

    /**
     * 刷新模式
     */
    public enum Mode {
        /**
         * These int values match the ptrMode layout attribute and are what the saved state stores.
         */
        DISABLED(0),
        PULL_FROM_START(1),
        PULL_FROM_END(2),
        BOTH(3);

        private final int mIntValue;

        Mode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Unknown values fall back to PULL_FROM_START rather than failing.
         */
        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.mIntValue == value) return mode;
            }
            return getDefault();
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 拉动方向
     */
    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * 刷新状态
     */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING;

        /**
         * Maps a saved ordinal back to a state; anything out of range becomes RESET.
         */
        static State mapIntToValue(int ordinal) {
            State[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : RESET;
        }
    }

    /**
     * 进入刷新时回调
     */
    public interface OnPullListener<V extends View> {
        /**
         * @param pullView 刷新视图
         * @param isDown   true 为下拉（头部）刷新，false 为上拉（尾部）加载
         */
        void onRefresh(PullBase<V> pullView, boolean isDown);
    }

    /**
     * 状态变化时回调
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullBase<V> pullView, State state, Mode direction);
    }

    private T mPullView;
    private FrameLayout mPullViewWrapper;
    private LoadingLayoutBase mHeaderLayout;
    private LoadingLayoutBase mFooterLayout;

    private View mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    /**
     * Remembered so that setEmptyView can give a replacement view the same visibility.
     */
    private boolean isEmptyShowing;

    private Mode mMode = Mode.getDefault();
    /**
     * Holds the single end being pulled or refreshed; updateUIForMode maps BOTH to the start, and
     * the touch and refresh code pick one end per gesture or call.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private boolean mHasPullDownFriction = true;
    private boolean mHasPullUpFriction = true;
    private boolean mFilterTouchEvents = true;
    private boolean mOverScrollEnabled = true;
    /**
     * Off by default, so touches are swallowed while refreshing unless this is set.
     */
    private boolean mScrollingWhileRefreshing;
    private boolean mShowViewWhileRefreshing = true;

    private Interpolator mScrollInterpolator = new DecelerateInterpolator();
    private ValueAnimator mScrollAnimator;

    private OnPullListener<T> mOnPullListener;
    private OnPullEventListener<T> mOnPullEventListener;

    /**
     * Minimum travel along the pull axis before a drag is recognised.
     */
    private final int mTouchSlop;
    /**
     * Set once a pull drag starts; while it is true, every non-DOWN event is taken from the
     * wrapped view.
     */
    private boolean mIsBeingDragged;
    /**
     * The last position moves with the drag, while the initial one stays at the DOWN point, so
     * pullEvent measures total travel from where the finger landed, slop included.
     */
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;

    public PullBase(Context context) {
        this(context, null);
    }

    public PullBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullBase);
        try {
            // The mode is read only when the attribute is present, so otherwise the field default
            // holds; the same TypedArray is handed to the default loading layouts before it is
            // recycled.
            if (a.hasValue(R.styleable.PullBase_ptrMode)) {
                mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullBase_ptrMode, 1));
            }
            init(context, attrs, a);
        } finally {
            a.recycle();
        }
    }

    private void init(Context context, AttributeSet attrs, TypedArray a) {
        setOrientation(getPullOrientation() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);

        mPullView = createPullView(context, attrs);
        mPullViewWrapper = new FrameLayout(context);
        mPullViewWrapper.addView(mPullView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = createDefaultEmptyView(context);
        mEmptyView.setVisibility(GONE);
        // Added after the pull view, so it is drawn on top of it.
        mPullViewWrapper.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index -1 appends; the header is later inserted at 0 and the footer appended after, which
        // keeps the wrapper in the middle.
        super.addView(mPullViewWrapper, -1, wrapperParams());

        mHeaderLayout = new EmptyLoadingLayout(Mode.PULL_FROM_START, getPullOrientation(), a);
        mFooterLayout = new EmptyLoadingLayout(Mode.PULL_FROM_END, getPullOrientation(), a);
        updateUIForMode();
    }

    /**
     * Zero size with weight 1 along the pull axis lets the wrapper take all the space the header
     * and footer leave.
     */
    private LinearLayout.LayoutParams wrapperParams() {
        if (getPullOrientation() == Orientation.HORIZONTAL) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
    }

    private LinearLayout.LayoutParams loadingParams() {
        if (getPullOrientation() == Orientation.HORIZONTAL) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createDefaultEmptyView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Clickable, so taps on the blank area are consumed here instead of reaching the pull view
        // beneath.
        layout.setClickable(true);
        mEmptyImage = new ImageView(context);
        layout.addView(mEmptyImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEmptyText = new TextView(context);
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setTextColor(0xFF999999);
        mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12 dp converted to pixels.
        params.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        layout.addView(mEmptyText, params);
        return layout;
    }

    /**
     * 创建被包裹的视图
     */
    protected abstract T createPullView(Context context, AttributeSet attrs);

    /**
     * @return 被包裹的视图已在起始端（顶端或最左），可以拉出头部
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return 被包裹的视图已在末端（底端或最右），可以拉出尾部
     */
    protected abstract boolean isReadyForPullEnd();

    /** A list or grid is at its top when it is empty or its first item shows in full. */
    protected static boolean isAtTop(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        // No adapter, no items or no laid-out children count as being at the top, so a pull can
        // start on an empty list.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) return true;
        // Otherwise the first child must be position 0 and its top must not be above the top
        // padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /** A list or grid is at its end when it is empty or its last item shows in full. */
    protected static boolean isAtEnd(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) return true;
        // Returns false at once when the last item is not on screen.
        if (list.getLastVisiblePosition() < list.getCount() - 1) return false;
        View lastChild = list.getChildAt(list.getChildCount() - 1);
        // The last child's bottom must sit inside the bottom padding; for example, a height of
        // 1000 with padding 20 needs a bottom of at most 980.
        return lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public abstract Orientation getPullOrientation();

    @Override
    public T getPullView() {
        return mPullView;
    }

    // ------------------------------------------------------------------ 两端布局

    /**
     * 按模式放入或移除头部与尾部，并重新计算收起它们的内边距
     */
    private void updateUIForMode() {
        // Each end is removed before it may be added back, so repeated calls never add a view
        // twice; the header goes to index 0 and the footer to the end.
        if (mHeaderLayout.getParent() == this) removeView(mHeaderLayout);
        if (mMode.showHeaderLoadingLayout()) super.addView(mHeaderLayout, 0, loadingParams());
        if (mFooterLayout.getParent() == this) removeView(mFooterLayout);
        if (mMode.showFooterLoadingLayout()) super.addView(mFooterLayout, -1, loadingParams());
        refreshLoadingViewsSize();
        // Under BOTH the header is active at first, and the touch code switches ends per drag.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    /**
     * 用负的内边距把头部和尾部藏在视图之外
     */
    private void refreshLoadingViewsSize() {
        // Ends the mode hides add no padding. With a 120 px header the top padding becomes -120,
        // so the header sits just above the visible area and a scrollY of -120 brings it fully
        // into view.
        int header = mMode.showHeaderLoadingLayout() ? mHeaderLayout.getContentSize() : 0;
        int footer = mMode.showFooterLoadingLayout() ? mFooterLayout.getContentSize() : 0;
        if (getPullOrientation() == Orientation.HORIZONTAL) {
            setPadding(-header, 0, -footer, 0);
        } else {
            setPadding(0, -header, 0, -footer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted instead of run inline because this callback arrives during layout; the posted
        // pass recomputes the padding from the current loading layout sizes and lays out again.
        post(new Runnable() {
            @Override
            public void run() {
                refreshLoadingViewsSize();
                requestLayout();
            }
        });
    }

    @Override
    public void setHeaderLayout(LoadingLayoutBase headerLayout) {
        // Null is ignored. The old header is detached before the swap, and updateUIForMode adds
        // the new one only if the mode shows the header.
        if (headerLayout == null) return;
        if (mHeaderLayout.getParent() == this) removeView(mHeaderLayout);
        mHeaderLayout = headerLayout;
        updateUIForMode();
    }

    @Override
    public void setFooterLayout(LoadingLayoutBase footerLayout) {
        if (footerLayout == null) return;
        if (mFooterLayout.getParent() == this) removeView(mFooterLayout);
        mFooterLayout = footerLayout;
        updateUIForMode();
    }

    @Override
    public ILoadingLayout getLoadingLayout(boolean header) {
        return header ? mHeaderLayout : mFooterLayout;
    }

    @Override
    public ILoadingLayout getLoadingLayout() {
        // Every current mode other than PULL_FROM_END, DISABLED included, yields the header.
        return getLoadingLayout(mCurrentMode != Mode.PULL_FROM_END);
    }

    private LoadingLayoutBase getCurrentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    // ------------------------------------------------------------------ 空数据视图

    @Override
    public void setEmptyView(View emptyView) {
        if (emptyView == null) return;
        // The previous visibility is carried over to the new view.
        boolean show = isEmptyShowing;
        mPullViewWrapper.removeView(mEmptyView);
        mEmptyView = emptyView;
        // The built-in image and text are dropped, so the label, drawable and margin setters stop
        // touching them.
        mEmptyImage = null;
        mEmptyText = null;
        // Detached from any old parent first, because a view can have only one parent.
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mPullViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showEmptyView(show);
    }

    @Override
    public void setEmptyLabel(String emptyLabel) {
        if (mEmptyText != null) mEmptyText.setText(emptyLabel);
    }

    @Override
    public void setEmptyDrawable(@DrawableRes int emptyId) {
        if (mEmptyImage != null) mEmptyImage.setImageResource(emptyId);
    }

    @Override
    public void setEmptyDrawable(Drawable drawable) {
        if (mEmptyImage != null) mEmptyImage.setImageDrawable(drawable);
    }

    /**
     * @param drawableWidth  图片宽，小于等于 0 时按图片大小
     * @param drawableHeight 图片高，小于等于 0 时按图片大小
     * @param marginTop      文字与图片的间距
     * @param margin         空视图内容四周的边距
     */
    @Override
    public void setEmptyMargin(int drawableWidth, int drawableHeight, int marginTop, int margin) {
        // The image and text exist only for the built-in empty view, while the padding always
        // applies to whichever empty view is current.
        if (mEmptyImage != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmptyImage.getLayoutParams();
            params.width = drawableWidth > 0 ? drawableWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = drawableHeight > 0 ? drawableHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            mEmptyImage.setLayoutParams(params);
        }
        if (mEmptyText != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmptyText.getLayoutParams();
            params.topMargin = marginTop;
            mEmptyText.setLayoutParams(params);
        }
        mEmptyView.setPadding(margin, margin, margin, margin);
    }

    @Override
    public void setOnEmptyClickListener(View.OnClickListener onClickListener) {
        mEmptyView.setOnClickListener(onClickListener);
    }

    @Override
    public void showEmptyView(boolean show) {
        isEmptyShowing = show;
        mEmptyView.setVisibility(show ? VISIBLE : GONE);
    }

    // ------------------------------------------------------------------ 设置

    @Override
    public void setHasPullDownFriction(boolean hasPullDownFriction) {
        mHasPullDownFriction = hasPullDownFriction;
    }

    @Override
    public void setHasPullUpFriction(boolean hasPullUpFriction) {
        mHasPullUpFriction = hasPullUpFriction;
    }

    @Override
    public void setScrollAnimationInterpolator(Interpolator interpolator) {
        mScrollInterpolator = interpolator;
    }

    @Override
    public void setOnPullListener(OnPullListener<T> pullListener) {
        mOnPullListener = pullListener;
    }

    @Override
    public void setOnPullEventListener(OnPullEventListener<T> pullEventListener) {
        mOnPullEventListener = pullEventListener;
    }

    @Override
    public void setFilterTouchEvents(boolean filterTouchEvents) {
        mFilterTouchEvents = filterTouchEvents;
    }

    @Override
    public boolean getFilterTouchEvents() {
        return mFilterTouchEvents;
    }

    @Override
    public void setMode(Mode mode) {
        // A null or unchanged mode does nothing; otherwise the ends are rebuilt for the new mode.
        if (mode == null || mode == mMode) return;
        mMode = mode;
        updateUIForMode();
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    @Override
    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    @Override
    public boolean isPullToRefreshEnabled() {
        return mMode.permitsPullToRefresh();
    }

    @Override
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    @Override
    public boolean isPullToRefreshOverScrollEnabled() {
        return mOverScrollEnabled;
    }

    @Override
    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    @Override
    public boolean isScrollingWhileRefreshingEnabled() {
        return mScrollingWhileRefreshing;
    }

    @Override
    public boolean isShowViewWhileRefreshing() {
        return mShowViewWhileRefreshing;
    }

    @Override
    public void setShowViewWhileRefreshing(boolean showView) {
        mShowViewWhileRefreshing = showView;
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    // ------------------------------------------------------------------ 刷新

    @Override
    public void refresh() {
        refresh(true);
    }

    /**
     * 不经拉动直接进入刷新：露出对应一端并通知 {@link OnPullListener}
     *
     * @param isDown true 为头部，false 为尾部
     */
    @Override
    public void refresh(boolean isDown) {
        // Ignored while already refreshing. The end is chosen from the argument alone, without
        // checking the mode.
        if (isRefreshing()) return;
        mCurrentMode = isDown ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        setState(State.MANUAL_REFRESHING);
    }

    /**
     * 演示一次拉出并收回头部（模式只允许尾部时为尾部），不进入刷新
     *
     * @return 模式不允许或正在刷新时返回 false
     */
    @Override
    public boolean refreshDemo() {
        if (!isPullToRefreshEnabled() || isRefreshing()) return false;
        // The header is used whenever the mode shows it, so BOTH demos the header. The negative
        // target reveals the header and the positive one the footer. The return leg is chained
        // through the end callback, and the state never changes.
        boolean header = mMode.showHeaderLoadingLayout();
        LoadingLayoutBase layout = header ? mHeaderLayout : mFooterLayout;
        final int size = layout.getContentSize();
        final int target = header ? -size : size;
        layout.pullToRefresh();
        smoothScrollTo(target, DEMO_SCROLL_DURATION, new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, DEMO_SCROLL_DURATION, null);
            }
        });
        return true;
    }

    /**
     * 结束刷新并收回两端
     */
    @Override
    public void complete() {
        // Only a refreshing state is reset; in any other state the call does nothing.
        if (isRefreshing()) setState(State.RESET);
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                // Both ends are reset, not just the current one, and the drag flag is cleared so a
                // finger still down does not continue the old pull.
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0, SMOOTH_SCROLL_DURATION, null);
                break;
            case PULL_TO_REFRESH:
                getCurrentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                getCurrentLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing();
                break;
        }
        // Called on every transition, with the end that was active.
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    private void onRefreshing() {
        LoadingLayoutBase layout = getCurrentLayout();
        layout.refreshing();
        final boolean isDown = mCurrentMode != Mode.PULL_FROM_END;
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                // Runs only after the reveal scroll ends without being canceled, or at once when
                // the scroll is already at its target; a newer smoothScrollTo started before then
                // cancels it, and the listener is not called.
                if (mOnPullListener != null) mOnPullListener.onRefresh(PullBase.this, isDown);
            }
        };
        // Either keeps the active end in view by scrolling to its content size, or hides it and
        // refreshes with no visible indicator.
        if (mShowViewWhileRefreshing) {
            int size = layout.getContentSize();
            smoothScrollTo(isDown ? -size : size, SMOOTH_SCROLL_DURATION, notify);
        } else {
            smoothScrollTo(0, SMOOTH_SCROLL_DURATION, notify);
        }
    }

    // ------------------------------------------------------------------ 触摸

    private boolean isReadyForPull() {
        // DISABLED never starts a pull; BOTH is ready at either edge.
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) return false;
        int action = event.getActionMasked();
        // Up and cancel end any drag and are never intercepted, which leaves the wrapped view to
        // finish the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag is recognised, the rest of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) return true;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // 刷新中且不允许滚动时，吃掉所有移动事件
                if (!mScrollingWhileRefreshing && isRefreshing()) return true;
                if (isReadyForPull()) {
                    float x = event.getX(), y = event.getY();
                    float diff, oppositeDiff;
                    if (getPullOrientation() == Orientation.HORIZONTAL) {
                        // Differences are measured from the last recorded point, which is the DOWN
                        // point until a drag starts.
                        diff = x - mLastMotionX;
                        oppositeDiff = y - mLastMotionY;
                    } else {
                        diff = y - mLastMotionY;
                        oppositeDiff = x - mLastMotionX;
                    }
                    float absDiff = Math.abs(diff);
                    // Example: with a slop of 16, a finger moving 20 down and 5 sideways passes
                    // the slop and, when filtering, beats 5, so the move counts. Positive travel
                    // (down or right) opens the header and negative travel opens the footer, each
                    // only if the mode shows that end and the view is at that edge. Under BOTH the
                    // chosen end becomes the current mode.
                    if (absDiff > mTouchSlop && (!mFilterTouchEvents || absDiff > Math.abs(oppositeDiff))) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionX = x;
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionX = x;
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                // When a pull could start, the positions are recorded and the drag flag is cleared
                // for the new gesture.
                if (isReadyForPull()) {
                    mLastMotionX = mInitialMotionX = event.getX();
                    mLastMotionY = mInitialMotionY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) return false;
        // While refreshing with scrolling off, all touches are consumed, so the wrapped view does
        // not move.
        if (!mScrollingWhileRefreshing && isRefreshing()) return true;
        // A DOWN that touches a screen edge is declined.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture when no child took the DOWN, so later moves
                // arrive here.
                if (isReadyForPull()) {
                    mLastMotionX = mInitialMotionX = event.getX();
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold refreshes only if a pull listener is set;
                    // otherwise it falls through to a reset.
                    if (mState == State.RELEASE_TO_REFRESH && mOnPullListener != null) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    // Reached when scrolling while refreshing is on: the scroll returns to 0 but
                    // the refresh state is kept.
                    if (isRefreshing()) {
                        smoothScrollTo(0, SMOOTH_SCROLL_DURATION, null);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 按手指移动距离（除以摩擦系数）拉出当前一端，并在拉够距离时切换到可释放状态
     */
    private void pullEvent() {
        float initial, last;
        if (getPullOrientation() == Orientation.HORIZONTAL) {
            initial = mInitialMotionX;
            last = mLastMotionX;
        } else {
            initial = mInitialMotionY;
            last = mLastMotionY;
        }
        int newScroll;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            float friction = mHasPullUpFriction ? FRICTION : 1f;
            // Only travel toward the active end counts: for the footer, initial minus last is kept
            // when positive, and for the header, when negative. Example: header, DOWN at y 100,
            // finger now at 340, friction on: min(-240, 0) / 2 = -120.
            newScroll = Math.round(Math.max(initial - last, 0) / friction);
            itemDimension = mFooterLayout.getContentSize();
        } else {
            float friction = mHasPullDownFriction ? FRICTION : 1f;
            newScroll = Math.round(Math.min(initial - last, 0) / friction);
            itemDimension = mHeaderLayout.getContentSize();
        }
        setPullScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            // The scale is the pull over the content size; 120 over 100 gives 1.2, and a zero size
            // gives 1.
            float scale = itemDimension > 0 ? Math.abs(newScroll) / (float) itemDimension : 1f;
            getCurrentLayout().onPull(scale);
            // Within the content size the state becomes PULL_TO_REFRESH. Past it,
            // RELEASE_TO_REFRESH is entered only from PULL_TO_REFRESH. Pulling back under the size
            // from RELEASE_TO_REFRESH returns to PULL_TO_REFRESH.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * 拉出距离，负数为头部，正数为尾部，最多拉出视图尺寸的一半
     */
    private void setPullScroll(int value) {
        // The pull is clamped to half the view's length, for example ±400 on an 800 px tall view;
        // before layout the size is 0 and no clamp applies.
        int max = (getPullOrientation() == Orientation.HORIZONTAL ? getWidth() : getHeight()) / 2;
        if (max > 0) value = Math.max(-max, Math.min(max, value));
        if (getPullOrientation() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private int getPullScroll() {
        return getPullOrientation() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
    }

    private void smoothScrollTo(int target, int duration, final Runnable end) {
        // Only one animation runs at a time; canceling the previous one also drops its end
        // callback.
        if (mScrollAnimator != null) mScrollAnimator.cancel();
        int from = getPullScroll();
        // When already at the target, the callback runs synchronously with no animation.
        if (from == target) {
            if (end != null) end.run();
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(from, target);
        mScrollAnimator.setDuration(duration);
        // The interpolator is read here, so a new one affects only later animations.
        mScrollAnimator.setInterpolator(mScrollInterpolator);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            // Set on cancel because ValueAnimator also calls onAnimationEnd after
            // onAnimationCancel.
            private boolean canceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!canceled && end != null) end.run();
            }
        });
        mScrollAnimator.start();
    }

    // ------------------------------------------------------------------ 状态保存

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The state is saved as its ordinal and the modes as their int values, matching the
        // mapIntToValue methods used on restore.
        bundle.putInt(STATE_STATE, mState.ordinal());
        bundle.putInt(STATE_MODE, mMode.mIntValue);
        bundle.putInt(STATE_CURRENT_MODE, mCurrentMode.mIntValue);
        bundle.putBoolean(STATE_SCROLLING_REFRESHING_ENABLED, mScrollingWhileRefreshing);
        bundle.putBoolean(STATE_SHOW_REFRESHING_VIEW, mShowViewWhileRefreshing);
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        // setMode runs first because it rebuilds the ends and overwrites the current mode, which
        // is then restored from the bundle.
        setMode(Mode.mapIntToValue(bundle.getInt(STATE_MODE, 1)));
        mCurrentMode = Mode.mapIntToValue(bundle.getInt(STATE_CURRENT_MODE, 1));
        mScrollingWhileRefreshing = bundle.getBoolean(STATE_SCROLLING_REFRESHING_ENABLED, false);
        mShowViewWhileRefreshing = bundle.getBoolean(STATE_SHOW_REFRESHING_VIEW, true);
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        State viewState = State.mapIntToValue(bundle.getInt(STATE_STATE, 0));
        // Only refreshing states are re-entered; this reveals the active end again and calls the
        // pull listener once more after the scroll. Any other saved state leaves the view as it
        // is.
        if (viewState == State.REFRESHING || viewState == State.MANUAL_REFRESHING) {
            setState(viewState);
        }
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): a layout over one content view that refreshes on a pull down and loads more on a pull up.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The header sits above the content and the footer below it; a pull moves all three by the
 * "spinner" offset (positive: header shown, negative: footer shown). A pull past the header
 * (footer) height starts a refresh (load), and the state stays Refreshing (Loading) until
 * finishRefresh (finishLoadmore). Listeners are called through the main looper, so a listener
 * set right after autoRefresh() is still called.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = false;
    private boolean mManualLoadmore = false;
    private boolean mEnableOverScrollBounce = true;
    private boolean mNoMoreData = false;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private int mSpinner;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private float mTouchY;
    private boolean mDragging;
    private boolean mDragDown;
    private View mScrollTarget;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header defaults to 60 dp here, while the library's own default header height is 100
        // dp; the footer's 60 dp matches it.
        mHeaderHeight = dp2px(60);
        mFooterHeight = dp2px(60);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    // ---------------------------------------------------------------- children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
    }

    /** Takes a header, footer and content from the children, creating header and footer if missing. */
    private void setUpChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
                mHeader.onInitialized(this, mHeaderHeight, mHeaderHeight * 2);
            } else if (mFooter == null && child instanceof RefreshFooter) {
                // A footer found among the children never gets onInitialized here, unlike the
                // library, which initializes the footer as it does the header.
                mFooter = (RefreshFooter) child;
            }
        }
        if (mHeader == null) {
            // Without a creater the default header is a ClassicsHeader, and below it the footer is
            // a ClassicsFooter, where the library defaults to its BezierRadarHeader and
            // BallPulseFooter.
            mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(mHeader.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
            mHeader.onInitialized(this, mHeaderHeight, mHeaderHeight * 2);
        }
        if (mFooter == null) {
            mFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(mFooter.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        }
        mFooter.setNoMoreData(mNoMoreData);
        findContent();
    }

    private void findContent() {
        if (mContent != null && mContent.getParent() == this) {
            return;
        }
        mContent = null;
        for (int i = 0; i < getChildCount() && mContent == null; i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                mContent = child;
            }
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader != null && child == mHeader.getView()) {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
            } else if (mFooter != null && child == mFooter.getView()) {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
            } else if (child != mContent && child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - mHeaderHeight, left + child.getMeasuredWidth(), top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + mFooterHeight);
            } else if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        findContent();
        if (mContent == null || !isEnabled()) {
            return super.dispatchTouchEvent(e);
        }
        // Pulls come only from touch events passing through this method; unlike the library,
        // nested scrolling from the content never moves the spinner.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = e.getY();
                mDragging = false;
                mScrollTarget = findScrollTarget(mContent, e.getX() - mContent.getLeft(), e.getY() - mContent.getTop());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mTouchY;
                if (!mDragging && mState == RefreshState.None && Math.abs(dy) > mTouchSlop) {
                    View target = mScrollTarget != null ? mScrollTarget : mContent;
                    boolean down = dy > 0;
                    if (down ? mEnableRefresh && !target.canScrollVertically(-1)
                            : mEnableLoadmore && !target.canScrollVertically(1)) {
                        mDragging = true;
                        mDragDown = down;
                        mTouchY = e.getY();
                        cancelAnimator();
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    drag(e.getY() - mTouchY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private static boolean isScroller(View view) {
        return view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView;
    }

    /** The view under (x, y) that scrolls vertically (a list, scroll view or web view), else the content. */
    private static View findScrollTarget(View view, float x, float y) {
        if (!isScroller(view) && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View found = findScrollTarget(child, x - child.getLeft(), y - child.getTop());
                    if (isScroller(found)) {
                        return found;
                    }
                }
            }
        }
        return view;
    }

    /** Follows the finger at half its distance, up to three times the header (footer) height. */
    private void drag(float dy) {
        if (mDragDown) {
            int spinner = (int) Math.min(Math.max(0, dy / 2), mHeaderHeight * 3);
            moveSpinner(spinner);
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            mHeader.onPullingDown(spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mHeaderHeight * 2);
        } else {
            // The footer is never told how far it is pulled up or released, unlike the library,
            // which calls the footer's onPullingUp and onPullReleasing.
            int spinner = (int) Math.max(Math.min(0, dy / 2), -mFooterHeight * 3);
            moveSpinner(spinner);
            setState(!mNoMoreData && -spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            mHeader.onRefreshReleased(this, mHeaderHeight, mHeaderHeight * 2);
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadReleased);
            startLoad();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    // ---------------------------------------------------------------- states

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        mHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight * 2);
        animateSpinner(mHeaderHeight);
        mHandler.post(() -> {
            if (mState == RefreshState.Refreshing) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                } else {
                    // With no refresh listener the refresh finishes at once here, while the
                    // library keeps it running for a few seconds before closing.
                    finishRefresh();
                }
            }
        });
    }

    private void startLoad() {
        setState(RefreshState.Loading);
        // Unlike the library, the footer gets no onStartAnimator call when loading starts, and
        // below, without a listener, the load finishes at once.
        animateSpinner(-mFooterHeight);
        mHandler.post(() -> {
            if (mState == RefreshState.Loading) {
                if (mLoadmoreListener != null) {
                    mLoadmoreListener.onLoadmore(this);
                } else {
                    finishLoadmore();
                }
            }
        });
    }

    private void setState(RefreshState state) {
        if (mState != state) {
            RefreshState old = mState;
            mState = state;
            if (mHeader != null) {
                mHeader.onStateChanged(this, old, state);
            }
            if (mFooter != null) {
                mFooter.onStateChanged(this, old, state);
            }
        }
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
        if (spinner > 0 && !mDragging && mState == RefreshState.None && mHeader != null) {
            mHeader.onReleasing(spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mHeaderHeight * 2);
        }
    }

    private void animateSpinner(int target) {
        cancelAnimator();
        if (mSpinner == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        mHeaderHeight = dp2px(heightDp);
        if (mHeader != null && mHeader.getView().getLayoutParams() != null) {
            mHeader.getView().getLayoutParams().height = mHeaderHeight;
        }
        requestLayout();
        return this;
    }

    /** Kept for the callers; this layout never bounces the content after a fling. */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enable) {
        mEnableOverScrollBounce = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a listener turns loading on, unless setEnableLoadmore has decided it. */
    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        if (!mManualLoadmore) {
            mEnableLoadmore = listener != null;
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        if (mHeader == null) {
            setUpChildren();
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Ends a refresh: the header shows the result for the time its onFinish asks, then closes. */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased) {
            int delay = mHeader.onFinish(this, success);
            setState(RefreshState.RefreshFinish);
            mHandler.postDelayed(() -> {
                if (mState == RefreshState.RefreshFinish) {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        if (mState == RefreshState.Loading || mState == RefreshState.LoadReleased) {
            int delay = mFooter.onFinish(this, success);
            setState(RefreshState.LoadFinish);
            mHandler.postDelayed(() -> {
                if (mState == RefreshState.LoadFinish) {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        mNoMoreData = true;
        if (mFooter != null) {
            mFooter.setNoMoreData(true);
        }
        return finishLoadmore(true);
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        if (mFooter != null) {
            mFooter.setNoMoreData(false);
        }
        return this;
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

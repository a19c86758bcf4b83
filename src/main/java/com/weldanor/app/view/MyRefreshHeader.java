/*
 * Supplies a custom pull-to-refresh header for SmartRefreshLayout as a LinearLayout that returns
 * itself from getView. Each constructor inflates R.layout.refresh_header into this view and loads
 * the R.anim.loading animation once. The layout drives the visible behaviour only through
 * onStateChanged, which shows an arrow image while pulling and an animated progress image while
 * refreshing. The drag, color and animator callbacks do nothing, horizontal drag is reported as
 * unsupported, and the spinner style is Translate.
 */
package com.weldanor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.weldanor.app.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@SuppressLint("RestrictedApi")
public class MyRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Shown while pulling and turned to 180 degrees once the pull passes the release point; hidden
     * while refreshing or loading.
     */
    protected AppCompatImageView mArrowView;
    /**
     * Hidden until a refresh starts, then shown with myAlphaAnimation running; None or a new pull
     * hides it and clears the animation.
     */
    protected AppCompatImageView mProgressView;

    /**
     * Loaded once in initView and started again on each refresh, so every refresh reuses the same
     * Animation instance.
     */
    private Animation myAlphaAnimation; // 加载动画

    public MyRefreshHeader(Context context) {
        super(context);

        // initView inflates the layout and loads the animation, and onStateChanged
        // relies on the views and animation set there.
        initView(context);
    }

    public MyRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the parent attaches the layout to the header and returns this, so
     * both findViewById calls search the header's own children.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.refresh_header, this);

        mArrowView = root.findViewById(R.id.arrow_view);
        mProgressView = root.findViewById(R.id.progress_view);

        // 加载动画
        myAlphaAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.loading
        );
        // 设置动画插值器
        myAlphaAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, which is why this
     * overload carries RequiresApi.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 刷新头的样式
     * Translate: 平移
     */
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int maxDragHeight) {
    }

    /**
     * The returned 0 is the time in milliseconds the header asks the layout to wait after
     * finishing before it closes.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    /**
     * 释放，执行刷新
     */
    @Override
    public void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    /**
     * 下拉中
     */
    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
    }

    /**
     * 释放中
     */
    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * 刷新状态改变时执行
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only newState selects what is shown; oldState is never read.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // 下拉开始执行
                mArrowView.setVisibility(VISIBLE);

                mProgressView.setVisibility(GONE);

                // animate() turns the arrow from its current angle, so an arrow left at 180 by
                // ReleaseToRefresh swings back to 0; clearAnimation stops any loading animation
                // left from an earlier refresh.
                mArrowView.animate().rotation(0);
                mProgressView.clearAnimation();
                break;
            // Both images are hidden in this state and the progress animation is stopped.
            case Loading:
                mArrowView.setVisibility(GONE);

                mProgressView.setVisibility(GONE);

                mProgressView.clearAnimation();
                break;
            // Only the rotation changes here; visibility stays as PullDownToRefresh set it.
            case ReleaseToRefresh:
                // 下拉超过设定值
                mArrowView.animate().rotation(180);
                break;
            case Refreshing:
            // Both states swap the arrow for the progress image and run the loading animation on
            // it.
            case RefreshReleased:
                // 获取数据
                mProgressView.setVisibility(VISIBLE);
                mArrowView.setVisibility(GONE);

                // 加载图标动画
                mProgressView.startAnimation(myAlphaAnimation);
                break;
            case ReleaseToTwoLevel:
                mArrowView.animate().rotation(0);
                break;
            // Any other state leaves the images exactly as the last handled state set them.
            default:
                break;
        }
    }
}

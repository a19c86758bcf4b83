/*
 * Base for the views shown at each end of a pull-to-refresh view: a subclass builds its children
 * in onCreate, reports through getContentSize how far it must be pulled, and shows progress
 * through onPull and the state methods. The constructor stores mode and direction, sizes the view
 * to wrap along the pull axis and fill across it, and only then calls onCreate. Because this runs
 * inside the superclass constructor, a subclass's own field initialisers have not yet run when
 * onCreate executes. The label, drawable, typeface and shadow setters of ILoadingLayout do nothing
 * unless a subclass overrides them.
 */
package com.mivovel.ui.view.pull.base;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.mivovel.FUtil;
import com.mivovel.ui.view.pull.interfaces.ILoadingLayout;

/**
 * 下拉刷新视图两端（头部与尾部）的加载布局基类。布局以应用的 Context 创建，
 * 由 {@link PullBase} 放到被包裹视图的前面或后面，并在拉动、释放、刷新、复位时调用对应方法。
 */
public abstract class LoadingLayoutBase extends FrameLayout implements ILoadingLayout {

    private final PullBase.Mode mMode;
    private final PullBase.Orientation mScrollDirection;

    /**
     * @param mode            PULL_FROM_START 为头部，PULL_FROM_END 为尾部
     * @param scrollDirection 拉动方向
     * @param attrs           PullBase 的属性，可为 null
     */
    public LoadingLayoutBase(PullBase.Mode mode, PullBase.Orientation scrollDirection, TypedArray attrs) {
        // No Context is passed in; the view takes its Context from FUtil.get().app().
        super(FUtil.get().app());
        mMode = mode;
        mScrollDirection = scrollDirection;
        // A horizontal pull reveals the layout's width, so it wraps width and fills height; a
        // vertical pull does the reverse.
        if (scrollDirection == PullBase.Orientation.HORIZONTAL) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        onCreate();
    }

    public PullBase.Mode getMode() {
        return mMode;
    }

    public PullBase.Orientation getScrollDirection() {
        return mScrollDirection;
    }

    /**
     * @return 刷新时需要露出的尺寸（竖直方向为高度，水平方向为宽度），拉过这个距离即可释放刷新
     */
    public abstract int getContentSize();

    /**
     * 构造时调用，用于创建子视图
     */
    protected abstract void onCreate();

    /**
     * @param scaleOfLayout 已拉出的距离与 {@link #getContentSize()} 之比
     */
    public abstract void onPull(float scaleOfLayout);

    /**
     * 拉动中，但还不够释放刷新
     */
    public abstract void pullToRefresh();

    public abstract void refreshing();

    /**
     * 已拉够距离，松手即刷新
     */
    public abstract void releaseToRefresh();

    /**
     * 回到初始状态
     */
    public abstract void reset();

    @Override
    public boolean isHeader() {
        // Only PULL_FROM_START counts as a header; any other mode, null included, counts as a
        // footer.
        return mMode == PullBase.Mode.PULL_FROM_START;
    }

    /**
     * This and the following setters are empty, so calling them on a subclass that does not
     * override them has no effect.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
    }

    @Override
    public void setTextTypeface(Typeface tf) {
    }

    @Override
    public void setShadow(int duration, @ColorInt int shaderColor) {
    }

    @Override
    public void setShadow(boolean show) {
    }
}

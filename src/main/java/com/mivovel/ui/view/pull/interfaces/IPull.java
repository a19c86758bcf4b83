/*
 * Declares the contract of a pull-to-refresh container around a view of type T: starting and
 * completing refreshes, mode and friction settings, scrolling and view visibility while
 * refreshing, header and footer loading layouts, and an empty view with its label, drawable,
 * margins and click listener. Its signatures use PullBase's nested Mode, State and listener types,
 * so implementations are tied to PullBase.
 */
package com.mivovel.ui.view.pull.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.DrawableRes;

import com.mivovel.ui.view.pull.base.LoadingLayoutBase;
import com.mivovel.ui.view.pull.base.PullBase;

public interface IPull<T extends View> {

    /**
     * Interface fields are implicitly public static final, so every implementer shares these exact
     * strings; renaming one changes the key wherever it is read or written.
     */
    String STATE_CURRENT_MODE = "ptr_current_mode";        //当前模式
    String STATE_MODE = "ptr_mode";                         //模式参数
    String STATE_STATE = "ptr_state";                       //当前状态
    String STATE_SCROLLING_REFRESHING_ENABLED = "ptr_disable_scrolling";          //禁止滚动刷新
    String STATE_SHOW_REFRESHING_VIEW = "ptr_show_refreshing_view";     //刷新显示
    String STATE_SUPER = "ptr_super";                  //父类参数

    void complete();                                //刷新完成

    void setHasPullDownFriction(boolean hasPullDownFriction);   //是否有下拉摩擦力

    void setHasPullUpFriction(boolean hasPullUpFriction);       //是否有上拉摩擦力

    void setEmptyView(View emptyView);

    void setEmptyLabel(String emptyLabel);

    void setEmptyDrawable(@DrawableRes int emptyId);

    void setEmptyDrawable(Drawable drawable);

    void setEmptyMargin(int drawableWidth, int drawableHeight, int marginTop, int margin);

    void setOnEmptyClickListener(View.OnClickListener onClickListener);

    void showEmptyView(boolean show);

    void setFooterLayout(LoadingLayoutBase footerLayout);

    void setHeaderLayout(LoadingLayoutBase headerLayout);

    /**
     * Two overloads: one selects a loading layout by the header flag, the other takes no selector.
     */
    ILoadingLayout getLoadingLayout(boolean header);

    ILoadingLayout getLoadingLayout();

    void setScrollAnimationInterpolator(Interpolator interpolator);

    /**
     * Both listener types are parameterised by T, so their callbacks are typed to the same view
     * that getPullView returns.
     */
    void setOnPullListener(PullBase.OnPullListener<T> pullListener);

    void setOnPullEventListener(PullBase.OnPullEventListener<T> pullEventListener);

    void refresh(boolean isDown);

    boolean refreshDemo();

    void refresh();

    boolean isRefreshing();

    T getPullView();

    void setFilterTouchEvents(boolean filterTouchEvents);

    void setMode(PullBase.Mode mode);

    PullBase.Mode getMode();

    PullBase.Mode getCurrentMode();

    boolean isPullToRefreshEnabled();

    void setPullToRefreshOverScrollEnabled(boolean enabled);

    boolean isPullToRefreshOverScrollEnabled();

    void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing);

    boolean isScrollingWhileRefreshingEnabled();

    boolean isShowViewWhileRefreshing();

    void setShowViewWhileRefreshing(boolean showView);

    PullBase.State getState();

    boolean getFilterTouchEvents();
}

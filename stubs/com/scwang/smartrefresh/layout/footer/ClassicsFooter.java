// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the default footer, a line of text naming the load state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows the load state as one line of grey, centred text, unlike the library's footer, which also
 * draws an arrow and a progress image; once no-more-data is set, that text holds through state
 * changes.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.GRAY);
        setText("上拉加载更多");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!mNoMoreData) {
            setText(success ? "加载完成" : "加载失败");
        }
        return mNoMoreData ? 0 : 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) {
            setText("没有更多数据了");
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                setText("释放立即加载");
                break;
            case LoadReleased:
            case Loading:
                setText("正在加载...");
                break;
            default:
                break;
        }
    }
}

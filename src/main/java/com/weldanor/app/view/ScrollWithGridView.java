/*
 * Extends GridView so that, while haveScrollbar is true (the default), measuring takes the full
 * height of all rows and stores it in the layout params; otherwise it measures as a plain
 * GridView.
 */
package com.weldanor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ScrollWithGridView extends GridView {
    private  boolean haveScrollbar=true;

    public ScrollWithGridView(Context context) {
        super(context);
    }

    public ScrollWithGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWithGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否展开全部高度（不滚动）
     **/
    public void setHaveScrollbar(boolean b){
        // Takes effect at the next measure pass; no relayout is requested here.
        this.haveScrollbar=b;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (haveScrollbar==true){
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two
            // bits store the mode; AT_MOST with it lets every row count toward the height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }
}

/*
 * Shows a full-screen popup listing industry categories, with a name and an image on each row, and
 * reports the position of the tapped row to a caller-supplied callback. setOnClick stores the
 * callback, show binds the list to a RecyclerView, and pop builds and displays the window; closing
 * the window runs the callback's dismiss hook.
 */
package com.weldanor.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.BasePopupWind;
import com.weldanor.app.widget.Toolbar;

import java.util.List;

public class IndustryPop {
    private BasePopupWind popupWindow;
    private CallBack<Integer> back;
    private Context context;

    //实例化
    public IndustryPop(Context context) {
        this.context = context;
    }

    // 设置点击事件
    public void setOnClick(CallBack<Integer> back) {
        this.back = back;
    }

    // 弹窗
    public void show(View v, List<EnterCategoryBean.ChildrenBeanX> list) {
        // Reuses the task_pop layout, looking up only its toolbar and recyclerView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle("行业分类");
        toolbar.setNavigationOnClickListener(v1 -> popupWindow.dismiss());

        // The adapter shows list in its given order; each row gets the bean's name and its litpic
        // image, loaded through GlideUtlis into the icon view.
        BaseQuickAdapter adapter = new BaseQuickAdapter<EnterCategoryBean.ChildrenBeanX, BaseViewHolder>(R.layout.adapter_category_item, list) {
            @Override
            protected void convert(BaseViewHolder holder, EnterCategoryBean.ChildrenBeanX bean) {
                holder.setText(R.id.category_name, bean.getName());

                //用于加载图片
                AppCompatImageView imageView = ((AppCompatImageView) holder.getView((R.id.icon)));
                GlideUtlis.with(context, bean.getLitpic(), imageView);
            }
        };
        // A grid with a span of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(adapter);

        // Only the position is passed on, so the caller must index into the same list it gave to
        // show; a tap does not close the popup.
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            if (back != null) back.call(i);
        });

        pop(contentView, v);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void pop(View contentView, View v) {
        // Full-size window at offset 0,0 with no gravity; an ACTION_OUTSIDE touch closes it, and
        // other touches return false and reach the list.
        popupWindow = new BasePopupWind(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor((v1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // Runs the caller's dismiss hook whenever the window closes, whether by the toolbar or by
        // an outside touch.
        popupWindow.setOnDismissListener(() -> {
            if (back != null) back.dismiss();
        });
    }
}

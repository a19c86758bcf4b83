/*
 * Binds rows for a BaseQuickAdapter whose layout id is given by the caller. convert looks up the
 * row's views, starts the marquee on the name view, shows the content row, and writes a type label
 * into category_name. The item object itself is not read.
 */
package com.weldanor.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivovel.ui.view.widget.RoundImageView;
import com.weldanor.app.R;
import com.weldanor.app.widget.MarqueTextView;

public class HomePageAdapter extends BaseQuickAdapter<Object,BaseViewHolder> {

    public HomePageAdapter(int layoutId){
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        LinearLayout titleLl = holder.getView(R.id.title_ll);
        LinearLayout contentLl = holder.getView(R.id.content_ll);
        TextView titleTv = holder.getView(R.id.title_tv);
        MarqueTextView nameTv = holder.getView(R.id.name_tv);
        TextView contentTv = holder.getView(R.id.content_tv);
        TextView categoryNameTv = holder.getView(R.id.category_name);
        nameTv.setSelected(true);//需要加入这个不然跑马灯效果不会有

        // The title row gets a click listener that does nothing when tapped.
        titleLl.setOnClickListener(v -> {

        });
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("类型:");
        contentLl.setVisibility(View.VISIBLE);
        RoundImageView ic_image_rv = holder.getView(R.id.ic_image_rv);

        // Drops one trailing 、 separator if the label ends with one. With only the prefix
        // appended, the text is set unchanged as 类型:.
        if (stringBuilder.toString().endsWith("、")) {
            categoryNameTv.setText(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
        } else {
            categoryNameTv.setText(stringBuilder.toString());
        }
    }

}

/*
 * Renders filter options as a list through BaseQuickAdapter. Each row shows a short title and,
 * optionally, its count in parentheses, and selected rows are drawn differently from unselected
 * ones. Selection comes from each item's isSelect flag, which is only read here, so the caller
 * changes the flag and refreshes the list. Taps are forwarded to a single callback registered
 * through OnItemOnclick.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.company.FilterBean;

public class FilterAdapter extends BaseQuickAdapter<FilterBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Null until the setter is called; taps are ignored while it is null.
     */
    private OnItemOnclick mOnItemClick;
    Context context;
    /**
     * Defaults to true, so the one-argument constructor shows the counts.
     */
    private boolean showTotal = true;

    /**
     * This setter has the same name as the callback interface; a later call replaces the earlier
     * listener.
     */
    public void OnItemOnclick(OnItemOnclick onItemClick) {
        this.mOnItemClick = onItemClick;
    }
    public interface OnItemOnclick {
        void setOnclickItem(View v, FilterBean.DataBean.ListBean item);
    }


    public FilterAdapter(Context context) {
        super(R.layout.adapter_filter_item);
        this.context=context;
    }

    public FilterAdapter(Context context,boolean showTotal) {
        super(R.layout.adapter_filter_item);
        this.context=context;
        this.showTotal=showTotal;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterBean.DataBean.ListBean item) {
        if (item == null) {
            return;
        }

        LinearLayout filterContent = holder.getView(R.id.filterContent);
        TextView filterName = holder.getView(R.id.filterName);
        TextView FilterTotal = holder.getView(R.id.filterTotal);
        filterName.setText(item.getShortTitle());
        // The total is wrapped in parentheses, so a total of 12 shows as "(12)".
        FilterTotal.setText("("+item.getTotal()+")");
        /*判断item当前是否选中*/
        if (!item.isSelect) {
            filterContent.setBackgroundColor(context.getResources().getColor(R.color.color_ffe6e6e6));
            filterName.setTextColor(context.getResources().getColor(R.color.color_FF000000));
            FilterTotal.setTextColor(context.getResources().getColor(R.color.color_FF000000));
        } else {
            filterContent.setBackground(context.getResources().getDrawable(R.drawable.filter_select));
            filterName.setTextColor(context.getResources().getColor(R.color.text_ff1a71ff));
            FilterTotal.setTextColor(context.getResources().getColor(R.color.text_ff1a71ff));
        }

        if(showTotal){
            FilterTotal.setVisibility(View.VISIBLE);

        }else {
            FilterTotal.setVisibility(View.GONE);
        }

        // The anonymous listener captures the item itself rather than a position, so the callback
        // receives the item that was bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.setOnclickItem(v, item);
                }
            }
        });
    }
}

/*
 * Lists job-title filter options as tappable labels styled by each item's isSelect flag. convert
 * sets the title, chooses the selected or unselected colours and background, and forwards a tap on
 * the label to the OnItemOnclick listener. Selection state is read here but never changed, so the
 * caller updates isSelect and refreshes the rows.
 */
package com.weldanor.app.adapter.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.FilterListBean;

//筛选项  可选项Adapter 职称
public class JobTitleAdapter extends BaseQuickAdapter<FilterListBean, BaseViewHolder> {

    Context context;
    private OnItemOnclick mOnItemClick;

    /**
     * Every row uses the item_expert layout.
     */
    public JobTitleAdapter(Context context) {
        super(R.layout.item_expert);
        this.context = context;

    }
    public void OnItemOnclick(OnItemOnclick mOnItemClick){
        this.mOnItemClick = mOnItemClick;
    }
    @Override
    protected void convert(BaseViewHolder helper, final FilterListBean item) {
        // A null item leaves the row unbound and without a listener.
        if (item == null) {
            return;
        }
        // The expert_name TextView is both the label and the tap target.
        TextView itemView = helper.getView(R.id.expert_name);
        itemView.setText(item.getTitle());
        // Both branches set both text colour and background, so a recycled row never keeps the
        // previous item's style: white on combin_submit when selected, color_333333 on
        // combin_item_add otherwise.
        if (item.isSelect) {
            itemView.setTextColor(context.getResources().getColor(R.color.white));
            itemView.setBackground(context.getResources().getDrawable(R.drawable.combin_submit));
        } else {
            itemView.setTextColor(context.getResources().getColor(R.color.color_333333));
            itemView.setBackground(context.getResources().getDrawable(R.drawable.combin_item_add));
        }
        // Only the label is tappable, not the whole row, and the callback gets just the item, with
        // no view.
        helper.getView(R.id.expert_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClick != null){
                    mOnItemClick.setOnclickItem(item);
                }
            }
        });
    }

    /**
     * Callback receiving the FilterListBean whose label was tapped.
     */
    public interface OnItemOnclick{
        void setOnclickItem( FilterListBean item);
    }

}

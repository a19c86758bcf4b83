/*
 * Lists selectable filter options in one of two styles: a "button" style and, for any other style
 * string, a line style with its own layout. convert draws each option's title according to
 * item.isSelect, and a tap anywhere on the row forwards the view and item to the OnItemOnclick
 * listener. The adapter never changes isSelect itself, so the caller must update the flag and
 * rebind for the highlight to change.
 */
package com.weldanor.app.adapter.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.FilterListBean;

//筛选项  可选项Adapter
public class FilterSearchAdapter extends BaseQuickAdapter<FilterListBean, BaseViewHolder> {

    Context context;
    private OnItemOnclick mOnItemClick;
    /**
     * Defaults to "button" for the one-argument constructor; it chooses the branch in convert and
     * must match the layout chosen in the constructor.
     */
    private String style = "button";

    public FilterSearchAdapter(Context context) {
        super(R.layout.item_classify_select);
        this.context = context;
    }

    /**
     * Any type other than "button", e.g. "line", gives item_classify_line and the text-only branch
     * in convert; type must not be null, or equals throws.
     */
    public FilterSearchAdapter(Context context, String type){
        super(type.equals("button") ? R.layout.item_classify_select : R.layout.item_classify_line);
        this.context = context;
        this.style = type;
    }
    public void OnItemOnclick(OnItemOnclick mOnItemClick){
        this.mOnItemClick = mOnItemClick;
    }
    @Override
    protected void convert(BaseViewHolder helper, final FilterListBean item) {
        if (item == null) {
            return;
        }

        // In button style both the background and the text colour follow isSelect: bg_blue with
        // white text when selected, bg_search_edit_text with black text otherwise.
        if(style.equals("button")) {
            helper.setText(R.id.classfy_tname_tv, item.getTitle())
                    .setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text)
                    .setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
        }else{
            // In line style only the text colour changes, text_ff1a71ff when selected and black
            // otherwise; the background is left as the layout sets it.
            TextView textView = helper.getView(R.id.classfy_tname_tv);
            textView.setText(item.getTitle());
            textView.setTextColor(ContextCompat.getColor(context, item.isSelect ? R.color.text_ff1a71ff:R.color.black));
        }
        // The whole row is the tap target, and a new listener replaces the one from any earlier
        // bind of the recycled holder.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClick != null){
                    mOnItemClick.setOnclickItem(view, item);
                }
            }
        });
    }

    /**
     * Callback receiving the tapped row view and its FilterListBean.
     */
    public interface OnItemOnclick{
        void setOnclickItem( View v, FilterListBean item);
    }

}

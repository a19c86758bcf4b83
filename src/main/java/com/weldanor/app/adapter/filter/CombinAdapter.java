/*
 * Lists the filter items the user has picked, each row showing the item's title and a delete
 * control. convert binds the title and wires the delete control so a tap passes that row's
 * FilterListBean to the OnItemOnclick listener. The two-argument constructor can hide the delete
 * control on every row.
 */
package com.weldanor.app.adapter.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.FilterListBean;

/**
 * 筛选项  已选项Adapter
 */
public class CombinAdapter extends BaseQuickAdapter<FilterListBean, BaseViewHolder> {

    Context context;
    private CombinAdapter.OnItemOnclick mOnItemClick;

    /**
     * Fixed per instance by the constructor; when false, convert hides the delete control on every
     * row.
     */
    private boolean showDelete = true;

    public CombinAdapter(Context context) {
        super(R.layout.adapter_combin_item);
        this.context = context;
    }

    public CombinAdapter(Context context, boolean showDelete) {
        super(R.layout.adapter_combin_item);
        this.context = context;
        this.showDelete = showDelete;
    }

    /**
     * Stores the listener; it may be set after rows are bound, because the click handler reads the
     * field at tap time.
     */
    public void OnItemOnclick(CombinAdapter.OnItemOnclick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }
    @Override
    protected void convert(BaseViewHolder helper, final FilterListBean item) {
        // A null item leaves the row unbound and without a click listener.
        if (item == null) {
            return;
        }
        TextView tName = helper.getView(R.id.name_tv);
        tName.setText(item.getTitle());

        // Only hides and never sets VISIBLE, which holds because showDelete cannot change after
        // construction, so every row gets the same treatment.
        if (!showDelete) {
            helper.getView(R.id.delete_item).setVisibility(View.GONE);
        }
        // The listener is attached even when the control is hidden; a GONE view cannot be tapped,
        // so it has no effect then.
        helper.getView(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if(mOnItemClick != null){
                    mOnItemClick.setOnclickItem(item);
                }
            }
        });
    }

    public interface OnItemOnclick{
        void setOnclickItem(FilterListBean item);
    }

}

/*
 * Fills each member row with the member's role text and head image, using a default logo when no
 * image path is set.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.my.MyProjectDetailBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.CircleImageView;

public class ProjectMemberAdapter extends BaseQuickAdapter<MyProjectDetailBean.DataBean.MemberBean, BaseViewHolder> {
    Context context;

    public ProjectMemberAdapter(Context context) {
        // BaseQuickAdapter inflates this layout for every row.
        super(R.layout.adapter_projects_member_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyProjectDetailBean.DataBean.MemberBean item) {
        // A null entry leaves the row untouched, so a recycled view keeps its previous content.
        if (item == null) return;
        TextView name = helper.getView(R.id.name);
        CircleImageView head = helper.getView(R.id.head);
        name.setText(item.getUserRole());
        // Both branches set the image, so a reused row never shows another member's picture; a
        // null or empty path falls back to the default logo.
        if (item.getUserHeadimg() != null && !item.getUserHeadimg().equals("")) {
            GlideUtlis.with(context, item.getUserHeadimg(), head);
        } else {
            head.setImageResource(R.mipmap.default_logo);
        }
    }
}

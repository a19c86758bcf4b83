/*
 * Renders each process sheet row with its name, status text, a labelled remark and an icon,
 * falling back to a bundled sheet icon when no icon path is set. The lastRecord flag controls
 * whether the row's bottom view is shown.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.my.MyProjectDetailBean;
import com.weldanor.app.utils.GlideUtlis;

public class ProjectSheetAdapter extends BaseQuickAdapter<MyProjectDetailBean.DataBean.ProcessBean, BaseViewHolder> {
    Context context;

    public ProjectSheetAdapter(Context context) {
        super(R.layout.adapter_projects_sheet_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyProjectDetailBean.DataBean.ProcessBean item) {
        TextView sheetName_tv = helper.getView(R.id.sheetName_tv);
        ImageView ico_iv = helper.getView(R.id.ico_iv);
        TextView status_tv = helper.getView(R.id.status_tv);
        TextView remark_tv = helper.getView(R.id.remark_tv);
        sheetName_tv.setText(item.getSheetName());
        status_tv.setText(item.getSheetStatus());
        // The remark is prefixed with a fixed Chinese label.
        remark_tv.setText("备注：" + item.getRemark());
        // A null or empty icon path uses the bundled icon. Setting an image in both branches keeps
        // recycled rows from showing a stale icon.
        if (item.getSheetIcon() != null && !item.getSheetIcon().equals("")) {
            GlideUtlis.with(context, item.getSheetIcon(), ico_iv);
        } else {
            ico_iv.setImageResource(R.mipmap.icon_sheet);
        }
        View bottom = helper.getView(R.id.bottom);
        // Entries flagged lastRecord hide the bottom view with GONE; all others show it.
        bottom.setVisibility(item.lastRecord ? View.GONE : View.VISIBLE);
    }
}

/*
 * Shows the progress stages of a project detail as a plain list with no click handling. Each row's
 * RecommendHolder writes the stage number, creation time, title and content of its StageBean into
 * four text views.
 */
package com.weldanor.app.adapter.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.vip.VipDetailBean;

public class VipStageAdapter extends BaseVHAdapter<VipDetailBean.DataBean.StageBean, VipStageAdapter.ViewHolder> {


    public VipStageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same stage layout, and viewType is not consulted.
        return new RecommendHolder(mInflater.inflate(R.layout.item_vip_stage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipDetailBean.DataBean.StageBean item = getItem(position);
        holder.bindData(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(VipDetailBean.DataBean.StageBean item) {

        }
    }

    class RecommendHolder extends ViewHolder {

        TextView number;
        TextView progress_at;
        TextView progress_title;
        TextView progress_content;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.progress_number);
            progress_at = itemView.findViewById(R.id.progress_at);
            progress_title = itemView.findViewById(R.id.progress_title);
            progress_content = itemView.findViewById(R.id.progress_content);
        }

        @Override
        void bindData(VipDetailBean.DataBean.StageBean item) {

            // String.valueOf turns the number into text first, because an int passed straight to
            // setText would be read as a string resource id.
            number.setText(String.valueOf(item.getNum()));
            progress_at.setText(item.getCreate_at());
            progress_title.setText(item.getTitle());
            progress_content.setText(item.getContent());

        }
    }

}

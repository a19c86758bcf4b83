/*
 * Shows project entries in a list with an unread-message badge, labelled code and class, area and
 * date, and reports taps over the EventBus. onCreateViewHolder always inflates a
 * ProjectChatHolder, and onBindViewHolder hands the item from getItem to bindData. A tap posts a
 * ProjectItemHolderClickEvent with the row position read at tap time.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.my.MyProjectBean;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class ProjectChatAdapter extends BaseVHAdapter<MyProjectBean.DataBean.ListBean, ProjectChatAdapter.ViewHolder> {

    public ProjectChatAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectChatHolder(mInflater.inflate(R.layout.adapter_project_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData so the adapter can bind through the base type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(MyProjectBean.DataBean.ListBean data) {

        }
    }

    class ProjectChatHolder extends ViewHolder {

        private ViewGroup contentLayout;
        private TextView dot;
        private TextView name_tv;
        private TextView code;
        private TextView categoryName;
        private TextView service_area;
        private TextView create_at_tv;

        ProjectChatHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            dot = itemView.findViewById(R.id.dot);
            name_tv = itemView.findViewById(R.id.name_tv);
            code = itemView.findViewById(R.id.code);
            categoryName = itemView.findViewById(R.id.category_name);
            service_area = itemView.findViewById(R.id.service_area);
            create_at_tv = itemView.findViewById(R.id.create_at_tv);
        }


        @Override
        void bindData(MyProjectBean.DataBean.ListBean data) {
            // The badge shows only for a positive count: 3 gives a visible "3", while 0 or a
            // negative value hides it with GONE so it takes no space. Both branches set
            // visibility, so a recycled row never keeps an old badge.
            if (data.unReadMessageCount > 0) {
                dot.setVisibility(View.VISIBLE);
                dot.setText(data.unReadMessageCount + "");
            } else {
                dot.setVisibility(View.GONE);
            }
            name_tv.setText(data.getTitle());
            // Code and class name get fixed Chinese label prefixes; the area text is shown as is.
            code.setText("编号：" + data.getCode());
            categoryName.setText("类别：" + data.getClassName());
            service_area.setText(data.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(data.getCreateAt(), "yyyy-MM-dd"));
            contentLayout.setOnClickListener(view -> {
                // Read at tap time; a negative value means the holder no longer maps to a row, so
                // nothing is posted.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ProjectChatAdapter.ProjectItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Carries only the tapped row position; subscribers look up the item themselves.
     */
    public static class ProjectItemHolderClickEvent {
        public int position;

        ProjectItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

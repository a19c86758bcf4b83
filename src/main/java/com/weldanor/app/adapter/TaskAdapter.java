/*
 * Binds task items into adapter_task_item rows showing title, industry, area, creation date and a
 * status name. onCreateViewHolder always creates a TaskHolder, and onBindViewHolder forwards the
 * item to its bindData. That method also colors the status text from the numeric status and, for
 * status 3, from the log id. A click posts the row's adapter position on the default EventBus as a
 * TaskItemHolderClickEvent, so the owner of the list must subscribe to act on it.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.internal.TaskBean;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class TaskAdapter extends BaseVHAdapter<TaskBean.DataBean.ListBean, TaskAdapter.ViewHolder> {

    public TaskAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TaskAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskAdapter.TaskHolder(mInflater.inflate(R.layout.adapter_task_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Placeholder base type with an empty bindData, so onBindViewHolder can dispatch to TaskHolder
     * without casting.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View view) {
            super(view);
        }

        void bindData(TaskBean.DataBean.ListBean bean) {

        }
    }

    class TaskHolder extends TaskAdapter.ViewHolder {
        private ViewGroup contentLayout;
        /**
         * These fields are package-private and named after their layout ids, unlike the private
         * contentLayout.
         */
        TextView name_tv,industry_name,service_area,create_at_tv,statusTv;

        TaskHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.content_ll);
            name_tv = view.findViewById(R.id.name_tv);
            industry_name = view.findViewById(R.id.industry_name);
            service_area = view.findViewById(R.id.service_area);
            create_at_tv = view.findViewById(R.id.create_at_tv);
            statusTv = view.findViewById(R.id.status);
        }

        @Override
        void bindData(TaskBean.DataBean.ListBean bean) {
            name_tv.setText(bean.getTitle());
            industry_name.setText(bean.getIndustryName());
            service_area.setText(bean.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd"));
            statusTv.setText(bean.getStatusName());

            // Status 0 and 4 use color_808080, 1 uses text_red and 2 uses color_ff0174d9; status 3
            // depends on the log id below. Any other status matches no case, so the text keeps
            // whatever color the recycled view last had.
            int status = bean.getStatus();
            switch (status){
                case 0:
                    // Colors are read through the App instance's Resources, not the row's context;
                    // the single-argument getColor resolves them without a theme.
                    statusTv.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                    break;
                case 1:
                    statusTv.setTextColor(App.getInitialize().getResources().getColor(R.color.text_red));
                    break;
                case 2:
                    statusTv.setTextColor(App.getInitialize().getResources().getColor(R.color.color_ff0174d9));
                    break;
                case 3:
                    // For example, status 3 with logid 7 gets color_ff0174d9, while logid 0 or -1
                    // gets color_808080.
                    if (bean.getLogid() > 0){
                        statusTv.setTextColor(App.getInitialize().getResources().getColor(R.color.color_ff0174d9));
                    }else{
                        statusTv.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                        }
                    break;
                case 4:
                    statusTv.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                    break;
            }

            // The listener is rebound on each bind. The position is resolved at click time, and
            // NO_POSITION (-1) clicks are ignored.
            contentLayout.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new TaskAdapter.TaskItemHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    /**
     * Carries the clicked adapter position to subscribers.
     */
    public static class TaskItemHolderClickEvent {
        public int position;

        TaskItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

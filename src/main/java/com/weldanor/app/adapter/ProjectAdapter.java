package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.my.MyProjectBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists project rows with an unread badge. Taps are posted as this adapter's own
 * ProjectItemHolderClickEvent.
 */
public class ProjectAdapter extends BaseVHAdapter<MyProjectBean.DataBean.ListBean, ProjectAdapter.ViewHolder> {

    public ProjectAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only ProjectHolder is created, so the empty base bindData is never the one called.
        return new ProjectHolder(mInflater.inflate(R.layout.adapter_project_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(MyProjectBean.DataBean.ListBean data) {

        }
    }

    /**
     * This class is non-static so it can reach the adapter's mContext for image loading.
     */
    class ProjectHolder extends ViewHolder {

        private ViewGroup contentLayout;
        private RoundImageView ic_image_rv;
        private TextView dot;
        private TextView name_tv;
        private TextView code;
        private TextView categoryName;
        private TextView service_area;
        private TextView create_at_tv;
        private TextView sheet;

        ProjectHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
            dot = itemView.findViewById(R.id.dot);
            name_tv = itemView.findViewById(R.id.name_tv);
            code = itemView.findViewById(R.id.code);
            categoryName = itemView.findViewById(R.id.category_name);
            service_area = itemView.findViewById(R.id.service_area);
            create_at_tv = itemView.findViewById(R.id.create_at_tv);
            sheet = itemView.findViewById(R.id.sheet);
        }


        @Override
        void bindData(MyProjectBean.DataBean.ListBean data) {
            if (data.getLitpic() != null && !data.getLitpic().equals("")) {
                GlideUtlis.with(mContext, data.getLitpic(), ic_image_rv);
            } else {
                ic_image_rv.setImageDrawable(null);
            }
            // Both branches set the visibility, so a recycled row never keeps the previous
            // project's badge.
            if (data.unReadMessageCount > 0) {
                dot.setVisibility(View.VISIBLE);
                // Appending "" turns the count into a String. setText(int) would treat the number
                // as a string resource id and fail.
                dot.setText(data.unReadMessageCount + "");
            } else {
                dot.setVisibility(View.GONE);
            }
            name_tv.setText(data.getTitle());
            code.setText("编号：" + data.getCode());
            categoryName.setText("类别：" + data.getClassName());
            service_area.setText(data.getAreaInfo());
            if (data.getSheetName() != null && !data.getSheetName().isEmpty()) {
                sheet.setText("进度：" + data.getSheetStatus());
            }
            create_at_tv.setText(TimeUtil.formatData(data.getCreateAt(), "yyyy-MM-dd"));
            // The position is read at tap time, so it reflects rows added or removed after this
            // bind.
            contentLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // NO_POSITION (-1) means the holder has no current row, and the tap is ignored.
                if (position >= 0) {
                    EventBus.getDefault().post(new ProjectItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * This is a different class from ProjectChatAdapter.ProjectItemHolderClickEvent despite the
     * same simple name. EventBus delivers by class, so subscribers must import the right one.
     */
    public static class ProjectItemHolderClickEvent {
        public int position;

        ProjectItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

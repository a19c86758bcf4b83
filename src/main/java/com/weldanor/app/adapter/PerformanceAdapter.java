/*
 * Shows PerformanceBean list entries as read-only adapter_performance_item rows with an image, a
 * title, a description, an area and a date. onCreateViewHolder always creates a PerformanceHolder,
 * and onBindViewHolder passes the item at the position to its bindData. That method loads or
 * clears the image, fills the texts and installs a row click listener. The listener posts a
 * PerformanceItemHolderClickEvent through EventBus with the position current at tap time.
 */
package com.weldanor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.enter.PerformanceBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class PerformanceAdapter extends BaseVHAdapter<PerformanceBean.DataBean.ListBean, PerformanceAdapter.ViewHolder> {

    public PerformanceAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PerformanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PerformanceHolder(mInflater.inflate(R.layout.adapter_performance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Static here because the base holder needs nothing from the adapter. PerformanceHolder stays
     * inner since it reads mContext.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View resultView) {
            super(resultView);
        }

        //子类继承
        void bindData(PerformanceBean.DataBean.ListBean item) {
        }
    }

    /**
     * Inner holder binding one row, with no action buttons.
     */
    class PerformanceHolder extends PerformanceAdapter.ViewHolder {
        private ViewGroup contentLayout;
        RoundImageView ic_image_rv;
        TextView name_tv;
        TextView content_tv;
        TextView area_info;
        TextView create_at_tv;

        PerformanceHolder(@NonNull View resultView) {
            super(resultView);
            contentLayout = resultView.findViewById(R.id.content_ll);

            ic_image_rv = resultView.findViewById(R.id.ic_image_rv);
            name_tv = resultView.findViewById(R.id.name_tv);
            content_tv = resultView.findViewById(R.id.content_tv);
            area_info = resultView.findViewById(R.id.area_info);
            create_at_tv = resultView.findViewById(R.id.create_at_tv);
        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(PerformanceBean.DataBean.ListBean item) {
            // A null or empty litpic loads nothing and clears the recycled row's image.
            if (item.getLitpic() != null && !item.getLitpic().isEmpty()) {
                GlideUtlis.with(mContext, item.getLitpic(), ic_image_rv);
            } else {
                // Clearing through Glide cancels any request still loading into this view, so an
                // earlier item's image cannot arrive after the rebind. The drawable is then
                // emptied explicitly.
                Glide.with(ic_image_rv.getContext()).clear(ic_image_rv);
                ic_image_rv.setImageDrawable(null);
            }

            name_tv.setText(item.getTitle());
            content_tv.setText(item.getDescription());
            // The area is shown as raw text, with no label prefix.
            area_info.setText(item.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));

            //点击条目详情事件
            contentLayout.setOnClickListener(v -> {
                // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed, and
                // the check skips posting for it.
                final int position = getAdapterPosition();
                if (position >= 0) {
                    PerformanceAdapter.PerformanceItemHolderClickEvent event = new PerformanceAdapter.PerformanceItemHolderClickEvent(position);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }


    /**
     * The only event this adapter posts. Subscribers receive just the position and resolve the
     * item from the adapter.
     */
    public static class PerformanceItemHolderClickEvent {
        public int position;

        PerformanceItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

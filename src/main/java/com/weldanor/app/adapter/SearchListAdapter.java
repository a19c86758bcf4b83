/*
 * Shows mixed search results, each with name, industry, service, date, an icon picked by its
 * numeric type and an optional tag picked by its object type, and reports taps through the
 * EventBus. onCreateViewHolder always creates an InternalListHolder, and onBindViewHolder passes
 * the item from getItem to bindData. A tap posts an ItemHolderClickEvent with the row position
 * read at tap time.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class SearchListAdapter extends BaseVHAdapter<SearchBean.DataBean.ListBean, SearchListAdapter.ViewHolder> {

    public SearchListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InternalListHolder(mInflater.inflate(R.layout.adapter_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData so binding goes through one type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(SearchBean.DataBean.ListBean data) {

        }
    }

    class InternalListHolder extends ViewHolder {

        TextView name_tv;
        TextView industry_name;
        TextView service_area;
        TextView create_at_tv;
        AppCompatImageView ic_image_rv;
        TextView tvNone;
        private ViewGroup contentLayout;

        InternalListHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            name_tv = itemView.findViewById(R.id.name_tv);
            industry_name = itemView.findViewById(R.id.industry_name);
            service_area = itemView.findViewById(R.id.service_area);
            create_at_tv = itemView.findViewById(R.id.create_at_tv);
            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
            tvNone = itemView.findViewById(R.id.tvNone);
        }


        @Override
        void bindData(SearchBean.DataBean.ListBean data) {
            name_tv.setText(data.getName());
            industry_name.setText(data.getIndustryName());
            service_area.setText(data.getServiceName());
            create_at_tv.setText(TimeUtil.formatData(data.getCreateAt(), "yyyy-MM-dd"));
            // Types 0 to 3 each map to their own icon, and anything else, such as 7 or -1, gets
            // the fallback icon. Every branch sets an image, so recycled rows never keep a stale
            // one.
            if (data.getType() == 0) {
                ic_image_rv.setImageResource(R.mipmap.icon_source_0);
            } else if (data.getType() == 1) {
                ic_image_rv.setImageResource(R.mipmap.icon_source_1);
            } else if (data.getType() == 2) {
                ic_image_rv.setImageResource(R.mipmap.icon_task);
            } else if (data.getType() == 3) {
                ic_image_rv.setImageResource(R.mipmap.icon_vip);
            } else {
                ic_image_rv.setImageResource(R.mipmap.biding);
            }
            // objectType must be non-null because equals is called on it. "task" shows the status
            // text, "source" shows the category name, and any other value hides the tag with GONE.
            // Visibility is set in every branch, so a recycled row does not keep a tag from an
            // earlier item.
            if (data.getObjectType().equals("task")) {
                tvNone.setText(data.getStatusTxt());
                tvNone.setVisibility(View.VISIBLE);
            } else if (data.getObjectType().equals("source")) {
                tvNone.setText(data.getCategoryName());
                tvNone.setVisibility(View.VISIBLE);
            } else {
                tvNone.setVisibility(View.GONE);
            }

            contentLayout.setOnClickListener(view -> {
                // A negative position means the holder is no longer bound to a row, so the tap is
                // dropped.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });

        }
    }

    /**
     * Carries only the row position; subscribers look up the result item themselves.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

/*
 * Shows a list of people in a RecyclerView, one row per entry, with name, ID number, registration
 * category, practicing seal number, registration major and an optional job title.
 * onCreateViewHolder always inflates the employee row layout into a RecommendHolder, and
 * onBindViewHolder hands the entry at that position to its bindData. A tap on the row is not
 * handled here; it is posted on the default EventBus as this adapter's own ItemHolderClickEvent
 * carrying the row position, so a subscriber has to look the entry up again by that position.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.company.EmployeeBean;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描 述：人员
 */
public class EmployeeAdapter extends BaseVHAdapter<EmployeeBean.DataBean.ListBean, EmployeeAdapter.ViewHolder> {

    public EmployeeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder type.
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_employee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        TextView mName, id_no_tv, regist_category_tv, practicing_seal_no_tv, regist_major_tv, job_title_tv;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            mName = itemView.findViewById(R.id.name_tv);
            id_no_tv = itemView.findViewById(R.id.id_no_tv);
            regist_category_tv = itemView.findViewById(R.id.regist_category_tv);
            practicing_seal_no_tv = itemView.findViewById(R.id.practicing_seal_no_tv);
            regist_major_tv = itemView.findViewById(R.id.regist_major_tv);
            job_title_tv = itemView.findViewById(R.id.job_title_tv);
        }

        @Override
        void bindData(EmployeeBean.DataBean.ListBean item) {
            mName.setText(item.getName());
            id_no_tv.setText(item.getIdNo());
            regist_category_tv.setText(item.getRegistCategory());
            practicing_seal_no_tv.setText(item.getPracticingSealNo());
            regist_major_tv.setText(item.getRegistMajor());
            // An empty job title hides its view instead of leaving a blank line; because holders
            // are reused, the else branch must set VISIBLE again or a row recycled from one with
            // an empty title would stay hidden.
            if (item.getJobTitle().isEmpty()) {
                job_title_tv.setVisibility(View.GONE);
            } else {
                job_title_tv.setText(item.getJobTitle());
                job_title_tv.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind, and the position is read when the tap happens
            // rather than captured here, so it reflects moves or removals made since binding.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 (NO_POSITION) when the holder is no longer tied to
                // an adapter position, for example during removal, and such taps are dropped.
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Base holder whose bindData does nothing; the adapter is typed on it and RecommendHolder
     * supplies the real binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(EmployeeBean.DataBean.ListBean item) {
        }
    }

    /**
     * Each adapter nests its own event class, so EventBus subscribers can tell this list's clicks
     * from the other adapters' clicks by type.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

/*
 * Lists honours in a RecyclerView, each row showing the award name, the department and the award
 * year. Every row is a RecommendHolder built from the honour layout and filled by bindData with
 * the entry at its position. Tapping a row posts this adapter's ItemHolderClickEvent with the
 * current position on the default EventBus and leaves the reaction to subscribers.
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
import com.weldanor.app.bean.company.HonorBean;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描 述：荣誉
 * </p>
 */
public class HonorAdapter extends BaseVHAdapter<HonorBean.DataBean.ListBean, HonorAdapter.ViewHolder> {


    public HonorAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_honor_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        TextView mName, department, award_year;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            mName = itemView.findViewById(R.id.name_tv);
            department = itemView.findViewById(R.id.department_tv);
            award_year = itemView.findViewById(R.id.award_year_tv);
        }

        @Override
        void bindData(HonorBean.DataBean.ListBean item) {
            mName.setText(item.getAwardName());
            department.setText(item.getDepartment());
            // String.valueOf turns the year into text; a bare int passed to setText would be
            // looked up by Android as a string resource ID.
            award_year.setText(String.valueOf(item.getAwardYear()));
            contentLayout.setOnClickListener(v -> {
                // The position is read when the tap happens; -1 marks a holder no longer bound to
                // a position, so the tap is dropped.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Base holder with an empty bindData; only RecommendHolder is ever created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(HonorBean.DataBean.ListBean item) {
        }
    }

    /**
     * Each adapter has its own event type, which lets subscribers pick out honour clicks by class.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

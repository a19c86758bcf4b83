/*
 * Lists project performance records in a RecyclerView. Each row shows the title and then either a
 * company block (project leader, bid amount, bid date) or a team block (project type, area,
 * industry, end time, content). Which block appears is decided once per adapter by enterType,
 * which the constructor sets and every bind reads. Each row is a RecommendHolder from the new
 * performance layout, and a row tap posts this adapter's ItemHolderClickEvent with the position on
 * the default EventBus.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.company.PerformanceBean;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描 述：业绩
 * </p>
 */
public class PerformanceAdapter extends BaseVHAdapter<PerformanceBean.DataBean.ListBean, PerformanceAdapter.ViewHolder> {

    private int enterType; //1：企业，2：团队

    /**
     * This constructor leaves enterType at 0, which matches neither branch in bindData. Rows then
     * show only the title, plus whichever groups the layout itself makes visible.
     */
    public PerformanceAdapter(Context context) {
        super(context);
    }

    /**
     * enterType stays fixed for the adapter's life and has no setter, so switching between the two
     * blocks needs a new adapter.
     */
    public PerformanceAdapter(Context context, int enterType) {
        super(context);
        this.enterType = enterType;

    }

    @NonNull
    @Override
    public PerformanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PerformanceAdapter.RecommendHolder(mInflater.inflate(R.layout.adapter_performance_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        /**
         * The title is shown in a RadioButton rather than a TextView; here it is only given text.
         */
        RadioButton mName;
        TextView project_leader, winning_bid_amount, winning_bid_date, team_industry, team_area, team_major, team_end_time, team_description;
        /**
         * These are the two containers; bindData shows one and hides the other.
         */
        LinearLayout company_data, team_data;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            mName = itemView.findViewById(R.id.name_tv);
            project_leader = itemView.findViewById(R.id.project_leader_tv);
            winning_bid_amount = itemView.findViewById(R.id.winning_bid_amount_tv);
            winning_bid_date = itemView.findViewById(R.id.winning_bid_date_tv);

            //团队数据
            company_data = itemView.findViewById(R.id.company_data);
            team_data = itemView.findViewById(R.id.team_data);
            team_industry = itemView.findViewById(R.id.team_industry);
            team_area = itemView.findViewById(R.id.team_area);
            team_major = itemView.findViewById(R.id.team_major);
            team_end_time = itemView.findViewById(R.id.team_end_time);
            team_description = itemView.findViewById(R.id.team_description);
        }

        @Override
        void bindData(PerformanceBean.DataBean.ListBean item) {
            // A single space is put before the title, so a title "Bridge" is shown as " Bridge".
            mName.setText(" " + item.getTitle());
            if (enterType == 1) {
                // Each branch sets both containers, so a recycled holder cannot keep the other
                // mode's block visible.
                company_data.setVisibility(View.VISIBLE);
                team_data.setVisibility(View.GONE);
                project_leader.setText(item.getProjectLeader());
                // An empty amount shows "--"; otherwise the "万元" unit is appended, so "120"
                // becomes "120万元".
                if (item.getWinningBidAmount().isEmpty()) {
                    winning_bid_amount.setText("--");
                } else {
                    winning_bid_amount.setText(item.getWinningBidAmount() + "万元");
                }
                winning_bid_date.setText(item.getWinningBidDate());
            } else if (enterType == 2) {
                team_data.setVisibility(View.VISIBLE);
                company_data.setVisibility(View.GONE);
                // The team fields are filled from differently named getters: the project type name
                // goes into team_industry and the industry name into team_major.
                team_industry.setText(item.getProjectTypeName());
                team_area.setText(item.getAreaInfo());
                team_major.setText(item.getIndustryName());
                team_end_time.setText(item.getEndTime());
                team_description.setText(item.getContent());
            }

            // The position is read when the tap happens; -1 means the holder is detached, so the
            // tap is ignored.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new PerformanceAdapter.ItemHolderClickEvent(position));
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(PerformanceBean.DataBean.ListBean item) {
        }
    }

    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

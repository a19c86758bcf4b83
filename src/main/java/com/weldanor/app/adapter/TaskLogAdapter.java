/*
 * Binds task log items into adapter_log_item rows showing a logo, object name, price and time.
 * TaskLogHolder loads the logo through GlideUtlis with the adapter's mContext and shows the status
 * image only for status 1. It formats the price as a floored two-decimal amount with thousands
 * grouping. Unlike its sibling adapters, a click posts a LogItemHolderClickEvent holding the
 * item's object id and company id instead of a position, so subscribers need not look the item up
 * in the list.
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
import com.weldanor.app.bean.internal.TaskLogBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class TaskLogAdapter extends BaseVHAdapter<TaskLogBean.DataBean.ListBean, TaskLogAdapter.ViewHolder> {
    public TaskLogAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskLogHolder(mInflater.inflate(R.layout.adapter_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, so onBindViewHolder dispatches to TaskLogHolder without
     * a cast.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View view) {
            super(view);
        }

        void bindData(TaskLogBean.DataBean.ListBean bean) {

        }
    }


    class TaskLogHolder extends TaskLogAdapter.ViewHolder {
        RoundImageView ic_image_rv;
        AppCompatImageView status;
        TextView name_tv, price, create_at_tv;
        private ViewGroup contentLayout;

        TaskLogHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.content_ll);
            ic_image_rv = view.findViewById(R.id.ic_image_rv);
            status = view.findViewById(R.id.status);
            name_tv = view.findViewById(R.id.name_tv);
            price = view.findViewById(R.id.price);
            create_at_tv = view.findViewById(R.id.create_at);
        }

        @Override
        void bindData(TaskLogBean.DataBean.ListBean bean) {
            // A null or empty logo skips the image load and clears ic_image_rv.
            if (bean.getLogo() != null && !bean.getLogo().isEmpty()) {
                GlideUtlis.with(mContext, bean.getLogo(), ic_image_rv);
            } else {
                ic_image_rv.setImageDrawable(null);
            }
            name_tv.setText(bean.getObjectName());

            // Status 1 shows the status image; every other value hides it with GONE, so it takes
            // no layout space.
            if (bean.getStatus() == 1) {
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
            // Pattern "#,##0.00" groups thousands and always prints two decimals, so 1234.567
            // becomes "1,234.56" after flooring and 1200 becomes "1,200.00".
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // FLOOR rounds toward negative infinity, so for positive amounts extra decimals are
            // cut off: 9.999 shows as 9.99, not 10.00.
            df.setRoundingMode(RoundingMode.FLOOR);
            String price = df.format(new BigDecimal(bean.getPrice()));
            // A whole amount loses its ".00": "1,200.00" is displayed as "1,200" between the label
            // and the unit.
            this.price.setText("报价金额：" + price.replace(".00", "").replace(".0", "") + "元");
            String date = "报价时间：" + TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd HH:mm");
            create_at_tv.setText(date);

            // The bean is captured at bind time, so the posted ids belong to the item this row was
            // last bound to. The position check only drops clicks on a detached holder
            // (NO_POSITION, -1).
            contentLayout.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new LogItemHolderClickEvent(bean.getObjectId(), bean.getCompanyId()));
                }
            });
        }
    }


    /**
     * teamId is filled from getObjectId, so subscribers receive the object id under this field
     * name.
     */
    public static class LogItemHolderClickEvent {
        public int teamId;
        public int companyId;

        LogItemHolderClickEvent(int teamId, int companyId) {
            this.teamId = teamId;
            this.companyId = companyId;
        }
    }
}

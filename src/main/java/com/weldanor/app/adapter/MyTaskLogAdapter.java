/*
 * Shows MyLogBean list entries as read-only adapter_my_log_item rows with a title, a formatted
 * price, a status text and a date/time. onCreateViewHolder always builds a LogHolder, and
 * onBindViewHolder passes the item at the position to LogHolder.bindData. The only interaction is
 * a tap on the row, which posts a LogItemHolderClickEvent through EventBus carrying the row's
 * position at tap time.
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
import com.weldanor.app.bean.internal.MyLogBean;
import com.weldanor.app.utils.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class MyTaskLogAdapter extends BaseVHAdapter<MyLogBean.DataBean.ListBean, MyTaskLogAdapter.ViewHolder> {

    public MyTaskLogAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyTaskLogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LogHolder(mInflater.inflate(R.layout.adapter_my_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyTaskLogAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, so onBindViewHolder can dispatch to LogHolder through
     * the shared type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View resultView) {
            super(resultView);
        }

        //子类继承
        void bindData(MyLogBean.DataBean.ListBean item) {
        }
    }


    /**
     * Has no action buttons, so unlike the other adapters' holders it keeps no ItemHolder.
     */
    class LogHolder extends MyTaskLogAdapter.ViewHolder {
        private ViewGroup contentLayout;
        TextView status;
        TextView name_tv;
        TextView price;
        TextView create_at_tv;

        LogHolder(@NonNull View resultView) {
            super(resultView);
            contentLayout = resultView.findViewById(R.id.content_ll);

            status = resultView.findViewById(R.id.status);
            name_tv = resultView.findViewById(R.id.name_tv);
            price = resultView.findViewById(R.id.price);
            create_at_tv = resultView.findViewById(R.id.create_at);

        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(MyLogBean.DataBean.ListBean item) {
            name_tv.setText(item.getTitle());

            // Formats with grouping and exactly two decimals, truncating extra digits toward
            // negative infinity. In a locale with comma grouping and dot decimals, 1234.567
            // becomes 1,234.56.
            DecimalFormat df = new DecimalFormat("#,##0.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            String quoTa = df.format(new BigDecimal(item.getPrice()));
            // Removing ".00" drops the decimals from whole amounts only. 2000 formats as 2,000.00
            // and is shown as 2,000, while 1234.5 keeps 1,234.50.
            price.setText("报价金额："+quoTa.replace(".00","")+"元");

            // setText resets the label before the append calls. Without it, a recycled row would
            // accumulate status words from earlier binds. Codes outside 1 to 4 leave only the
            // prefix.
            status.setText("状态：");
            if (item.getTaskStatus() == 1) {
                status.append("投标中");
            }else if (item.getTaskStatus() == 2) {
                status.append("选标中");
            }else if (item.getTaskStatus() == 3) {
                status.append("已结束");
            }else if (item.getTaskStatus() == 4) {
                status.append("已下架");
            }

            // Unlike the other lists, the time of day is included, using the yyyy-MM-dd HH:mm
            // pattern.
            create_at_tv.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd HH:mm"));

            //点击条目详情事件
            contentLayout.setOnClickListener(v -> {
                // A negative position means the holder is no longer bound to an adapter slot
                // (NO_POSITION), so the tap is dropped.
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyTaskLogAdapter.LogItemHolderClickEvent event = new MyTaskLogAdapter.LogItemHolderClickEvent(position);
                    EventBus.getDefault().post(event);
                }
            });

        }
    }

    /**
     * The only event this adapter posts. It is received only by subscribers declared for this
     * exact class.
     */
    public static class LogItemHolderClickEvent {
        public int position;

        LogItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

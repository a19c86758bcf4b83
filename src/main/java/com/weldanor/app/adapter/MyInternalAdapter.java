/*
 * Shows MyInternalBean list entries in a RecyclerView, one adapter_internal_item row each, and
 * reports taps through EventBus rather than through callbacks. onCreateViewHolder always builds an
 * InternalHolder. onBindViewHolder hands the item at the position to that holder's bindData, which
 * fills the texts and the status icon and installs three click listeners. Each listener reads the
 * holder's current position when the tap happens. It then posts either an
 * InternalItemHolderClickEvent for the row body or an ItemHolderClickEvent tagged "detail" or
 * "refuse". Subscribers get only the position and must look the item up in the adapter's data
 * themselves.
 */
package com.weldanor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.internal.MyInternalBean;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class MyInternalAdapter extends BaseVHAdapter<MyInternalBean.DataBean.ListBean, MyInternalAdapter.ViewHolder> {

    public MyInternalAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyInternalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InternalHolder(mInflater.inflate(R.layout.adapter_internal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyInternalAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, so onBindViewHolder can call bindData through the
     * declared ViewHolder type while InternalHolder supplies the real binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View resultView) {
            super(resultView);
        }

        //子类继承
        void bindData(MyInternalBean.DataBean.ListBean item) {
        }
    }

    /**
     * 条目按钮
     */
    private static class ItemHolder {
        private Button detail;
        private Button refuse;
    }

    /**
     * Inner rather than static, so the listeners it installs can call getAdapterPosition on this
     * holder while they stay tied to the adapter's event types.
     */
    class InternalHolder extends MyInternalAdapter.ViewHolder {
        private ViewGroup contentLayout;
        private AppCompatImageView status_tv;
        private LinearLayout item_status;
        private TextView name_tv;
        private TextView industry_name;
        private TextView service_area;
        private TextView create_at_tv;

        /**
         * Filled once in the constructor, so the two button lookups happen once per inflated row
         * instead of on every bind.
         */
        ItemHolder holder = null;

        InternalHolder(@NonNull View resultView) {
            super(resultView);
            contentLayout = resultView.findViewById(R.id.content_ll);

            holder = new ItemHolder();
            holder.detail = resultView.findViewById(R.id.internal_detail);
            holder.refuse = resultView.findViewById(R.id.internal_refuse);

            status_tv = resultView.findViewById(R.id.status_tv);
            item_status = resultView.findViewById(R.id.item_status);
            name_tv = resultView.findViewById(R.id.name_tv);
            industry_name = resultView.findViewById(R.id.industry_name);
            service_area = resultView.findViewById(R.id.service_area);
            create_at_tv = resultView.findViewById(R.id.create_at_tv);
        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(MyInternalBean.DataBean.ListBean item) {
            //点击条目详情事件
            contentLayout.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind time, so a row
                // shifted by inserts or removals reports its current index. getAdapterPosition
                // returns NO_POSITION (-1) while the row is being removed or is not yet laid out,
                // and the check drops such taps.
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyInternalAdapter.InternalItemHolderClickEvent event = new MyInternalAdapter.InternalItemHolderClickEvent(position);
                    EventBus.getDefault().post(event);
                }
            });

            // Only status 2 shows item_status. Status 1 and every other code hide it, and any code
            // besides 1 and 2 (for example 0 or 5) gets the status_0 icon. Both views are set in
            // every branch, so a recycled row never keeps the previous item's state.
            if (item.getApplicationStatus() == 1) {
                item_status.setVisibility(View.GONE);
                status_tv.setImageResource(R.mipmap.status_1);
            } else if (item.getApplicationStatus() == 2) {
                item_status.setVisibility(View.VISIBLE);
                status_tv.setImageResource(R.mipmap.status_2);
            } else{
                item_status.setVisibility(View.GONE);
                status_tv.setImageResource(R.mipmap.status_0);
            }

            name_tv.setText(item.getTitle());
            industry_name.setText(item.getIndustryName());
            service_area.setText(item.getAreaInfo());
            // The creation time is shown as a date only, using the yyyy-MM-dd pattern handed to
            // TimeUtil.
            create_at_tv.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));

            // The button listeners are replaced on each bind. The btnType string is the only thing
            // that tells subscribers which of the two buttons was pressed.
            holder.detail.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyInternalAdapter.ItemHolderClickEvent event = new MyInternalAdapter.ItemHolderClickEvent(position,"detail");
                    EventBus.getDefault().post(event);
                }
            });

            holder.refuse.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyInternalAdapter.ItemHolderClickEvent event = new MyInternalAdapter.ItemHolderClickEvent(position,"refuse");
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * 列表item按钮点击通用事件 btnType:detail,refuse
     */
    public static class ItemHolderClickEvent {
        /**
         * Adapter position at tap time. It is never negative, because negative positions are
         * filtered out before posting.
         */
        public int position;
        /**
         * Subscribers compare this as a plain string, so changing a literal in bindData needs the
         * same change wherever the event is received.
         */
        public String btnType;

        ItemHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }
    }

    /**
     * Posted for taps on the row body. Because it is a separate nested class, EventBus delivers it
     * only to subscribers of this exact type, not to those of the other adapters' similarly named
     * events.
     */
    public static class InternalItemHolderClickEvent {
        public int position;

        InternalItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

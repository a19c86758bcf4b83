/*
 * Shows MyPerformanceBean list entries as adapter_my_performance_item rows with an image, a status
 * icon and delete/modify buttons, and reports taps through EventBus. onCreateViewHolder always
 * creates an EnterHolder. onBindViewHolder passes the item at the position to
 * EnterHolder.bindData. That method loads the picture, picks the status icon and button layout
 * from the item's status, and installs the listeners. Row taps post a
 * PerformanceItemHolderClickEvent and button taps post an ItemHolderClickEvent tagged "delete" or
 * "modify". Both carry only the position that is current at the moment of the tap.
 */
package com.weldanor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.my.MyPerformanceBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

public class MyPerformanceAdapter extends BaseVHAdapter<MyPerformanceBean.DataBean.ListBean, MyPerformanceAdapter.ViewHolder> {

    public MyPerformanceAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyPerformanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EnterHolder(mInflater.inflate(R.layout.adapter_my_performance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyPerformanceAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder whose empty bindData lets onBindViewHolder dispatch through the shared type to
     * EnterHolder's override.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View resultView) {
            super(resultView);
        }

        //子类继承
        void bindData(MyPerformanceBean.DataBean.ListBean item) {
        }
    }

    /**
     * 条目按钮
     */
    private static class ItemHolder {
        private Button delete;
        private Button modify;
    }

    /**
     * Inner, not static, because bindData uses the adapter's mContext for image loading.
     */
    class EnterHolder extends MyPerformanceAdapter.ViewHolder {
        private ViewGroup contentLayout;
        RoundImageView ic_image_rv;
        ImageView status;
        TextView name_tv;
        TextView description;
        TextView area_info;
        TextView create_at_tv;
        LinearLayout btn_ll;

        /**
         * Groups the two buttons. It is created once per holder in the constructor, so the lookups
         * are not repeated on each bind.
         */
        ItemHolder holder = null;

        EnterHolder(@NonNull View resultView) {
            super(resultView);
            contentLayout = resultView.findViewById(R.id.content_ll);

            holder = new ItemHolder();
            holder.delete = resultView.findViewById(R.id.delete);
            holder.modify = resultView.findViewById(R.id.modify);

            ic_image_rv = resultView.findViewById(R.id.ic_image_rv);
            status = resultView.findViewById(R.id.status);
            name_tv = resultView.findViewById(R.id.name_tv);
            description = resultView.findViewById(R.id.description);
            area_info = resultView.findViewById(R.id.area_info);
            create_at_tv = resultView.findViewById(R.id.create_at_tv);
            btn_ll = resultView.findViewById(R.id.btn_ll);
        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(MyPerformanceBean.DataBean.ListBean item) {
            // Only a non-null, non-empty litpic is loaded. Otherwise the drawable is cleared so a
            // recycled row does not keep the previous item's picture.
            if (item.getLitpic() != null && !item.getLitpic().isEmpty()) {
                GlideUtlis.with(mContext, item.getLitpic(), ic_image_rv);
            } else {
                ic_image_rv.setImageDrawable(null);
            }

            // Status 0 hides the whole button row. Status 1 shows the row with the delete button
            // labelled text_delete. Status 2 shows it with the same button relabelled text_refuse,
            // so one button serves both roles. The status icon is made visible first on every
            // bind.
            status.setVisibility(View.VISIBLE);
            if (item.getStatus() == 0) {
                status.setImageResource(R.mipmap.status_0);
                holder.delete.setVisibility(View.GONE);
                btn_ll.setVisibility(View.GONE);
            }
            else if (item.getStatus() == 1) {
                status.setImageResource(R.mipmap.status_1);
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setText(R.string.text_delete);
                btn_ll.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 2) {
                status.setImageResource(R.mipmap.status_2);
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setText(R.string.text_refuse);
                btn_ll.setVisibility(View.VISIBLE);
            }

            name_tv.setText(item.getTitle());
            description.setText(item.getDescription());
            // The location line is built by concatenating a fixed label with areaInfo, which is
            // why SetTextI18n is suppressed on this method.
            area_info.setText("所在地："+item.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));

            //点击条目详情事件
            contentLayout.setOnClickListener(v -> {
                // Reading the position at tap time keeps it correct after list changes.
                // getAdapterPosition gives -1 (NO_POSITION) for a row that is being removed, and
                // such taps are ignored.
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyPerformanceAdapter.PerformanceItemHolderClickEvent event = new MyPerformanceAdapter.PerformanceItemHolderClickEvent(position);
                    EventBus.getDefault().post(event);
                }
            });

            // This still posts "delete" when the button reads text_refuse for status 2, so a
            // subscriber needs the item's status to tell the two meanings apart.
            holder.delete.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyPerformanceAdapter.ItemHolderClickEvent event = new MyPerformanceAdapter.ItemHolderClickEvent(position,"delete");
                    EventBus.getDefault().post(event);
                }
            });

            // Posts "modify" with the current position. The listener is reinstalled on every bind,
            // like the others.
            holder.modify.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyPerformanceAdapter.ItemHolderClickEvent event = new MyPerformanceAdapter.ItemHolderClickEvent(position,"modify");
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * 列表item按钮点击通用事件 btnType:delete,modify
     */
    public static class ItemHolderClickEvent {
        /**
         * Position at tap time, always 0 or greater because negative positions are never posted.
         */
        public int position;
        /**
         * Set only to "delete" or "modify" by EnterHolder.bindData.
         */
        public String btnType;

        ItemHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }
    }

    /**
     * Posted for taps on the row body. As its own nested class, it reaches only subscribers
     * declared for this type.
     */
    public static class PerformanceItemHolderClickEvent {
        public int position;

        PerformanceItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

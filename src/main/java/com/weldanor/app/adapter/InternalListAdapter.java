/*
 * Shows a list of InternalListBean list entries, one row layout per entry, with an icon chosen by
 * the entry's mode. onCreateViewHolder always builds an InternalListHolder, and onBindViewHolder
 * passes the item to that holder's bindData. Tapping a row posts an InternalItemHolderClickEvent
 * on the default EventBus. The event carries only the adapter position, so a subscriber must look
 * the item up in this adapter itself.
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
import com.weldanor.app.bean.internal.InternalListBean;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class InternalListAdapter extends BaseVHAdapter<InternalListBean.DataBean.ListBean, InternalListAdapter.ViewHolder> {

    public InternalListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses this layout whatever getItemViewType
        // returns.
        return new InternalListHolder(mInflater.inflate(R.layout.adapter_internal_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        InternalListBean.DataBean.ListBean item = getItem(position);
        holder.bindData(item);
    }

    /**
     * Carries only the adapter position at tap time, not the item, so subscribers must read the
     * item from the adapter before the list changes.
     */
    public static class InternalItemHolderClickEvent {
        public int position;
        InternalItemHolderClickEvent(int position){
            this.position = position;
        }
    }

    class InternalListHolder extends ViewHolder {

        private ViewGroup contentLayout;
        TextView name_tv;
        TextView industry_name;
        TextView service_area;
        TextView create_at_tv;
        AppCompatImageView ic_image_rv;

        InternalListHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.content_ll);
            name_tv = itemView.findViewById(R.id.name_tv) ;
            industry_name = itemView.findViewById(R.id.industry_name) ;
            service_area = itemView.findViewById(R.id.service_area) ;
            create_at_tv = itemView.findViewById(R.id.create_at_tv) ;
            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
        }
        void bindData(InternalListBean.DataBean.ListBean data) {
            name_tv.setText(data.getTitle());
            industry_name.setText(data.getIndustryName());
            service_area.setText(data.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(data.getCreateAt(),"yyyy-MM-dd"));
            // Any mode above zero shows the VIP icon; zero or a negative mode shows the other
            // icon. Both branches set an image, so a recycled row never keeps the previous row's
            // icon.
            if (data.getMode() > 0) {
                ic_image_rv.setImageResource(R.mipmap.icon_vip);
            } else {
                ic_image_rv.setImageResource(R.mipmap.biding);
            }

            // The listener is replaced on every bind and reads the position when tapped rather
            // than capturing it, so a row that moved since binding still reports where it is now.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 (NO_POSITION) while the holder is being removed or
                // not yet laid out; such taps are dropped.
                if (position >= 0) {
                    EventBus.getDefault().post(new InternalItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Base holder whose bindData does nothing; the adapter is typed to it so that subclasses can
     * override bindData.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
        void bindData(InternalListBean.DataBean.ListBean data) {
        }
    }
}

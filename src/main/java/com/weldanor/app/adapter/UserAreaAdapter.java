/*
 * Binds UserVipLogBean items into adapter_vip_log_item rows showing an area name and a validity
 * date. bindData compares the current clock with the item's valid date to choose between expired
 * text and icon and still-valid ones. Only the renewal view is clickable. Tapping it posts the
 * row's adapter position on the default EventBus as a UserVipItemHolderClickEvent.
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
import com.weldanor.app.base.App;
import com.weldanor.app.bean.ucenter.UserVipLogBean;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.view.GradientColorTextView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UserAreaAdapter extends BaseVHAdapter<UserVipLogBean.DataBean.ListBean, UserAreaAdapter.ViewHolder> {

    public UserAreaAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public UserAreaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAreaAdapter.UserVipHolder(mInflater.inflate(R.layout.adapter_vip_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAreaAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, used as the adapter's holder type so binding needs no
     * cast.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View view) {
            super(view);
        }

        void bindData(UserVipLogBean.DataBean.ListBean bean) {

        }
    }

    class UserVipHolder extends UserAreaAdapter.ViewHolder {
        private ViewGroup contentLayout;
        private TextView createAtTv, serviceArea;
        private GradientColorTextView renewal;
        private AppCompatImageView ic_image_rv;

        UserVipHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.content_ll);
            createAtTv = view.findViewById(R.id.create_at_tv);
            serviceArea = view.findViewById(R.id.service_area);
            renewal = view.findViewById(R.id.renewal);
            ic_image_rv = view.findViewById(R.id.ic_image_rv);
        }

        @Override
        void bindData(UserVipLogBean.DataBean.ListBean bean) {
            serviceArea.setText(bean.getAreaName());

            // getValidDate is multiplied by 1000 to compare with the millisecond clock, so it is
            // treated as seconds: a validDate of 86400 becomes 86,400,000 ms. The long literal
            // keeps the product from overflowing int. Because the test is strictly greater, a
            // clock exactly at the deadline still counts as valid.
            long now = new Date().getTime();
            if (now > bean.getValidDate() * 1000L) {
                // Expired rows append a renewal prompt after the date and use
                // icon_vip_log_invalid. Both branches set text and icon, so recycled rows don't
                // keep a stale state.
                createAtTv.setText(App.getInitialize().getString(R.string.text_invalid) + TimeUtil.formatData(bean.getValidDate(), "yyyy-MM-dd") + " 已到期，请续费");
                ic_image_rv.setImageResource(R.mipmap.icon_vip_log_invalid);
            } else {
                createAtTv.setText(App.getInitialize().getString(R.string.text_invalid) + TimeUtil.formatData(bean.getValidDate(), "yyyy-MM-dd"));
                ic_image_rv.setImageResource(R.mipmap.icon_vip_log);
            }

            // The listener is rebound on each bind, and the position is read at click time.
            // NO_POSITION (-1) clicks are ignored.
            renewal.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new UserVipItemHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    /**
     * Carries the position of the row whose renewal view was tapped.
     */
    public static class UserVipItemHolderClickEvent {
        public int position;

        UserVipItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

/*
 * Binds each SourceDataBean.DataBean.ListBean item into a row inflated from adapter_source_item
 * for a RecyclerView. onCreateViewHolder always builds a SourceHolder, and onBindViewHolder passes
 * the item at the position to its bindData, which fills the text views, picks the bidding icon and
 * installs a click listener. Clicks are not handled here. The row position is posted on the
 * default EventBus as a SourceItemHolderClickEvent, so a registered subscriber has to map that
 * position back to the adapter's data.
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
import com.weldanor.app.bean.source.SourceDataBean;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 线索列表数据
 */
public class SourceAdapter extends BaseVHAdapter<SourceDataBean.DataBean.ListBean, SourceAdapter.ViewHolder> {

    public SourceAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SourceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SourceAdapter.SourceHolder(mInflater.inflate(R.layout.adapter_source_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SourceAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));

    }

    /**
     * Base holder whose bindData does nothing. Typing the adapter over it lets onBindViewHolder
     * call bindData without a cast, while SourceHolder supplies the real binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View view) {
            super(view);
        }

        void bindData(SourceDataBean.DataBean.ListBean bean) {

        }
    }

    class SourceHolder extends SourceAdapter.ViewHolder {
        private ViewGroup contentLayout;
        private TextView nameTv;
        private TextView industryName;
        private TextView categoryName;
        private TextView createAtTv;
        private TextView areaInfoTv;
        private AppCompatImageView icImageRv;

        SourceHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.content_ll);
            nameTv = view.findViewById(R.id.name_tv);
            industryName = view.findViewById(R.id.industry_tv);
            categoryName = view.findViewById(R.id.category_tv);
            createAtTv = view.findViewById(R.id.create_at_tv);
            areaInfoTv = view.findViewById(R.id.area_info_tv);
            icImageRv = view.findViewById(R.id.status_img);
        }

        @Override
        void bindData(SourceDataBean.DataBean.ListBean bean) {
            nameTv.setText(bean.getTitle());
            industryName.setText(bean.getIndustryName());
            categoryName.setText(bean.getCategoryName());
            areaInfoTv.setText(bean.getAreaInfo());
            createAtTv.setText(TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd"));
            // Only a bidding value of exactly 0 shows source_bid_0; any other value, including a
            // negative one, shows source_bid_1. Both branches set the image, so a recycled row
            // never keeps the previous item's icon.
            if (bean.getBidding() == 0) {
                icImageRv.setImageResource(R.mipmap.source_bid_0);
            } else {
                icImageRv.setImageResource(R.mipmap.source_bid_1);
            }

            // The listener is replaced on every bind. The position is read when the click happens,
            // not captured at bind time, so it stays correct after items move.
            contentLayout.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // detached or its item is removed pending layout, so those clicks are dropped.
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new SourceItemHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    /**
     * Event carrying the clicked adapter position; subscribers use it to index into the adapter's
     * current list.
     */
    public static class SourceItemHolderClickEvent {
        public int position;

        SourceItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

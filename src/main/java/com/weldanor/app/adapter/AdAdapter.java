/*
 * Shows ad entries from BaseVHAdapter's list in a RecyclerView, each row with a title and a
 * thumbnail, and reports row taps through EventBus instead of a listener interface.
 * onCreateViewHolder always builds a SearcherHolder, so the base ViewHolder's empty bindData only
 * serves as the call point that onBindViewHolder reaches with getItem(i). A subscriber gets an
 * AdHolderClickEvent carrying the adapter position and looks the item up itself.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.AdBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

public class AdAdapter extends BaseVHAdapter<AdBean.DataBean.ListBean, AdAdapter.ViewHolder> {
    public AdAdapter(Context context) {
        super(context);
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row uses one layout; it is inflated against
        // the parent for its layout params but not attached, as RecyclerView requires.
        return new SearcherHolder(mInflater.inflate(R.layout.adapter_home_ad, viewGroup, false));
    }

    // 为ViewHolder绑定数据
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bindData(getItem(i));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        void bindData(AdBean.DataBean.ListBean post){};
    }

    class SearcherHolder extends ViewHolder {
        private ViewGroup contentLayout;
        private TextView adTitleTv;
        private RoundImageView adImg;

        SearcherHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            adTitleTv = itemView.findViewById(R.id.ad_title);
            adImg = itemView.findViewById(R.id.ad_img);
        }

        void bindData(final AdBean.DataBean.ListBean bean) {
            adTitleTv.setText(bean.getTitle());
            // Glide loads only a non-null, non-empty picture path; otherwise the drawable is
            // cleared so a recycled holder does not keep the previous row's image.
            if(null != bean.getLitpic() && !bean.getLitpic().isEmpty()){
                GlideUtlis.with(mContext, bean.getLitpic(), adImg);
            } else {
                adImg.setImageDrawable(null);
            }
            contentLayout.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after inserts or removals; a negative value, which RecyclerView reports
                // when the holder has no position, posts nothing.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new AdHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    /**
     * 点击事件
     */
    public static class AdHolderClickEvent {
        /**
         * Index into the adapter's list at the moment of the tap, suitable for getItem.
         */
        public int position;
        AdHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

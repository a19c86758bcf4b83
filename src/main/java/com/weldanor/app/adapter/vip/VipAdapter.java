/*
 * Shows a list of project records as cards in a RecyclerView and reports card taps through
 * EventBus. Every row is built as a RecommendHolder, and onBindViewHolder takes the row's item
 * from the base adapter and hands it to the holder's bindData. bindData fills the text fields,
 * picks the favourite icon and sets a click listener. A tap posts an ItemHolderClickEvent that
 * carries only the row position, so the subscriber must look the item up itself.
 */
package com.weldanor.app.adapter.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.vip.VipListBean;

import org.greenrobot.eventbus.EventBus;

public class VipAdapter extends BaseVHAdapter<VipListBean.DataBean.ListBean, VipAdapter.ViewHolder> {

    /**
     * Event posted on a card tap. It is a different class from the contact adapter's event of the
     * same name, so subscribers to this type get taps from this list only.
     */
    public static class ItemHolderClickEvent {

        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

    public VipAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder.
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_vip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipListBean.DataBean.ListBean item = getItem(position);
        holder.bindData(item);
    }

    /**
     * Base holder whose bindData does nothing. The adapter binds through this type, and the call
     * reaches RecommendHolder's override.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(VipListBean.DataBean.ListBean item) {

        }
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;

        TextView vip_name;
        TextView vip_update_at;
        TextView vip_description;
        TextView vip_unit;
        TextView vip_progress_stage;
        TextView vip_area_info;
        TextView vip_contact_number;
        AppCompatImageView vip_favorites;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.vip_content_ll);
            vip_name = itemView.findViewById(R.id.vip_name);
            vip_update_at = itemView.findViewById(R.id.vip_update_at);
            vip_description = itemView.findViewById(R.id.vip_description);
            vip_unit = itemView.findViewById(R.id.vip_unit);
            vip_progress_stage = itemView.findViewById(R.id.vip_progress_stage);
            vip_area_info = itemView.findViewById(R.id.vip_area_info);
            vip_contact_number = itemView.findViewById(R.id.vip_contact_number);
            vip_favorites = itemView.findViewById(R.id.vip_favorites);
        }

        @Override
        void bindData(VipListBean.DataBean.ListBean item) {

            vip_name.setText(item.getProject_name());

            vip_update_at.setText(item.getUpdate_at());

            vip_description.setText(item.getStage_content());

            vip_unit.setText(item.getOwner_type());

            vip_progress_stage.setText(item.getProgress_stage());

            vip_area_info.setText(item.getArea_info());

            vip_contact_number.setText("项目线索：该项目有"+item.getContcat_number()+"位联系人，请在详情查看");

            //1：收藏，0：未收藏
            if (item.getIs_favorites() == 1) {
                // Any value other than 1, not just 0, takes the else branch. Setting the icon in
                // both branches keeps a recycled holder from showing the previous row's state.
                vip_favorites.setImageResource(R.mipmap.icon_favorited);
            } else {
                vip_favorites.setImageResource(R.mipmap.favorites_yellow);
            }

            // The listener is replaced on every bind, and the position is read when the tap
            // happens rather than captured here, so it follows the row after moves. NO_POSITION
            // (-1), returned while the holder is not bound to a row, fails the check, and then
            // nothing is posted.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });

        }
    }

}

/*
 * Shows one row per qualification entry, with its name, code, issuing organ, certificate date and
 * validity, and a label for its images. onCreateViewHolder always builds a RecommendHolder, and
 * onBindViewHolder hands it getItem(position) through bindData. A tap on the row posts an
 * ItemHolderClickEvent with the row's current position to the default EventBus. A tap on the image
 * label passes the entry's image URLs to DataUtil.setData.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.company.QualificationBean;
import com.weldanor.app.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QualificationAdapter extends BaseVHAdapter<QualificationBean.DataBean.ListBean, QualificationAdapter.ViewHolder> {
    /**
     * Event posted on the default EventBus when a row is tapped; position is the adapter position
     * read at tap time.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

    public QualificationAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a RecommendHolder inflated from the same layout
        // without attaching it to parent.
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_qualification_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The static type is ViewHolder, so this reaches RecommendHolder.bindData by overriding;
        // the base bindData does nothing.
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;

        TextView mName, code_tv, organ_tv;
        TextView certificate_date_tv, certificate_validity_tv,imgs_tv;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            mName = itemView.findViewById(R.id.name_tv);
            code_tv = itemView.findViewById(R.id.code_tv);
            organ_tv = itemView.findViewById(R.id.organ_tv);
            certificate_date_tv = itemView.findViewById(R.id.certificate_date_tv);
            certificate_validity_tv = itemView.findViewById(R.id.certificate_validity_tv);
            imgs_tv = itemView.findViewById(R.id.imgs_tv);
        }

        void bindData(final QualificationBean.DataBean.ListBean itemData) {
            mName.setText(itemData.getName());
            code_tv.setText(itemData.getCode());
            organ_tv.setText(itemData.getOrgan());
            certificate_date_tv.setText(itemData.getCertificateDate());
            certificate_validity_tv.setText(itemData.getCertificateValidity());

            // A new list is built on each bind, so the click lambda below captures only this
            // item's URLs and never those of an item the recycled holder showed before.
            List<String> images = new ArrayList<>();
            // getImage() must not return null, or size() throws a NullPointerException; an empty
            // list hides the label.
            if (itemData.getImage().size() > 0) {
                imgs_tv.setVisibility(View.VISIBLE);
                for (QualificationBean.DataBean.ListBean.ImageBean item :
                        itemData.getImage()) {
                    images.add(item.getUrl());
                }
            } else {
                imgs_tv.setVisibility(View.GONE);
            }


            // The position is read when the tap happens, not at bind time, so it stays correct
            // after inserts or removals; a negative value (no position, e.g. the holder is being
            // removed) drops the tap without posting.
            contentLayout.setOnClickListener(v -> {
                int itemPosition = getAdapterPosition();
                if (itemPosition < 0) return;
                EventBus.getDefault().post(new ItemHolderClickEvent(itemPosition));
            });
            // With no images the label was set to GONE above and cannot be tapped, so no listener
            // is attached in that case.
            if (images.size() > 0) {
                imgs_tv.setOnClickListener(v -> {
                    // Hands over the whole URL list with start index 0, i.e. the first image of
                    // this entry.
                    DataUtil.setData(mContext, images, 0);
                });
            }
        }
    }

    /**
     * Base holder type the adapter is parameterized on; its empty bindData lets onBindViewHolder
     * call bindData without a cast.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(final QualificationBean.DataBean.ListBean itemData) {
        }
    }
}

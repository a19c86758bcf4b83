/*
 * Shows an ordered list of uploaded files, each with a thumbnail and controls to pin it to the top
 * or move it up or down. bindData decides which arrows appear from the row's position, the item
 * count and whether the item at index 0 is flagged isSelect, which marks the pinned item. Each tap
 * is posted to the default EventBus as an event that carries a position and, for the controls, a
 * "top", "up" or "down" tag; no reordering happens in this file.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.utils.GlideUtlis;

import org.greenrobot.eventbus.EventBus;

public class FileAdapter extends BaseVHAdapter<UploadFileBean.DataBean.FileBean, FileAdapter.ViewHolder> {

    public FileAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row is a FileHolder, whatever the viewType.
        return new FileHolder(mInflater.inflate(R.layout.adapter_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        UploadFileBean.DataBean.FileBean itemData = getItem(position);

        holder.bindData(itemData);





    }

    /**
     * Static base holder with an empty bindData; FileHolder supplies the real binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(UploadFileBean.DataBean.FileBean itemData) {

        }
    }

    /**
     * Declared as an inner class so that it can use the adapter's mContext, getItem and
     * getItemCount.
     */
    class FileHolder extends ViewHolder {

        private ViewGroup contentLayout;
        AppCompatImageView ivFile;
        TextView tvUp, tvDown, tvTop;

        FileHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            tvUp = itemView.findViewById(R.id.tvUp);
            tvDown = itemView.findViewById(R.id.tvDown);
            tvTop = itemView.findViewById(R.id.tvTop);
            ivFile = itemView.findViewById(R.id.ivFile);
        }


        void bindData(UploadFileBean.DataBean.FileBean itemData) {

            // Uses the small thumbnail when one is present and falls back to the full file path
            // when it is null.
            if(itemData.getFilePathSmall() != null){
                GlideUtlis.with(mContext, itemData.getFilePathSmall(), ivFile);
            } else {
                GlideUtlis.with(mContext, itemData.getFilePath(), ivFile);
            }
            // The position is read once here and captured by every listener below, so each event
            // carries the position the row had when it was last bound.
            int position = getAdapterPosition();
            // The first row never offers "up", and it offers "down" only while it is not the
            // pinned item.
            if (position == 0) {
                tvUp.setVisibility(View.GONE);
                if (itemData.isSelect) {
                    tvDown.setVisibility(View.GONE);
                } else {
                    tvDown.setVisibility(View.VISIBLE);
                }
            } else {
                tvUp.setVisibility(View.VISIBLE);
                tvDown.setVisibility(View.VISIBLE);
            }
            // The second row cannot move up past a pinned first item, so its "up" control is
            // hidden.
            if (position == 1) {
                UploadFileBean.DataBean.FileBean itemData2 = getItem(0);
                if (itemData2.isSelect) {
                    tvUp.setVisibility(View.GONE);
                }
            }
            // The last row never offers "down". For example, with three items the row at position
            // 2 hides it, since 2 + 1 == 3; a single item at position 0 hides both arrows.
            if (position + 1 == getItemCount()) {
                tvDown.setVisibility(View.GONE);
            }
            // The pinned item shows its top label in blue with no icon, while all other items get
            // the grey label with the icon.
            if(itemData.isSelect){
                tvTop.setTextColor(mContext.getResources().getColor(R.color.color_ff0174d9));
                tvTop.setCompoundDrawables(null, null, null, null);
            }else {
                Drawable img = mContext.getResources().getDrawable(R.mipmap.icon_top);
                // setCompoundDrawables draws the drawable with its current bounds, so they are set
                // to the intrinsic minimum size first; without bounds the icon would not appear.
                img.setBounds( 0, 0, img.getMinimumWidth(), img.getMinimumHeight() );
                tvTop.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                tvTop.setCompoundDrawables(img, null, null, null);
            }


            contentLayout.setOnClickListener((v) -> {
                if (position >= 0) {
                    // ItemHolderClickEvent is an inner class, so each posted instance also holds a
                    // reference to this adapter.
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });

            tvTop.setOnClickListener((v) -> {
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemChildrenHolderClickEvent(position, "top"));
                }
            });

            tvUp.setOnClickListener((v) -> {
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemChildrenHolderClickEvent(position, "up"));
                }
            });

            tvDown.setOnClickListener((v) -> {
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemChildrenHolderClickEvent(position, "down"));
                }
            });


        }
    }

    /**
     * Event for the row controls; btnType is "top", "up" or "down".
     */
    public static class ItemChildrenHolderClickEvent {

        public int position;
        public String btnType;

        ItemChildrenHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }

    }

    /**
     * Event for taps on the row body; unlike the other event it is non-static and is created
     * through an adapter instance.
     */
    public class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

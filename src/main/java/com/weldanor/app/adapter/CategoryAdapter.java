/*
 * Shows entry categories from BaseVHAdapter's list as RecyclerView rows with a name and an icon,
 * and broadcasts taps on EventBus. onCreateViewHolder always returns a CategoryHolder, so
 * onBindViewHolder's call on the base ViewHolder's empty bindData reaches CategoryHolder.bindData
 * with getItem(i). Subscribers receive CategoryItemHolderClickEvent holding the row position and
 * fetch the category from the adapter.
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
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.utils.GlideUtlis;

import org.greenrobot.eventbus.EventBus;

public class CategoryAdapter extends BaseVHAdapter<EnterCategoryBean, CategoryAdapter.ViewHolder> {
    public CategoryAdapter(Context context) {
        super(context);
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is not used; each row inflates the same layout against the parent without
        // attaching it.
        return new CategoryHolder(mInflater.inflate(R.layout.adapter_category_item, viewGroup, false));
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
        void bindData(EnterCategoryBean category){};
    }

    class CategoryHolder extends ViewHolder {
        private ViewGroup contentLayout;
        private AppCompatImageView icon;
        private TextView name;

        CategoryHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.category_name);
        }

        void bindData(final EnterCategoryBean category) {
            name.setText(category.getName());
            // The icon is loaded only for a non-null, non-empty path; clearing it otherwise stops
            // a reused holder from showing another category's picture.
            if (null != category.getLitpic() && !category.getLitpic().isEmpty()) {
                GlideUtlis.with(mContext, category.getLitpic(), icon);
            } else {
                icon.setImageDrawable(null);
            }
            contentLayout.setOnClickListener(v -> {
                // Read when tapped so the index reflects later list changes; a negative position
                // means the holder is detached from the data, and the tap is dropped.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new CategoryItemHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    /**
     * 点击事件
     */
    public static class CategoryItemHolderClickEvent {
        /**
         * Row index at the moment of the tap, to pass to getItem.
         */
        public int position;

        CategoryItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

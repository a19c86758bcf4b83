/*
 * Lists search categories and reports taps through the EventBus. Items are held as Object, and
 * bindData casts each one to SearchItemData.SearcherItem, so the list must contain only that type.
 * A tap posts a SearcherHolderClickEvent with the row position read at tap time.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;

import org.greenrobot.eventbus.EventBus;

public class SearchAdapter extends BaseVHAdapter<Object, SearchAdapter.ViewHolder> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row is a SearcherHolder, whatever the viewType.
        return new SearcherHolder(mInflater.inflate(R.layout.adapter_home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(Object data) {

        }
    }

    class SearcherHolder extends ViewHolder {

        private ViewGroup contentLayout;
        private TextView categoryTxv;

        SearcherHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            categoryTxv = itemView.findViewById(R.id.category_name);
        }


        @Override
        void bindData(Object data) {
            // Throws ClassCastException if the item is not a SearcherItem.
            SearchItemData.SearcherItem item = (SearchItemData.SearcherItem) data;
            categoryTxv.setText(item.category);
            contentLayout.setOnClickListener(view -> {
                // A negative position means the holder is detached from a row, so the tap is
                // ignored.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new SearcherHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Carries just the row position; subscribers map it to the category in their own list.
     */
    public static class SearcherHolderClickEvent {
        public int position;

        SearcherHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

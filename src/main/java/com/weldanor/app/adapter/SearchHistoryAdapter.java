/*
 * Lists past search keywords and reports taps on them through the EventBus. Items are held as
 * Object and cast to SearchItemData.History when bound, so only that type may be added. Tapping
 * the row's title layout posts a SearcherAHolderClickEvent with the position read at tap time.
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

public class SearchHistoryAdapter extends BaseVHAdapter<Object, SearchHistoryAdapter.ViewHolder> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row uses the history layout and a SearcherHolder, whatever the viewType.
        return new SearcherHolder(mInflater.inflate(R.layout.adapter_history_item, parent, false));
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
        private TextView keywords;

        SearcherHolder(@NonNull View itemView) {
            super(itemView);
            // The tap target is the title_ll layout, not the whole item view.
            contentLayout = itemView.findViewById(R.id.title_ll);
            keywords = itemView.findViewById(R.id.history);
        }


        @Override
        void bindData(Object data) {
            // Any other item type makes this cast throw ClassCastException.
            SearchItemData.History history = (SearchItemData.History) data;
            keywords.setText(history.keywords);
            contentLayout.setOnClickListener(view -> {
                // The position is negative once the holder no longer maps to a row; such taps post
                // nothing.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new SearcherAHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Holds only the tapped position; the subscriber reads the keyword from its own list.
     */
    public static class SearcherAHolderClickEvent {
        public int position;

        SearcherAHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

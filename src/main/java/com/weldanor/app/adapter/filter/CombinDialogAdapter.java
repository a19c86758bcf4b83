/*
 * Lists CategoryTree entries as rows of text for a dialog, one view type only. onBindViewHolder
 * passes getItem(position) to SearcherHolder.bindData, which shows the title and makes the text
 * tappable. A tap forwards the tapped TextView and the bound item to the OnItemOnclick listener
 * set through OnItemOnclick(...).
 */
package com.weldanor.app.adapter.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.company.CategoryTree;

import io.reactivex.annotations.NonNull;

public class CombinDialogAdapter extends BaseVHAdapter<CategoryTree, CombinDialogAdapter.ViewHolder> {

    /**
     * Listener read at tap time; it stays null until OnItemOnclick(...) is called, and taps are
     * ignored while it is null.
     */
    private OnItemOnclick mOnItemClick;

    public CombinDialogAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a SearcherHolder from adapter_combindialog_item.
        return new SearcherHolder(mInflater.inflate(R.layout.adapter_combindialog_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reaches SearcherHolder.bindData by overriding; the base ViewHolder's bindData is empty.
        holder.bindData(getItem(position));
    }

    /**
     * Registers or replaces the tap listener; rows that are already bound use the new one, because
     * the lambda reads the field when the tap happens.
     */
    public void OnItemOnclick(OnItemOnclick mOnItemClick){
        this.mOnItemClick = mOnItemClick;
    }

    class SearcherHolder extends ViewHolder {
        private TextView nameTv;

        SearcherHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }

        void bindData(final CategoryTree itemData) {
            nameTv.setText(itemData.getTitle());
            // The lambda captures the item bound now and replaces any listener from a previous
            // bind of this recycled holder.
            nameTv.setOnClickListener(v -> {
                int itemPosition = getAdapterPosition();
                // The position is used only to drop taps on a holder that is no longer bound to a
                // row (negative position); the item passed on is the captured one.
                if (itemPosition < 0) return;
                if (mOnItemClick != null) {
                    // Passes the TextView itself as the view, not the whole row.
                    mOnItemClick.setOnclickItem(nameTv, itemData);
                }
            });



        }
    }

    /**
     * Base holder type for the adapter's generic parameter; SearcherHolder overrides its empty
     * bindData.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(final CategoryTree itemData) {
        }
    }

    /**
     * Callback receiving the tapped title view and the CategoryTree shown in that row.
     */
    public interface OnItemOnclick{
        void setOnclickItem( View v, CategoryTree item);
    }

}

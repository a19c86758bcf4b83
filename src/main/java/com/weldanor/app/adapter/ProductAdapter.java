/*
 * Binds product list entries to a single row layout and reports row taps through the EventBus.
 * onCreateViewHolder always builds an EnterHolder, and onBindViewHolder passes the item from
 * getItem to its bindData. A tap posts a ProductItemHolderClickEvent that carries only the row
 * position, so subscribers must map it back to the list data themselves.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.enter.ProductBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

public class ProductAdapter extends BaseVHAdapter<ProductBean.DataBean.ListBean, ProductAdapter.ViewHolder> {

    public ProductAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same layout and holder type.
        return new EnterHolder(mInflater.inflate(R.layout.adapter_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder whose bindData does nothing, so onBindViewHolder can call it without knowing the
     * concrete holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(ProductBean.DataBean.ListBean data) {

        }
    }

    class EnterHolder extends ViewHolder {

        RoundImageView ic_image_rv;
        ImageView status;
        TextView name_tv;
        TextView description;
        TextView create_at_tv;
        private ViewGroup contentLayout;

        EnterHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
            status = itemView.findViewById(R.id.status);
            name_tv = itemView.findViewById(R.id.name_tv);
            description = itemView.findViewById(R.id.description);
            create_at_tv = itemView.findViewById(R.id.create_at_tv);
        }


        @Override
        void bindData(ProductBean.DataBean.ListBean data) {
            // The image is loaded only when a picture path is present; otherwise the image view is
            // cleared.
            if (data.getLitpic() != null && !data.getLitpic().isEmpty()) {
                GlideUtlis.with(mContext, data.getLitpic(), ic_image_rv);
            } else {
                ic_image_rv.setImageDrawable(null);
            }
            name_tv.setText(data.getName());
            description.setText(data.getDescription());
            // createAt is formatted with a year-month-day pattern, so rows show only the date.
            create_at_tv.setText(TimeUtil.formatData(data.getCreateAt(), "yyyy-MM-dd"));
            // The listener is replaced on each bind, so a recycled holder never keeps an earlier
            // item's handler.
            contentLayout.setOnClickListener(view -> {
                // The position is read when the tap happens, not when the row was bound. It is
                // negative once the holder is no longer tied to an adapter row, and such taps are
                // dropped.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ProductItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Event payload is the row position only; its constructor is package-private, so it is created
     * from within this package.
     */
    public static class ProductItemHolderClickEvent {
        public int position;

        ProductItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

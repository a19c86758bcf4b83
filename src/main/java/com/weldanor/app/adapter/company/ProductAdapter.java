/*
 * Lists products in a RecyclerView, each row showing a picture, name, category, description and
 * creation time. The picture comes from the small image URL when present, otherwise from the full
 * image, otherwise from a default drawable. Each row is a RecommendHolder from the new product
 * layout, and tapping it posts this adapter's ItemHolderClickEvent with the row position on the
 * default EventBus.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.company.ProductBean;
import com.weldanor.app.utils.GlideUtlis;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描 述：产品
 * </p>
 */
public class ProductAdapter extends BaseVHAdapter<ProductBean.DataBean.ListBean, ProductAdapter.ViewHolder> {


    public ProductAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductAdapter.RecommendHolder(mInflater.inflate(R.layout.adapter_product_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        AppCompatImageView product_pic;
        TextView product_name, product_category_name, product_description, product_create_at;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            // This layout's click target uses the product_content_ll ID, unlike the content_ll
            // used by the other adapters' rows.
            contentLayout = itemView.findViewById(R.id.product_content_ll);
            product_pic = itemView.findViewById(R.id.product_pic);
            product_name = itemView.findViewById(R.id.product_name);
            product_category_name = itemView.findViewById(R.id.product_category_name);
            product_description = itemView.findViewById(R.id.product_description);
            product_create_at = itemView.findViewById(R.id.product_create_at);
        }

        @Override
        void bindData(ProductBean.DataBean.ListBean item) {

            // Only null counts as missing here; an empty string is still passed to GlideUtlis as
            // the source. The default drawable is passed along in both loading branches.
            if (item.getLitpicSmall() != null) {
                GlideUtlis.with(mContext, item.getLitpicSmall(), product_pic, R.mipmap.product_default);
            } else if (item.getLitpic() != null) {
                GlideUtlis.with(mContext, item.getLitpic(), product_pic, R.mipmap.product_default);
            } else {
                // The else branch sets the default image directly, so a reused holder does not
                // keep the previous product's picture.
                product_pic.setImageResource(R.mipmap.product_default);
            }
            product_name.setText(item.getName());
            product_category_name.setText(item.getCategoryName());
            product_description.setText(item.getContent());
            product_create_at.setText(item.getCreateAt());
            // The position is read when the tap happens; -1 means the holder is detached, and
            // nothing is posted.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * No-op base binding; onCreateViewHolder only ever creates RecommendHolder, so its override is
     * what runs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(ProductBean.DataBean.ListBean item) {
        }
    }

    /**
     * This is its own class, so subscribers can tell product clicks from other lists' clicks.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

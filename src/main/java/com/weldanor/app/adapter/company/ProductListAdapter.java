/*
 * Lists products together with their company in a RecyclerView, showing picture, name, category,
 * company name, area and product number. The picture falls back from the small image to the full
 * image to a default drawable. Three parts of each row can be tapped. Each tap posts this
 * adapter's ItemHolderClickEvent on the default EventBus with the row position and a btnType of
 * "contact", "item" or "company", so one subscriber handles all three and branches on btnType.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * 描 述：产品列表
 * </p>
 */
public class ProductListAdapter extends BaseVHAdapter<ProductBean.DataBean.ListBean, ProductListAdapter.ViewHolder> {


    public ProductListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductListAdapter.RecommendHolder(mInflater.inflate(R.layout.adapter_product_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        private LinearLayout company_box;
        /**
         * contact_phone is an image used as a tap target, not a text field.
         */
        AppCompatImageView litpic, contact_phone;
        TextView mName, product_category_name, company_name, area_info, product_number;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            company_box = itemView.findViewById(R.id.company_box);
            litpic = itemView.findViewById(R.id.litpic);
            contact_phone = itemView.findViewById(R.id.contact_phone);
            mName = itemView.findViewById(R.id.name_tv);
            product_category_name = itemView.findViewById(R.id.product_category_name);
            company_name = itemView.findViewById(R.id.company_name);
            area_info = itemView.findViewById(R.id.area_info);
            product_number = itemView.findViewById(R.id.product_number);
        }

        @Override
        void bindData(ProductBean.DataBean.ListBean item) {

            // A null small image falls back to the full image. Only when both are null is the
            // default drawable used, and it is set directly so that recycled rows lose their old
            // picture.
            if (item.getLitpicSmall() != null) {
                GlideUtlis.with(mContext, item.getLitpicSmall(), litpic, R.mipmap.product_default);
            } else if (item.getLitpic() != null) {
                GlideUtlis.with(mContext, item.getLitpic(), litpic, R.mipmap.product_default);
            } else {
                litpic.setImageResource(R.mipmap.product_default);
            }
            mName.setText(item.getName());
            product_category_name.setText(item.getCategoryName());
            company_name.setText(item.getCompanyName());
            area_info.setText(item.getAreaInfo());
            // The value is converted to text first; a bare int given to setText would be read as a
            // string resource ID.
            product_number.setText(String.valueOf(item.getProductNumber()));

            // The contact event is posted only when the item bound here has a non-empty contact
            // phone. That item is captured at bind time, while the position is read when the tap
            // happens.
            contact_phone.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0 && !item.getContactPhone().isEmpty()) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"contact"));
                }
            });

            // Tapping the row body sends "item"; a -1 position means the holder is detached, and
            // the tap is dropped.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"item"));
                }
            });

            // Taps on the company box send "company", after the same check on the position.
            company_box.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"company"));
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(ProductBean.DataBean.ListBean item) {
        }
    }

    public static class ItemHolderClickEvent {
        public int position;
        /**
         * One of "contact", "item" or "company", as set by the three listeners in bindData.
         */
        public String btnType;

        ItemHolderClickEvent(int position,String btnType) {
            this.position = position;
            this.btnType=btnType;
        }
    }
}

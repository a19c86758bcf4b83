/*
 * Shows one row per supplier search result: logo, recommend badge, name, up to four category tags,
 * area, industry, service area and five counters. onCreateViewHolder always builds a
 * RecommendHolder, and onBindViewHolder passes getItem(position) to its bindData. Every view state
 * is set on each bind, so a recycled row shows nothing from its previous item. A tap on the row
 * posts an ItemHolderClickEvent with the current adapter position to the default EventBus.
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
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

public class SupplierAdapter extends BaseVHAdapter<SearchBean.DataBean.ListBean, SupplierAdapter.ViewHolder> {
    /**
     * Event posted on the default EventBus when a supplier row is tapped, carrying the adapter
     * position at tap time.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

    public SupplierAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single view type: every row is a RecommendHolder from adapter_supplier_item.
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_supplier_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Dispatches to RecommendHolder.bindData; the base ViewHolder's bindData is empty.
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        /**
         * Row root that receives the tap; the other fields are looked up once in the constructor
         * and reused on every bind.
         */
        private ViewGroup contentLayout;
        RoundImageView ic_image_rv;
        AppCompatImageView is_recommend;
        TextView nameTv;
        TextView category_1;
        TextView category_2;
        TextView category_3;
        TextView category_4;
        TextView area_info;
        TextView industry_name;
        TextView service_area;
        LinearLayout company_number_ll;
        LinearLayout product;
        TextView product_number;
        LinearLayout employee;
        TextView employee_number;
        LinearLayout qualification;
        TextView qualification_number;
        LinearLayout performance;
        TextView performance_number;
        LinearLayout honor;
        TextView honor_number;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
            is_recommend = itemView.findViewById(R.id.is_recommend);
            nameTv = itemView.findViewById(R.id.name_tv);
            category_1 = itemView.findViewById(R.id.category_1);
            category_2 = itemView.findViewById(R.id.category_2);
            category_3 = itemView.findViewById(R.id.category_3);
            category_4 = itemView.findViewById(R.id.category_4);
            area_info = itemView.findViewById(R.id.area_info);
            industry_name = itemView.findViewById(R.id.industry_name);
            service_area = itemView.findViewById(R.id.service_area);
            company_number_ll = itemView.findViewById(R.id.company_number_ll);
            product = itemView.findViewById(R.id.product);
            product_number = itemView.findViewById(R.id.product_number);
            employee = itemView.findViewById(R.id.employee);
            employee_number = itemView.findViewById(R.id.employee_number);
            qualification = itemView.findViewById(R.id.qualification);
            qualification_number = itemView.findViewById(R.id.qualification_number);
            performance = itemView.findViewById(R.id.performance);
            performance_number = itemView.findViewById(R.id.performance_number);
            honor = itemView.findViewById(R.id.honor);
            honor_number = itemView.findViewById(R.id.honor_number);
        }

        void bindData(final SearchBean.DataBean.ListBean itemData) {
            // A non-empty logo URL is loaded through GlideUtlis; an empty one clears the drawable
            // so the previous item's logo does not stay. getLogo() must not be null, or isEmpty()
            // throws.
            if (!itemData.getLogo().isEmpty()) {
                GlideUtlis.with(mContext, itemData.getLogo(), ic_image_rv);
            } else {
                ic_image_rv.setImageDrawable(null);
            }
            // Only the value 1 shows the badge; any other value hides it, and it is hidden
            // explicitly because the holder is reused.
            if (itemData.getIsRecommend() == 1) {
                is_recommend.setVisibility(View.VISIBLE);
            }else {
                is_recommend.setVisibility(View.GONE);
            }

            nameTv.setText(itemData.getName());
            // Tags 2 to 4 are hidden first and shown again only if this item has them;
            // category_1's visibility is never changed here.
            category_2.setVisibility(View.GONE);
            category_3.setVisibility(View.GONE);
            category_4.setVisibility(View.GONE);
            // Example: "Steel,Pipe" splits to ["Steel","Pipe"], so tag 1 is Steel, tag 2 is Pipe
            // and tags 3 and 4 stay hidden. "A,,C" gives ["A","","C"], which leaves tag 2 hidden
            // and shows C in tag 3. Entries past the fourth are not shown.
            String[] category_arr = itemData.getCategoryName().split(",");
            // String.split drops trailing empty strings, so a value of only commas gives a
            // zero-length array, and this check avoids indexing it; an empty value gives [""], and
            // tag 1 gets an empty text.
            if (category_arr.length > 0) {
                category_1.setText(category_arr[0]);
                if (category_arr.length > 1 && !category_arr[1].isEmpty()) {
                    category_2.setText(category_arr[1]);
                    category_2.setVisibility(View.VISIBLE);
                }
                if (category_arr.length > 2 && !category_arr[2].isEmpty()) {
                    category_3.setText(category_arr[2]);
                    category_3.setVisibility(View.VISIBLE);
                }
                if (category_arr.length > 3 && !category_arr[3].isEmpty()) {
                    category_4.setText(category_arr[3]);
                    category_4.setVisibility(View.VISIBLE);
                }
            }

            area_info.setText(itemData.getAreaInfo());


            industry_name.setText(itemData.getIndustryName());
            service_area.setText(itemData.getServiceName());
            // The counter strip is always shown; only the product and employee blocks inside it
            // are toggled.
            company_number_ll.setVisibility(View.VISIBLE);
            // Exactly one of the two blocks is visible: products when isProduct is 1, employees
            // for any other value.
            if (itemData.getIsProduct() ==1) {
                product.setVisibility(View.VISIBLE);
                employee.setVisibility(View.GONE);
            } else {
                product.setVisibility(View.GONE);
                employee.setVisibility(View.VISIBLE);
            }
            // All five counts are written on every bind, including the count in the hidden block.
            product_number.setText(String.valueOf(itemData.getProductNumber()));
            employee_number.setText(String.valueOf(itemData.getEmployeeNumber()));
            qualification_number.setText(String.valueOf(itemData.getQualificationNumber()));
            performance_number.setText(String.valueOf(itemData.getPerformanceNumber()));
            honor_number.setText(String.valueOf(itemData.getHonorNumber()));
            // Same tap handling as the other adapters: the position is read at tap time, and a
            // negative one drops the tap.
            contentLayout.setOnClickListener(v -> {
                int itemPosition = getAdapterPosition();
                if (itemPosition < 0) return;
                EventBus.getDefault().post(new ItemHolderClickEvent(itemPosition));
            });
        }
    }

    /**
     * Base holder type for the adapter's generic parameter; its no-op bindData is overridden by
     * RecommendHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(final SearchBean.DataBean.ListBean itemData) {
        }
    }
}

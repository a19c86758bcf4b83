/*
 * Binds UserOrderBean items into adapter_order_item rows showing the order number, creation time,
 * getAttr2 with a month suffix, the total, and getAttr3 after an area label. When the item carries
 * an invoice object, its fields fill an invoice section; otherwise that section is hidden. The
 * company number line is hidden separately when its value is empty.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.ucenter.UserOrderBean;
import com.weldanor.app.utils.TimeUtil;

public class UserOrderAdapter extends BaseVHAdapter<UserOrderBean.DataBean.ListBean, UserOrderAdapter.ViewHolder> {

    public UserOrderAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public UserOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserOrderHolder(mInflater.inflate(R.layout.adapter_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserOrderAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, so onBindViewHolder can call UserOrderHolder's override
     * without a cast.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View view) {
            super(view);
        }

        void bindData(UserOrderBean.DataBean.ListBean bean) {

        }
    }

    class UserOrderHolder extends UserOrderAdapter.ViewHolder {
        private ViewGroup contentLayout;
        private TextView orderSn, createAtTv, objectName, price, areaList;
        private LinearLayout invoiceBox, companyNoBox;
        /**
         * Text views inside invoiceBox, one per invoice field.
         */
        private TextView isn, type, content, title, name, company_no, email;

        UserOrderHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.content_ll);
            orderSn = view.findViewById(R.id.order_sn);
            createAtTv = view.findViewById(R.id.create_at);
            objectName = view.findViewById(R.id.object_name);
            price = view.findViewById(R.id.price);
            areaList = view.findViewById(R.id.area_list);
            invoiceBox = view.findViewById(R.id.invoice_box);
            companyNoBox = view.findViewById(R.id.company_no_box);
            isn = view.findViewById(R.id.isn);
            type = view.findViewById(R.id.type);
            content = view.findViewById(R.id.content);
            title = view.findViewById(R.id.title);
            name = view.findViewById(R.id.name);
            company_no = view.findViewById(R.id.company_no);
            email = view.findViewById(R.id.email);
        }

        @Override
        void bindData(UserOrderBean.DataBean.ListBean bean) {
            // Values are concatenated as returned. getTotal gets no number formatting, unlike the
            // floored amount in TaskLogAdapter.
            orderSn.setText("订单号：" + bean.getOrderSn());
            createAtTv.setText(TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd HH:mm"));
            objectName.setText(bean.getAttr2()+"个月会员");
            price.setText(bean.getTotal()+"元");
            areaList.setText("会员区域："+bean.getAttr3());

            // Both branches set invoiceBox visibility, so a recycled row that showed an invoice
            // hides the section for an order without one.
            if (bean.getInvoice() != null) {
                invoiceBox.setVisibility(View.VISIBLE);
                isn.setText(bean.getInvoice().getIsn());
                type.setText(bean.getInvoice().getType());
                content.setText(bean.getInvoice().getContent());
                title.setText(bean.getInvoice().getTitle());
                name.setText(bean.getInvoice().getName());
                company_no.setText(bean.getInvoice().getCompanyNo());
                // An empty company number hides the whole companyNoBox row. company_no is still
                // set first, so it holds the empty text in that case.
                if (bean.getInvoice().getCompanyNo().isEmpty()){
                    companyNoBox.setVisibility(View.GONE);
                }else {
                    companyNoBox.setVisibility(View.VISIBLE);
                }
                email.setText(bean.getInvoice().getEmail());
            }else {
                invoiceBox.setVisibility(View.GONE);
            }

            contentLayout.setOnClickListener(v -> getAdapterPosition());
        }
    }

    /**
     * Holds a row position in the same shape as the other adapters' click events.
     */
    public static class ItemClickEvent {
        public int position;

        ItemClickEvent(int position) {
            this.position = position;
        }
    }

}

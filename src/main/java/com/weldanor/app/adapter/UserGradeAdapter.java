/*
 * Binds UserGradeBean items into item_user_grade_btn tiles showing a duration and price. When the
 * item has a positive discount price, the tile also shows the original price struck through and
 * the amount saved. Prices arrive as strings, are parsed for comparisons, and have ".00" stripped
 * for display. The tile background follows the item's isSelect flag, read only in bindData. A
 * subscriber to UserGradeAHolderClickEvent that changes isSelect must therefore trigger a rebind
 * for the background to change.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.ucenter.UserGradeBean;
import com.weldanor.app.view.GradientColorTextView;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

public class UserGradeAdapter extends BaseVHAdapter<UserGradeBean.DataBean.ListBean, UserGradeAdapter.ViewHolder> {

    public UserGradeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public UserGradeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserGradeAdapter.UserGradeHolder(mInflater.inflate(R.layout.item_user_grade_btn, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserGradeAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, so onBindViewHolder dispatches to UserGradeHolder
     * without casting.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View view) {
            super(view);
        }

        void bindData(UserGradeBean.DataBean.ListBean bean) {

        }
    }

    class UserGradeHolder extends UserGradeAdapter.ViewHolder {
        private ViewGroup contentLayout;
        TextView priceTv, priceDiscountTv, validTv;
        GradientColorTextView discountTv;

        UserGradeHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.title_ll);
            priceTv = view.findViewById(R.id.price);
            priceDiscountTv = view.findViewById(R.id.price_discount);
            validTv = view.findViewById(R.id.valid);
            discountTv = view.findViewById(R.id.discount);
        }

        @Override
        void bindData(UserGradeBean.DataBean.ListBean bean) {
            validTv.setText(bean.getValid()+"个月");

            // A null or empty discount, or a discount of zero or less, shows the plain price and
            // hides both discount views; a positive discount takes the branch below. A non-numeric
            // discount or price string makes Double.parseDouble throw NumberFormatException.
            if (bean.getPriceDiscount() != null && !bean.getPriceDiscount().isEmpty()) {
                double pd = Double.parseDouble(bean.getPriceDiscount());
                if (pd > 0){
                    // Example: price "99.00" and discount "79.00" give main price "79" and struck
                    // price "￥99". The saving is 99.0 - 79.0 = 20.0; stripTrailingZeros turns that
                    // into 2E+1, and toPlainString prints it as "20".
                    priceTv.setText(bean.getPriceDiscount().replace(".00", ""));
                    priceDiscountTv.setText("￥"+bean.getPrice().replace(".00", ""));
                    // Strike-through is OR-ed into the existing paint flags, so flags already set,
                    // such as anti-aliasing, are kept.
                    priceDiscountTv.getPaint().setFlags(priceDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                    double pr = Double.parseDouble(bean.getPrice());
                    // A discount equal to or above the price hides the saving but still shows the
                    // struck original.
                    if (pr - pd > 0){
                        // BigDecimal.valueOf goes through each double's shortest decimal string,
                        // so 99.9 - 79.8 yields exactly 20.1 instead of the inexact result of
                        // double subtraction.
                        String s = BigDecimal.valueOf(pr).subtract(BigDecimal.valueOf(pd)).stripTrailingZeros().toPlainString();
                        discountTv.setText("立省"+s+"元");
                        discountTv.setVisibility(View.VISIBLE);
                    }else {
                        discountTv.setVisibility(View.GONE);
                    }
                    priceDiscountTv.setVisibility(View.VISIBLE);
                }else {
                    priceTv.setText(bean.getPrice().replace(".00",""));
                    discountTv.setVisibility(View.GONE);
                    priceDiscountTv.setVisibility(View.GONE);
                }
            } else {
                priceTv.setText(bean.getPrice().replace(".00",""));
                discountTv.setVisibility(View.GONE);
                priceDiscountTv.setVisibility(View.GONE);
            }


            // isSelect is read as a public field on the bean, not through a getter.
            if (bean.isSelect){
                contentLayout.setBackground(App.getInitialize().getResources().getDrawable(R.drawable.grade_item_select));
            }else {
                contentLayout.setBackground(App.getInitialize().getResources().getDrawable(R.drawable.edit_bg));
            }
            // The click only posts the position; changing the selection is left to the subscriber.
            contentLayout.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new UserGradeAdapter.UserGradeAHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    public static class UserGradeAHolderClickEvent {
        public int position;

        UserGradeAHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

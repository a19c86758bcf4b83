/*
 * Shows MyProductBean list entries as adapter_my_product_item rows with an image, a status icon,
 * an optional category label and delete/return/modify buttons. onCreateViewHolder always creates
 * an EnterHolder, and onBindViewHolder passes the item at the position to its bindData. bindData
 * sets which buttons are visible from the item's status and installs the listeners. Taps are
 * reported through EventBus: a ProductItemHolderClickEvent for the row body, or an
 * ItemHolderClickEvent tagged "delete", "return" or "modify". Each event holds only the position
 * that is current when the tap happens.
 */
package com.weldanor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.my.MyProductBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

public class MyProductAdapter extends BaseVHAdapter<MyProductBean.DataBean.ListBean, MyProductAdapter.ViewHolder> {

    public MyProductAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EnterHolder(mInflater.inflate(R.layout.adapter_my_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyProductAdapter.ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder with an empty bindData, letting onBindViewHolder call the EnterHolder override
     * through the declared type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View resultView) {
            super(resultView);
        }

        //子类继承
        void bindData(MyProductBean.DataBean.ListBean item) {
        }
    }

    /**
     * 条目按钮
     */
    private static class ItemHolder {
        private Button delete;
        private Button modify;
        /**
         * Third button, made visible only when the item's status is 2.
         */
        private Button btReturn;
    }

    /**
     * Inner rather than static, since bindData reaches the adapter's mContext for Glide loading.
     */
    class EnterHolder extends MyProductAdapter.ViewHolder {
        private ViewGroup contentLayout;
        RoundImageView ic_image_rv;
        ImageView status;
        TextView name_tv;
        TextView category_name;
        TextView description;
        TextView create_at_tv;
        LinearLayout status_ll;

        /**
         * Created once per holder, so the three button lookups are done once per inflated row.
         */
        ItemHolder holder = null;

        EnterHolder(@NonNull View resultView) {
            super(resultView);
            contentLayout = resultView.findViewById(R.id.content_ll);

            holder = new ItemHolder();
            holder.delete = resultView.findViewById(R.id.delete);
            holder.modify = resultView.findViewById(R.id.modify);
            holder.btReturn = resultView.findViewById(R.id.btReturn);

            ic_image_rv = resultView.findViewById(R.id.ic_image_rv);
            status = resultView.findViewById(R.id.status);
            name_tv = resultView.findViewById(R.id.name_tv);
            category_name = resultView.findViewById(R.id.category_name);
            description = resultView.findViewById(R.id.description);
            create_at_tv = resultView.findViewById(R.id.create_at_tv);
            status_ll = resultView.findViewById(R.id.status_ll);

        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(MyProductBean.DataBean.ListBean item) {
            // A missing or empty litpic loads the product_default resource through the same
            // GlideUtlis helper, so the image view always gets a load request instead of being
            // left blank.
            if (item.getLitpic() != null && !item.getLitpic().isEmpty()) {
                GlideUtlis.with(mContext, item.getLitpic(), ic_image_rv);
            } else {
                GlideUtlis.with(mContext, R.mipmap.product_default, ic_image_rv);
            }

            // Status 0 hides delete, return and status_ll. Status 1 shows delete and status_ll but
            // hides return. Status 2 shows all three and uses the review_2 icon instead of a
            // status_2 one. Each branch sets every one of these views, so recycled rows do not
            // carry over visibility from another status.
            status.setVisibility(View.VISIBLE);
            if (item.getStatus() == 0) {
                status.setImageResource(R.mipmap.status_0);
                holder.delete.setVisibility(View.GONE);
                holder.btReturn.setVisibility(View.GONE);
                status_ll.setVisibility(View.GONE);
            }else if (item.getStatus() == 1) {
                status.setImageResource(R.mipmap.status_1);
                holder.delete.setVisibility(View.VISIBLE);
                holder.btReturn.setVisibility(View.GONE);
                status_ll.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 2) {
                status.setImageResource(R.mipmap.review_2);
                holder.delete.setVisibility(View.VISIBLE);
                holder.btReturn.setVisibility(View.VISIBLE);
                status_ll.setVisibility(View.VISIBLE);
            }


            name_tv.setText(item.getName());
            // An empty category name hides the label. The else branch makes it visible again,
            // because a recycled row may have been hidden by an earlier item.
            if (item.getCategoryName().isEmpty()) {
                category_name.setVisibility(View.GONE);
            } else {
                category_name.setText(item.getCategoryName());
                category_name.setVisibility(View.VISIBLE);
            }
            description.setText(item.getDescription());
            create_at_tv.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));

            //点击条目详情事件
            contentLayout.setOnClickListener(v -> {
                // getAdapterPosition returns -1 (NO_POSITION) for a row that is being removed. The
                // check skips posting in that case, so subscribers only ever see valid indices.
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyProductAdapter.ProductItemHolderClickEvent event = new MyProductAdapter.ProductItemHolderClickEvent(position);
                    EventBus.getDefault().post(event);
                }
            });

            // The listeners are installed on every bind. Each reads the live position, so they
            // stay correct after the list shifts.
            holder.delete.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyProductAdapter.ItemHolderClickEvent event = new MyProductAdapter.ItemHolderClickEvent(position,"delete");
                    EventBus.getDefault().post(event);
                }
            });

            // Posts "return". A user can only reach this for status 2, because btReturn is hidden
            // for statuses 0 and 1.
            holder.btReturn.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyProductAdapter.ItemHolderClickEvent event = new MyProductAdapter.ItemHolderClickEvent(position,"return");
                    EventBus.getDefault().post(event);
                }
            });

            // Posts "modify". No branch above hides the modify button itself.
            holder.modify.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position >= 0) {
                    MyProductAdapter.ItemHolderClickEvent event = new MyProductAdapter.ItemHolderClickEvent(position,"modify");
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * 列表item按钮点击通用事件 btnType:delete,return,modify
     */
    public static class ItemHolderClickEvent {
        /**
         * Tap-time adapter position, never negative.
         */
        public int position;
        /**
         * One of "delete", "return" or "modify", as posted by EnterHolder.bindData.
         */
        public String btnType;

        ItemHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }
    }

    /**
     * Posted for taps on the row body. Being a distinct class, it does not reach subscribers of
     * ItemHolderClickEvent.
     */
    public static class ProductItemHolderClickEvent {
        public int position;

        ProductItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

}

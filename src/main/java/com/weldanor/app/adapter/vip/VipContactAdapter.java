/*
 * Lists the contacts of one project detail in a RecyclerView and reports contact taps through
 * EventBus. Each row is a RecommendHolder whose bindData shows a two-character owner-type tag with
 * a background chosen by type, plus the company label, name and mobile. The telephone, fax and
 * address rows appear only when their values are non-empty. Taps post this adapter's own
 * ItemHolderClickEvent with the row position.
 */
package com.weldanor.app.adapter.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.vip.VipDetailBean;

import org.greenrobot.eventbus.EventBus;

public class VipContactAdapter extends BaseVHAdapter<VipDetailBean.DataBean.ContactBean, VipContactAdapter.ViewHolder> {

    /**
     * A separate class from the list adapter's event, so a subscriber can tell which list was
     * tapped.
     */
    public static class ItemHolderClickEvent {

        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }

    public VipContactAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one layout and holder exist, whatever the viewType.
        return new RecommendHolder(mInflater.inflate(R.layout.item_vip_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipDetailBean.DataBean.ContactBean item = getItem(position);
        holder.bindData(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(VipDetailBean.DataBean.ContactBean item) {

        }
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;

        TextView company_label_txt;
        TextView owner_type_1;
        TextView company_label;
        TextView name;
        TextView mobile;
        TextView telephone;
        TextView fax;
        TextView address;
        LinearLayout telephoneBox;
        LinearLayout faxBox;
        LinearLayout addressBox;


        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            company_label_txt = itemView.findViewById(R.id.company_label_txt);
            owner_type_1 = itemView.findViewById(R.id.owner_type_1);
            company_label = itemView.findViewById(R.id.company_label);
            name = itemView.findViewById(R.id.name);
            mobile = itemView.findViewById(R.id.mobile);
            telephone = itemView.findViewById(R.id.telephone);
            fax = itemView.findViewById(R.id.fax);
            address = itemView.findViewById(R.id.address);
            telephoneBox = itemView.findViewById(R.id.telephoneBox);
            faxBox = itemView.findViewById(R.id.faxBox);
            addressBox = itemView.findViewById(R.id.addressBox);
        }

        @Override
        void bindData(VipDetailBean.DataBean.ContactBean item) {

            // The tag shows the first two characters of the owner type. The value must be non-null
            // and at least two characters long, otherwise substring throws
            // StringIndexOutOfBoundsException.
            String ownerType = item.getOwner_type().substring(0,2);
            owner_type_1.setText(ownerType);

            // The full owner type, not the two-character tag, is searched for the marker text: the
            // first background is used when it is found and the second otherwise. Both branches
            // set a background, so a recycled row never keeps the previous row's background.
            if(item.getOwner_type().contains("业主")){
                owner_type_1.setBackground(mContext.getResources().getDrawable(R.drawable.vip_tag_1));
            }else{
                owner_type_1.setBackground(mContext.getResources().getDrawable(R.drawable.vip_tag_2));
            }

            company_label.setText(item.getCompany_label());
            name.setText(item.getName());
            mobile.setText(item.getMobile());

            // Each optional row follows the same rule: an empty string hides the whole box,
            // otherwise the text is set and the box is made visible again. This matters because a
            // recycled holder may have been hidden by an earlier item. Values must be non-null,
            // since isEmpty is called on them directly. A hidden box keeps its old text but is not
            // shown.
            if(item.getTelephone().isEmpty()){
                telephoneBox.setVisibility(View.GONE);
            }else{
                telephone.setText(item.getTelephone());
                telephoneBox.setVisibility(View.VISIBLE);
            }

            if(item.getFax().isEmpty()){
                faxBox.setVisibility(View.GONE);
            }else{
                fax.setText(item.getFax());
                faxBox.setVisibility(View.VISIBLE);
            }

            if(item.getAddress().isEmpty()){
                addressBox.setVisibility(View.GONE);
            }else{
                address.setText(item.getAddress());
                addressBox.setVisibility(View.VISIBLE);
            }

            // The position is looked up at tap time. A negative value means the holder no longer
            // maps to a row, and no event is posted.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });

        }
    }

}

/*
 * Shows certificate entries from BaseVHAdapter's list as RecyclerView rows and reports taps
 * through EventBus. Every row is a RecommendHolder, whose bindData fills name, code and validity,
 * then chooses two label/value pairs by the bean's type. Subscribers receive ItemHolderClickEvent
 * with the row position and read the bean from the adapter.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.enter.CertificateBean;

import org.greenrobot.eventbus.EventBus;

public class CertificateAdapter extends BaseVHAdapter<CertificateBean.DataBean.ListBean, CertificateAdapter.ViewHolder> {
    public CertificateAdapter(Context context) {
        super(context);
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored; all rows share one layout, inflated against the parent but not
        // attached.
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_employee_detail_item, viewGroup, false));
    }

    // 为ViewHolder绑定数据
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bindData(getItem(i));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        void bindData(CertificateBean.DataBean.ListBean bean){};
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        /**
         * Package-private views looked up once in the constructor and rewritten on every bind.
         */
        TextView mName, title1,title2,value1,value2,certificate_validity,code;

        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            mName = itemView.findViewById(R.id.name_tv);
            title1 = itemView.findViewById(R.id.title1);
            title2 = itemView.findViewById(R.id.title2);
            value1 = itemView.findViewById(R.id.value1);
            value2 = itemView.findViewById(R.id.value2);
            certificate_validity = itemView.findViewById(R.id.certificate_validity);
            code = itemView.findViewById(R.id.code);
        }

        void bindData(final CertificateBean.DataBean.ListBean bean) {
            mName.setText(bean.getName());
            code.setText(bean.getCode());
            certificate_validity.setText(bean.getCertificateValidity());

            // Type 1 labels the pairs as registered specialty and practice seal number, taking the
            // second value from getOrgan; any other type, for example 2 or 0, labels them as
            // certificate category and certificate specialty and takes getCertificateMajor. Both
            // branches set all four views, so a recycled row never keeps labels from the other
            // kind.
            if( bean.getType() ==  1){
                title1.setText("注册专业：");
                title2.setText("执业印章号：");
                value1.setText(bean.getQualificationName());
                value2.setText(bean.getOrgan());
            }else{
                title1.setText("证书类别：");
                title2.setText("证书专业：");
                value1.setText(bean.getQualificationName());
                value2.setText(bean.getCertificateMajor());
            }
            
            contentLayout.setOnClickListener(v -> {
                // Fetched on tap so inserts and removals since binding are accounted for; a
                // negative position posts no event.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(adapterPosition));
                }
            });
        }
    }

    /**
     * 点击事件
     */
    public static class ItemHolderClickEvent {
        /**
         * Adapter position of the tapped row, valid for getItem.
         */
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

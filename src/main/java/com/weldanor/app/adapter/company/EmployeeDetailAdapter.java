/*
 * Lists the certificates of one person, one RecyclerView row each, showing name, code and validity
 * plus two labelled fields whose labels and data depend on the certificate type.
 * onCreateViewHolder always builds a RecommendHolder from the detail row layout, and
 * onBindViewHolder passes the entry at that position into it. Row taps go out on the default
 * EventBus as this adapter's ItemHolderClickEvent with the row position.
 */
package com.weldanor.app.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.BaseVHAdapter;
import com.weldanor.app.bean.company.EmployeeDetailBean;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描 述：人员
 */
public class EmployeeDetailAdapter extends BaseVHAdapter<EmployeeDetailBean.DataBean.CertificateBean,
        EmployeeDetailAdapter.ViewHolder> {

    public EmployeeDetailAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_employee_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        TextView mName, title1, title2, value1, value2, certificate_validity, code;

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

        @Override
        void bindData(EmployeeDetailBean.DataBean.CertificateBean item) {
            mName.setText(item.getName());
            code.setText(item.getCode());
            certificate_validity.setText(item.getCertificateValidity());
            // Type 1 pairs the qualification name with the organ field under the first pair of
            // labels. Any other type, including 0 or an unknown value, uses the second label pair
            // and the certificate major. Both branches set all four views, so a reused holder
            // never keeps the labels of its previous row.
            if (item.getType() == 1) {
                title1.setText("注册专业：");
                title2.setText("执业印章号：");
                value1.setText(item.getQualificationName());
                value2.setText(item.getOrgan());
            } else {
                title1.setText("证书类别：");
                title2.setText("证书专业：");
                value1.setText(item.getQualificationName());
                value2.setText(item.getCertificateMajor());
            }
            // The position is read when the tap happens; -1 means the holder is detached from the
            // adapter, and the tap is ignored.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * No-op base binding; RecommendHolder overrides it and is the only holder this adapter
     * creates.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(EmployeeDetailBean.DataBean.CertificateBean item) {
        }
    }

    /**
     * This class is separate from the other adapters' events, so its subscribers receive only
     * clicks from this list.
     */
    public static class ItemHolderClickEvent {
        public int position;

        ItemHolderClickEvent(int position) {
            this.position = position;
        }
    }
}

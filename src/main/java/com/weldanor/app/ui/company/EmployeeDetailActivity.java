/*
 * Loads one employee's details, given by the intent's id extra, and shows the name, job title, ID
 * number, company and a list of certificates. onViewCreated creates HttpUtil and then calls initV
 * and initD, which wire the retry button, the list and two LiveData observers. getEmployeeDetail
 * fires the request, and the result arrives through getMemberDetailLiveData. Network failures
 * switch to the offline view, whose retry button repeats the same request. Certificate taps arrive
 * over EventBus while the screen is between onStart and onStop.
 */
package com.weldanor.app.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.company.EmployeeDetailAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.EmployeeDetailBean;
import com.weldanor.app.http.HttpUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_employee_detail)
public class EmployeeDetailActivity extends BaseActivity {
    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;


    @ViewID(R.id.name_tv)
    TextView nameTv;

    @ViewID(R.id.job_title_tv)
    TextView jobTitleTv;

    @ViewID(R.id.card_no_tv)
    TextView cardNo;

    @ViewID(R.id.companyName)
    TextView companyName;


    /**
     * Employee id from the intent. The value 0 means none was passed.
     */
    private int id = 0;
    private List<EmployeeDetailBean.DataBean.CertificateBean> list = new ArrayList<>();
    private HttpUtil httpUtil;
    private EmployeeDetailAdapter adapter;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_employee_detail);

        // Without an id only the offline view is shown, and no request or listener is set up.
        id = getIntent().getIntExtra("id", 0);
        if(id == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            // Created before initV because the retry listener calls httpUtil.
            httpUtil = new HttpUtil(this);
            initV();
            initD();
        }
    }
    private void initV() {
        btn_empty_refresh.setOnClickListener(v -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            // Retry sends the same request again, and its result reaches the observer registered
            // in initD.
            httpUtil.getEmployeeDetail(id);

        });
    }

    private void initD() {
        adapter = new EmployeeDetailAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        // The response is handled by the LiveData observer registered on the next line.
        httpUtil.getEmployeeDetail(id);
        httpUtil.getMemberDetailLiveData().observe(this, dataBean -> {
            dissdNetLoadingDialogs();
            if(dataBean != null){
                // Certificates are appended to the adapter and to list, and the empty view is
                // hidden. When the certificate list is empty, the empty view is shown instead.
                if(dataBean.getData().getCertificate().size() > 0) {
                    adapter.addAll(dataBean.getData().getCertificate());
                    list.addAll(dataBean.getData().getCertificate());
                    adapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                } else empty.setVisibility(View.VISIBLE);

                nameTv.setText(dataBean.getData().getInfo().getName());

                // The job title row is hidden when the title is empty. getJobTitle must return
                // non-null here, since isEmpty is called on it directly.
                if(dataBean.getData().getInfo().getJobTitle().isEmpty()) {
                    jobTitleTv.setVisibility(View.GONE);
                } else {
                    jobTitleTv.setVisibility(View.VISIBLE);
                    jobTitleTv.setText(dataBean.getData().getInfo().getJobTitle());
                }

                cardNo.setText(dataBean.getData().getInfo().getIdNo());

                companyName.setText(dataBean.getData().getInfo().getCompanyName());
            }
        });

        // Unlike the list screen, the error path here has no refresh spinner to stop. It only
        // dismisses the dialog, toasts any message and may show the offline view.
        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            dissdNetLoadingDialogs();
            if(errorInfo != null && !TextUtils.isEmpty(errorInfo.message)) showToast(errorInfo.message);
            // code -1: network failure, show the offline view
            if(errorInfo != null && errorInfo.code == -1){
                if(net_off_fl.getVisibility() == View.GONE){
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded, because onStart runs each time the screen returns to the foreground.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop limits certificate tap handling to while the screen is visible.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the tapped certificate by its adapter position.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(EmployeeDetailAdapter.ItemHolderClickEvent event) {
        if (event == null) return;
        EmployeeDetailBean.DataBean.CertificateBean item = adapter.getItem(event.position);
    }
}

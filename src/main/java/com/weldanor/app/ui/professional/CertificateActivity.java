/*
 * Shows one expert's certificate list with a header of their name, job title, ID card number,
 * employer and a sex icon. The expert comes from the "id" extra, and a zero id shows only the
 * offline panel. Otherwise onViewCreated creates the shared HttpUtil, then initV wires the refresh
 * button and initD binds the list, sends the first request and observes the success and error
 * LiveData. Success fills the adapter, the list and the header. An error with code -1 swaps to the
 * offline panel, and refresh swaps back and asks again. EventBus registration runs from onStart to
 * onStop, so onClick receives item clicks only while the screen is started.
 */
package com.weldanor.app.ui.professional;

import android.graphics.drawable.Drawable;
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
import com.weldanor.app.adapter.CertificateAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.enter.CertificateBean;
import com.weldanor.app.http.HttpUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专家证书列表
 **/
@ContentView(R.layout.activity_professional_certificate)
public class CertificateActivity extends BaseActivity {
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.name_tv)
    TextView nameTv;
    @ViewID(R.id.job_title_tv)
    TextView jobTitleTv;
    @ViewID(R.id.card_no_tv)
    TextView cardNo;
    @ViewID(R.id.companyName)
    TextView companyName;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    private CertificateAdapter adapter;

    /**
     * Zero means no expert was supplied; every request and refresh sends this value.
     */
    private int id = 0;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    private HttpUtil httpUtil;

    /**
     * Collects every item received alongside the adapter; nothing here clears it, so each
     * successful response appends.
     */
    private List<CertificateBean.DataBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.text_ff1a70ff)
                .init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_team_certificate_detail);

        // getIntExtra returns the default 0 when the extra is missing, so 0 doubles as "no id".
        id = getIntent().getIntExtra("id", 0);

        // With no id, no HttpUtil, listeners or observers are created, so the screen stays on the
        // offline panel.
        if (id == 0) {
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            // Must be created before initV and initD, since both the refresh listener and the
            // observers go through it.
            httpUtil = new HttpUtil(this);
            initV();
            initD();
        }
    }


    private void initV() {
        btn_empty_refresh.setOnClickListener(view -> {
            // Leaving the offline state first makes the content panel visible, so the response
            // handled in initD has somewhere to show.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            httpUtil.getCertificate(id);
        });
    }

    private void initD() {
        adapter = new CertificateAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        // The result is delivered through the LiveData observed below; LiveData hands its latest
        // value to an observer once that observer becomes active.
        httpUtil.getCertificate(id);

        httpUtil.getCertificateLiveData().observe(this, bean -> {
            // Both observers dismiss the loading dialog, so either outcome closes it.
            dissdNetLoadingDialogs();
            if (bean != null) {
                // An empty list only shows the empty view; the header below is still filled from
                // the same response.
                if (bean.getData().getList().size() > 0) {
                    adapter.addAll(bean.getData().getList());
                    list.addAll(bean.getData().getList());
                    adapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                nameTv.setText(bean.getData().getInfo().getName());
                // An empty job title hides the view, while empty ID card or employer values fall
                // back to "--".
                if (bean.getData().getInfo().getJobTitle().isEmpty()) {
                    jobTitleTv.setVisibility(View.GONE);
                } else {
                    jobTitleTv.setVisibility(View.VISIBLE);
                    jobTitleTv.setText(bean.getData().getInfo().getJobTitle());
                }
                if (bean.getData().getInfo().getIdCard().isEmpty()) {
                    cardNo.setText("--");
                } else {
                    cardNo.setText(bean.getData().getInfo().getIdCard());
                }
                if (bean.getData().getInfo().getUnit().isEmpty()) {
                    companyName.setText("--");
                } else {
                    companyName.setText(bean.getData().getInfo().getUnit());
                }


                // Sex 1 picks the male icon and any other value the female one; for example, 2 or
                // 0 both give the female icon.
                Drawable drawable = bean.getData().getInfo().getSex() == 1 ? getResources().getDrawable(R.mipmap.sex_man) : getResources().getDrawable(R.mipmap.sex_female);

                // The icon is drawn to the right of the name at its intrinsic size.
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            dissdNetLoadingDialogs();
            if (errorInfo != null) {
                if (!TextUtils.isEmpty(errorInfo.message)) {
                    showToast(errorInfo.message);
                }
            }
            if (errorInfo != null) {
                // Code -1 switches to the offline panel, but only when that panel is hidden, so
                // repeated errors do not toggle it back.
                if (errorInfo.code == -1) {
                    if (net_off_fl.getVisibility() == View.GONE) {
                        net_off_fl.setVisibility(View.VISIBLE);
                        net_off_on_rl.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // onStop normally unregisters first, so the check keeps this second call from acting on a
        // subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING runs the handler on the thread that posted the event, and priority 1 places it ahead
     * of default-priority subscribers. The clicked row is looked up by the event's position.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(CertificateAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            CertificateBean.DataBean.ListBean bean = adapter.getItem(event.position);
        }

    }

}

/*
 * Shows a paged product list for the company given by the "companyId" intent extra. If that id is
 * 0, only the net_off_fl panel appears. Otherwise initV wires the retry button, and initD builds
 * the adapter, hooks up pull-to-refresh and load-more, requests page 1, and observes the results.
 * Each non-empty response is appended to both the adapter and list, then page is advanced.
 * refreshData clears both and restarts at page 1. Item taps reach onClick as EventBus events only
 * between onStart and onStop, and open ProductDetailFragment with the product's id.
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
import com.weldanor.app.adapter.company.ProductAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.ProductBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.enter.ProductDetailFragment;
import com.weldanor.app.utils.IntentBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(value = R.layout.activity_company_product)
public class ProductActivity extends BaseActivity {

    @ViewID(R.id.companyName)
    TextView companyName;
    @ViewID(R.id.total)
    TextView total;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    private HttpUtil httpUtil;
    private ProductAdapter adapter;
    /**
     * Zero means the extra was missing; this is checked in onViewCreated before any request is
     * made.
     */
    private int companyId = 0;
    private List<ProductBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It is advanced only when a response contains rows,
     * and reset by refreshData.
     */
    private int page = 1;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.text_ff1a70ff)
                .init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_product);
        companyId = getIntent().getIntExtra("companyId", 0);
        if (companyId == 0) {
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            initV();
            initD();
        }
    }

    private void initD() {
        httpUtil = new HttpUtil(this);
        adapter = new ProductAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        // Pull-down restarts from page 1; pulling up at the end requests the next page.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        // Sent before the observer is registered; the result still arrives because LiveData
        // replays its latest value.
        getProductList();
        httpUtil.getProductLiveData().observe(this, beanList -> {
            dissdNetLoadingDialogs();
            // The header and total are updated only when a response is present; the company name
            // also needs its info block.
            if (beanList != null && beanList.getData().getInfo() != null) {
                companyName.setText(beanList.getData().getInfo().getName());
            }
            if (beanList != null) {
                total.setText(String.valueOf(beanList.getData().getCount()));
            }
            // A non-empty page hides the empty view and is appended, not substituted, so earlier
            // pages stay on screen.
            if (beanList != null && beanList.getData().getList().size() > 0) {
                empty.setVisibility(View.GONE);
                adapter.addAll(beanList.getData().getList());
                list.addAll(beanList.getData().getList());
                // A short page means nothing follows. For example, if DEFAULT_SIZE were 10, a page
                // of 7 rows would stop further load-more.
                if (beanList.getData().getList().size() < App.DEFAULT_SIZE) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                // Advanced only after rows arrive, so an empty response does not skip a page
                // number.
                page++;
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
                // The empty view is shown only when the very first page is empty, so rows loaded
                // earlier are not covered.
                if (page == 1) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
            // Ends the pull-down spinner on every response, whether it was started by refresh or
            // not.
            refreshLayout.finishRefresh(true);
            adapter.notifyDataSetChanged();
        });

        httpUtil.getErrorLiveData().observe(ProductActivity.this, error -> {
            dissdNetLoadingDialogs();
            if (error != null && !TextUtils.isEmpty(error.message)) {
                showToast(error.message);
            }
            refreshLayout.finishRefresh(true);
            // Error code -1 switches to the offline panel, and only if it is not already showing.
            if (error != null && error.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initV() {
        btn_empty_refresh.setOnClickListener(view -> {
            // Retry hides the offline panel, shows the content again, and then reloads from page
            // 1.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();

        });
    }

    private void getProductList() {
        // Keywords and category are sent empty, so the list is filtered only by this company's id.
        Map<String, String> params = new HashMap<>();
        params.put("keywords", "");
        params.put("category_id", "");
        params.put("enter_id", String.valueOf(companyId));
        params.put("enter_type", "1");
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        // Both callback bodies are empty; the list is filled by the LiveData observer set up in
        // initD.
        httpUtil.getProduct(params, new CallBack<ProductBean>() {
            @Override
            public void call(ProductBean bean) {

            }

            @Override
            public void dismiss() {

            }
        });
    }

    private void refreshData() {
        // Re-enables load-more after an earlier short or empty page marked the list as finished.
        refreshLayout.resetNoMoreData();
        list = new ArrayList<>();
        adapter.clear();
        // Must be reset before getProductList, which reads page to build the request.
        page = 1;
        getProductList();
    }

    private void loadmoreData() {
        getProductList();
        // The load-more spinner is ended right after the request is sent, not when its response
        // arrives.
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart, paired with unregistration in onStop, means item taps are
        // handled only while the screen is started. The isRegistered checks avoid registering or
        // unregistering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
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
     * POSTING delivers the event on the thread that posted it.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(ProductAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            // event.position indexes the adapter's items, which accumulate across every loaded
            // page.
            ProductBean.DataBean.ListBean bean = adapter.getItem(event.position);
            IntentBuilder.Builder().putExtra("id", bean.getId()).startParentActivity(getActivity(), ProductDetailFragment.class, true);
        }
    }
}

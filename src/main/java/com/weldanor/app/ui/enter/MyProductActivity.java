/*
 * Lists the products of one entry, identified by the "id" extra, in a pull-to-refresh list that
 * pages through HttpUtil.getMyProduct. refreshData resets the page and bumps a request serial
 * before fetching page 1. Each accepted reply appends rows and advances the page, and a short page
 * ends paging. Taps arrive as EventBus events while the activity is started, and can open details,
 * the edit screen, a rejection reason or a delete confirmation. An "update_my_product" broadcast
 * and a successful delete both reload from page 1.
 */
package com.weldanor.app.ui.enter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.MyProductAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.my.MyProductBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * My products
 */

@ContentView(R.layout.activity_my_product)
public class MyProductActivity extends BaseActivity {
    MyProductAdapter adapter;

    private HttpUtil httpUtil;

    private List<MyProductBean.DataBean.ListBean> itemList = new ArrayList<>();
    /**
     * Next page to request. Only a current, non-null reply advances it.
     */
    private int page = 1;
    /**
     * Bumped on each refresh so replies to requests sent before it can be told apart and dropped.
     */
    private int requestSerial;

    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.publish)
    AppCompatButton publishBtn;

    @ViewID(R.id.title)
    TextView titleTv;

    /**
     * Entry id from the intent. A value of 0 closes the screen before anything is registered.
     */
    private int id;
    private int enterType;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_product);
        // With no stored token the login screen is started, while the rest of the setup still
        // runs.
        String token = SharedPreferencesUtil.getString("token");
        if (token == null || token.isEmpty()) {
            IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
        }
        httpUtil = new HttpUtil(this);

        id = getIntent().getIntExtra("id",0);
        // Returning here skips receiver registration, which onDestroy accounts for by checking id.
        if (id == 0) {
            onBackPressed();
            return;
        }

        enterType = getIntent().getIntExtra("enter_type", 1);
        // A new product is published against this entry's id and type, which defaults to 1 when
        // the extra is missing.
        publishBtn.setOnClickListener(v -> IntentBuilder.Builder(getContext(), EnterProductActivity.class)
                .putExtra("enter_id", id)
                .putExtra("enter_type", enterType)
                .startActivity()
        );
        adapter = new MyProductAdapter(this);
        listRev.setLayoutManager(new LinearLayoutManager(this));
        listRev.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> refreshData());
        refreshLayout.setOnLoadmoreListener(layout -> loadmoreData());
        // Triggers the refresh listener, so page 1 is loaded through refreshData.
        refreshLayout.autoRefresh();

        try {
            // Paired with unregisterReceiver in onDestroy. Only InternalError is caught.
            IntentFilter filter = new IntentFilter("update_my_product");
            getActivity().registerReceiver(broadcastReceiver, filter);
        }catch (java.lang.InternalError e) {
            Log.d("my-enter", "broadcast");
        }

        // Unlike the performance screen, a message that comes with code 10000 is not toasted. Code
        // 10001 opens the login screen.
        httpUtil.getErrorLiveData().observe(this, info->{
            dissdNetLoadingDialogs();
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
            if (info != null && info.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }
        });

        titleTv.setText("\u6682\u65e0\u4ea7\u54c1");
    }

    private void getMyProduct() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("enter_id", String.valueOf(id));
        params.put("enter_type", String.valueOf(enterType));
        // Captured serial. If a refresh moves requestSerial from 1 to 2 while this request is
        // pending, the reply sees 1 != 2 and returns without touching the cleared list.
        final int serial = requestSerial;
        httpUtil.getMyProduct(params, new SuccessBack<List<MyProductBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyProductBean.DataBean.ListBean> list) {
                if (serial != requestSerial) {
                    return;
                }
                if (list != null) {
                    adapter.addAll(list);
                    // A page shorter than App.DEFAULT_SIZE marks the end of the list until the
                    // next refresh resets it.
                    if (list.size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    // The empty view is shown only for an empty or null first page.
                    if (page == 1 && list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    }
                    page++;
                } else {
                    if (page == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * refresh data
     */
    private void refreshData() {
        // The serial is bumped before the adapter is cleared and page 1 is fetched, so late
        // replies for the old list cannot refill it.
        page = 1;
        requestSerial++;
        adapter.clear();
        refreshLayout.resetNoMoreData();
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        getMyProduct();
        // The refresh indicator is finished as soon as the request is sent, not when the reply
        // arrives.
        refreshLayout.finishRefresh(true);
    }

    private void loadmoreData() {
        getMyProduct();
        refreshLayout.finishLoadmore(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Click events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered only when id was nonzero.
        if (id != 0) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyProductAdapter.ProductItemHolderClickEvent event) {
        if (event != null) {
            MyProductBean.DataBean.ListBean entity = adapter.getItem(event.position);
            // Only products with status 1 open ProductDetailFragment.
            if (entity.getStatus() == 1) {
                IntentBuilder.Builder()
                        .putExtra("id", entity.getId())
                        .startParentActivity(getActivity(), ProductDetailFragment.class, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyProductAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            MyProductBean.DataBean.ListBean entity = adapter.getItem(event.position);
            // "return" shows the reject reason with no status check. "modify" and "delete" act on
            // the tapped product.
            switch (event.btnType) {
                case "return":
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(entity.getRejectReason());
                    builder.setTitle("\u9a73\u56de\u7406\u7531");
                    builder.setNegativeButton("\u6211\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case "modify":
                    // The edit screen gets the product's own id, entry id and entry type, not this
                    // screen's values.
                    IntentBuilder.Builder(getContext(), EnterProductActivity.class)
                            .putExtra("id", entity.getId())
                            .putExtra("enter_id", entity.getEnter_id())
                            .putExtra("enter_type", entity.getEnter_type())
                            .startActivity();
                    break;
                case "delete":
                    CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                    builder1.setMessage("\u786e\u8ba4\u5220\u9664\u5f53\u524d\u4ea7\u54c1\uff1f");
                    builder1.setTitle(R.string.title_pay_status_tips);
                    builder1.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder1.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Map<String, String> delParam = new HashMap<>();
                            delParam.put("id", String.valueOf(entity.getId()));

                            // No local removal happens here. autoRefresh clears the adapter and
                            // reloads page 1 through refreshData.
                            httpUtil.delMyProduct(delParam, new SuccessBack<String>() {
                                @Override
                                public void success(String data) {
                                    showToast("\u5220\u9664\u6210\u529f");
                                    refreshLayout.autoRefresh();
                                }
                            });
                        }
                    });
                    builder1.create().show();
                    break;
            }
        }
    }

    /**
     * Any "update_my_product" broadcast reloads the list from page 1.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };
}

/*
 * Lists the performance records of one entry, identified by the "id" extra, in a pull-to-refresh
 * list that pages through HttpUtil.getMyPerformance. refreshData resets the page and bumps the
 * request serial, clears the adapter, and fetches page 1. loadmoreData fetches the current page,
 * and each accepted reply appends rows, advances the page and decides whether more pages exist.
 * Row and button taps arrive as EventBus events while the activity is started, and lead to
 * details, the edit screen, a delete confirmation or a rejection reason. An
 * "update_my_performance" broadcast and a successful delete both reload from page 1.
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
import com.weldanor.app.adapter.MyPerformanceAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.my.MyPerformanceBean;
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
 * My performance
 */

@ContentView(R.layout.activity_my_performance)
public class MyPerformanceActivity extends BaseActivity {
    MyPerformanceAdapter adapter;
    private HttpUtil httpUtil;
    private List<MyPerformanceBean.DataBean.ListBean> itemList = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and only a current, non-null reply advances it.
     */
    private int page = 1;
    /**
     * Incremented on every refresh. Each request captures the value current when it was sent, so
     * replies from before the latest refresh can be recognised and dropped.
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
    TextView title;

    /**
     * Entry id from the launching intent. A value of 0 means none was given, and the screen closes
     * before registering the receiver.
     */
    private int id;
    private int enterType;

    /**
     * The category and industry extras are not used here. They are only forwarded unchanged to
     * EnterPerformanceActivity, both on publish and on modify.
     */
    private int categoryId;
    private String categoryName;
    private String industryId;
    private String industryName;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_performance);
        // With no stored token the login screen is started, but setup still continues below in
        // this activity.
        String token = SharedPreferencesUtil.getString("token");
        if (token == null || token.isEmpty()) {
            IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
        }
        httpUtil = new HttpUtil(this);

        id = getIntent().getIntExtra("id",0);
        // Leaving here happens before the receiver is registered, which is why onDestroy only
        // unregisters when id is nonzero.
        if (id == 0) {
            onBackPressed();
            return;
        }
        title.setText("\u6682\u65e0\u4e1a\u7ee9");

        // enter_type defaults to 1 when absent and is sent with every list request.
        enterType = getIntent().getIntExtra("enter_type", 1);
        categoryId = getIntent().getIntExtra("category_id",0);
        categoryName = getIntent().getStringExtra("category_name");
        industryId = getIntent().getStringExtra("industry_id");
        industryName = getIntent().getStringExtra("industry_name");
        // Publishing a new record passes this screen's entry id and type to the edit screen, with
        // no record id.
        publishBtn.setOnClickListener(v -> IntentBuilder.Builder(getContext(), EnterPerformanceActivity.class)
                .putExtra("enter_id", id)
                .putExtra("enter_type", enterType)
                .putExtra("category_id", categoryId)
                .putExtra("category_name", categoryName)
                .putExtra("industry_id", industryId)
                .putExtra("industry_name", industryName)
                .startActivity()
        );
        adapter = new MyPerformanceAdapter(this);
        listRev.setLayoutManager(new LinearLayoutManager(this));
        listRev.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> refreshData());
        refreshLayout.setOnLoadmoreListener(layout -> loadmoreData());
        // autoRefresh fires the refresh listener, so the first page is loaded through refreshData
        // rather than by a direct call.
        refreshLayout.autoRefresh();
        try {
            // The receiver is registered on the activity and paired with unregisterReceiver in
            // onDestroy. The catch here covers only InternalError.
            IntentFilter filter = new IntentFilter("update_my_performance");
            getActivity().registerReceiver(broadcastReceiver, filter);
        }catch (java.lang.InternalError e) {
            Log.d("my-enter", "broadcast");
        }

        // Request errors land here. The loading dialog is dismissed and any non-empty message is
        // toasted; code 10001 also opens the login screen.
        httpUtil.getErrorLiveData().observe(this, info->{
            dissdNetLoadingDialogs();
            if (info != null && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
            if (info != null && info.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }

        });
    }

    private void getMyPerformance() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("enter_id", String.valueOf(id));
        params.put("enter_type", String.valueOf(enterType));
        // Snapshot of the serial for this request. Example: a refresh sets serial 1 and sends page
        // 1, then a second refresh sets 2 and clears the list. When the first reply arrives, 1 !=
        // 2, so it is discarded instead of being appended to the cleared list.
        final int serial = requestSerial;
        httpUtil.getMyPerformance(params, new SuccessBack<List<MyPerformanceBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyPerformanceBean.DataBean.ListBean> list) {
                if (serial != requestSerial) {
                    return;
                }
                if (list != null) {
                    adapter.addAll(list);
                    // A page shorter than App.DEFAULT_SIZE is taken as the last one. This stops
                    // further load-more calls until refreshData calls resetNoMoreData.
                    if (list.size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    // The empty view appears only when the first page comes back empty or null.
                    // Later empty pages just end paging.
                    if (page == 1 && list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    }
                    // page advances even after a short page, but load-more is already disabled by
                    // then, so that page number is not requested.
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
        // Order matters here. The serial is bumped before the new request, so any reply still
        // pending for the old list is ignored, and the adapter is emptied before page 1 arrives.
        page = 1;
        requestSerial++;
        adapter.clear();
        refreshLayout.resetNoMoreData();
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        getMyPerformance();
        // This finish call runs right after the request is sent, so the indicator stops without
        // waiting for the reply.
        refreshLayout.finishRefresh(true);
    }

    private void loadmoreData() {
        getMyPerformance();
        // As in refreshData, the load-more indicator is finished as soon as the request is sent,
        // not when the reply arrives.
        refreshLayout.finishLoadmore(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus registration is tied to onStart and onStop, so click events are delivered only
        // while the activity is visible.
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
        // Mirrors the early return in onViewCreated: with id 0 the receiver was never registered.
        if (id != 0) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * EventBus picks the subscriber by event class. This overload handles row taps; the other
     * handles button taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyPerformanceAdapter.PerformanceItemHolderClickEvent event) {
        if (event != null) {
            MyPerformanceBean.DataBean.ListBean entity = adapter.getItem(event.position);
            // Only records with status 1 open the detail fragment. Taps on records with any other
            // status do nothing.
            if (entity.getStatus() == 1) {
                IntentBuilder.Builder()
                        .putExtra("id", entity.getId())
                        .startParentActivity(getActivity(), PerformanceDetailFragment.class, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyPerformanceAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            MyPerformanceBean.DataBean.ListBean entity = adapter.getItem(event.position);
            // btnType comes from the adapter's button event. "modify" opens the edit screen with
            // the record's own id, entry id and type, plus this screen's category and industry
            // extras.
            switch (event.btnType) {
                case "modify":
                    IntentBuilder.Builder(getContext(), EnterPerformanceActivity.class)
                            .putExtra("id", entity.getId())
                            .putExtra("enter_id", entity.getEnterId())
                            .putExtra("enter_type", entity.getEnterType())
                            .putExtra("category_id", categoryId)
                            .putExtra("category_name", categoryName)
                            .putExtra("industry_id", industryId)
                            .putExtra("industry_name", industryName)
                            .startActivity();
                    break;
                case "delete":
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // A status 1 record gets a cancel/confirm delete dialog. A status 2 record
                    // gets a single-button dialog showing its reject reason.
                    if (entity.getStatus() == 1) {
                        builder.setMessage("\u786e\u8ba4\u5220\u9664\u6b64\u6761\u4fe1\u606f\uff1f");
                        builder.setTitle(R.string.title_pay_status_tips);
                        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, String> delParam = new HashMap<>();
                                delParam.put("id", String.valueOf(entity.getId()));

                                httpUtil.delMyPerformance(delParam, new SuccessBack<String>() {
                                    @Override
                                    public void success(String data) {
                                        showToast("\u5220\u9664\u6210\u529f");
                                        // The record is removed locally, then autoRefresh reloads
                                        // from page 1, and refreshData clears the adapter again.
                                        adapter.remove(entity);
                                        refreshLayout.autoRefresh();
                                    }
                                });
                            }
                        });
                    } else if (entity.getStatus() == 2){
                        builder.setMessage(entity.getRejectReason());
                        builder.setTitle("\u9a73\u56de\u7406\u7531");
                        builder.setNegativeButton("\u6211\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.create().show();
                    break;

            }
        }
    }

    /**
     * Any "update_my_performance" broadcast reloads the list from page 1 through the same path as
     * a manual pull.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };
}

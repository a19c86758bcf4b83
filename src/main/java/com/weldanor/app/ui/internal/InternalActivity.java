/*
 * Lists the user's own internal-info posts with pull-to-refresh and paged load-more, plus a
 * publish button that only company accounts may use. Setup shows a loading dialog and asks for the
 * user by token; when the user arrives, the list is loaded only for accounts with a company or
 * team. Otherwise the empty view is shown. The page counter is shared by refreshData, loadmoreData
 * and getMyInternal: refreshData resets it to 1, and each non-empty reply advances it. An
 * "update_internal_info" broadcast reloads from page 1. EventBus item events open the detail view,
 * the edit screen or the rejection reason.
 */
package com.weldanor.app.ui.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.weldanor.app.adapter.MyInternalAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.internal.MyInternalBean;
import com.weldanor.app.bean.ucenter.UcenterBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.CustomDialog;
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

@ContentView(R.layout.activity_internal_layout)
public class InternalActivity extends BaseActivity {

    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    /**
     * The next page to request. It starts at 1, is reset by refreshData and is incremented only
     * after a non-empty reply.
     */
    private int page = 1;
    private HttpUtil httpUtil;
    /**
     * Stays null until the user observer fires; the publish button treats null as an account that
     * is not allowed to publish.
     */
    private UcenterBean user;
    private MyInternalAdapter adapter;
    private List<MyInternalBean.DataBean.ListBean> internalList;

    @ViewID(R.id.publish_internal)
    AppCompatButton publishBtn;
    @ViewID(R.id.title)
    TextView title;
    @ViewID(R.id.message)
    TextView subTitleTv;
    @ViewID(R.id.text2)
    TextView tipsMessageTv;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_infor_publish);
        // Both the error observer and the user observer dismiss this dialog, so whichever reply
        // comes first closes it.
        showLoadingDialogs();
        httpUtil = new HttpUtil(InternalActivity.this);
        httpUtil.getErrorLiveData().observe(this, restErrorInfo -> {
            dissdNetLoadingDialogs();
            // Code 10000 and empty messages give no toast. Code 10001 also opens the login screen.
            if (restErrorInfo != null && restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo != null && restErrorInfo.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class)
                        .startActivity();
            }
            // Stops the pull-to-refresh spinner when a request fails.
            refreshLayout.finishRefresh(true);
            // Code -1 swaps the normal content for the offline layout, unless the offline layout
            // is already visible.
            if(restErrorInfo.code == -1 && net_off_fl.getVisibility() == View.GONE){
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
        });
        // Hides the offline layout before reloading from page 1.
        btn_empty_refresh.setOnClickListener(v->{
            if(net_off_fl.getVisibility() == View.VISIBLE){
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();
        });
        internalList = new ArrayList<>();
        adapter = new MyInternalAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            refreshData();
        });
        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            loadmoreData();
        });

        // Publishing needs a company id above 0. A team-only account can see its list but gets the
        // tips dialog here.
        publishBtn.setOnClickListener(v -> {
            if(user != null){
                if(user.getEnter().getCompany() > 0){
                    IntentBuilder.Builder(getContext(), InternalPublishActivity.class)
                            .startActivity();
                } else {
                    tips();
                }
            } else {
                tips();
            }
        });

        title.setText("温馨提示：");
        subTitleTv.setVisibility(View.GONE);
        tipsMessageTv.setText("为了保护项目信息的真实性，需要企业入驻账号才能发布此项信息，如信息发布通过平台审核成功后，将展示在项目源—系统内部信息—设计成果中。");
        tipsMessageTv.setGravity(Gravity.CENTER);
        tipsMessageTv.setVisibility(View.VISIBLE);

        // The reply arrives through getUcenterLiveData. The observer is attached just after the
        // request, and LiveData still hands it the latest value once the activity is active.
        httpUtil.findByToken();
        httpUtil.getUcenterLiveData().observe(this, ucenterBean -> {
            dissdNetLoadingDialogs();
            user = ucenterBean;
            // Accounts with neither a company nor a team get the empty view and no list request.
            // autoRefresh fires the refresh listener, which runs refreshData.
            if(user.getEnter().getCompany() <= 0 && user.getEnter().getTeam() <= 0){
                empty.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.autoRefresh();
            }
        });

        // Kept registered until onDestroy, so other screens can make this list reload by sending
        // this action.
        IntentFilter filter = new IntentFilter("update_internal_info");
        //注册广播
        getActivity().registerReceiver(broadcastReceiver, filter);
    }


    /**
     * An informational dialog whose single button only dismisses it.
     */
    private void tips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("为了保护项目信息的真实性，需要企业和团队入驻账号才能发布此项信息，如信息发布通过平台审核成功后，将展示在项目源—系统内部信息—设计成果中。");
        builder.setTitle("温馨提示");
        builder.setNegativeButton("我知道了",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Sends the current page number. A non-empty reply is appended, and a reply shorter than
     * App.DEFAULT_SIZE turns off load-more. An empty reply also ends paging, and on page 1 it
     * shows the empty view. A null reply only ends paging.
     */
    private void getMyInternal() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        httpUtil.getMyInternal(params, new SuccessBack<List<MyInternalBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyInternalBean.DataBean.ListBean> menus) {
                if (menus != null) {
                    if (menus.size() > 0) {
                        adapter.addAll(menus);
                        if (menus.size() < App.DEFAULT_SIZE) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                        page++;
                    } else {
                        if (page == 1) {
                            empty.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                } else {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                // Runs on every path so the list redraws even when nothing was added.
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Clears the adapter and the no-more-data flag so load-more works again after paging ended.
     * finishRefresh is called right after sending the request, so the spinner stops before the
     * reply arrives.
     */
    private void refreshData() {
        page = 1;
        adapter.clear();
        internalList = new ArrayList<>();
        refreshLayout.resetNoMoreData();
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        getMyInternal();
        refreshLayout.finishRefresh(true);
    }

    /**
     * Asks for whatever page is current; the previous successful reply has already advanced it.
     */
    private void loadmoreData() {
        getMyInternal();
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the broadcast receiver registered during setup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Created with the activity, so it already exists when setup registers it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    /**
     * POSTING runs the handler on the thread that posted the event. Only items with
     * applicationStatus 1 open the detail view; taps on other items are ignored.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(MyInternalAdapter.InternalItemHolderClickEvent event) {
        if (event != null) {
            MyInternalBean.DataBean.ListBean item = adapter.getItem(event.position);
            if (item.getApplicationStatus() == 1) {
                IntentBuilder.Builder()
                        .putExtra("id", item.getId())
                        .startParentActivity(this, InternalDetailFragment.class, true);
            }
        }
    }

    /**
     * Handles the buttons inside a row, chosen by btnType; any other btnType does nothing.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(MyInternalAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            MyInternalBean.DataBean.ListBean item = adapter.getItem(event.position);
            switch (event.btnType) {
                case "detail"://编辑
                    IntentBuilder.Builder(getContext(), InternalPublishActivity.class)
                            .putExtra("id", item.getId())
                            .startActivity();
                    break;
                case "refuse"://驳回理由
                    CustomDialog.Builder builder = new CustomDialog.Builder(InternalActivity.this);
                    builder.setMessage(item.getReason());
                    builder.setTitle("驳回理由");
                    builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    }
}

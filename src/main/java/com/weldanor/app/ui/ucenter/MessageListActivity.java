/*
 * Shows the user's feedback messages in a paged RecyclerView with pull-to-refresh and load-more.
 * initList wires the refresh layout and the HttpUtil LiveData observers, then starts the first
 * fetch. refreshData resets the page to 1 and clears the adapter; getFeedbackList then requests
 * that page and appends the rows it gets, moving to the next page only when rows arrive. A
 * broadcast with action "update_message_list" and the empty-state button both reload from page
 * one. Item delete events arrive over EventBus while the screen is started and need a dialog
 * confirmation before the delete request is sent.
 */
package com.weldanor.app.ui.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.FeedbackAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.ucenter.FeedbackBean;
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

@ContentView(R.layout.activity_message_list)
public class MessageListActivity extends BaseActivity {

    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.btMessage)
    Button btMessage;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    private FeedbackAdapter adapter;
    private List<FeedbackBean.DataBean.ListBean> flist;
    private HttpUtil httpUtil;

    /**
     * Sent unchanged as the "keywords" request parameter on every page request.
     */
    String keywords = "";
    /**
     * One-based number of the next page to request; refreshData resets it to 1 and a non-empty
     * response increments it.
     */
    int page = 1;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        ImmersionBar.with(this).statusBarDarkFont(true).init();

        setTitle(R.string.text_message_into);
        // Stays up until either the success or the error LiveData observer dismisses it.
        showLoadingDialogs();

        httpUtil = new HttpUtil(this);
        click();
        initList();

        try {
            // Lets other screens force a reload from page one; onDestroy unregisters this
            // receiver.
            IntentFilter filter = new IntentFilter("update_message_list");
            getActivity().registerReceiver(broadcastReceiver, filter);
        }catch (InternalError e){
            Log.d("my-qualification","broadcast");
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    private void click() {
        btMessage.setOnClickListener(v -> {
            IntentBuilder.Builder(getContext(), FeedbackActivity.class).startActivity();
        });

        // When the offline panel is showing, the normal panel is restored before retrying, so a
        // successful retry is not hidden behind it.
        btn_empty_refresh.setOnClickListener(v -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();
        });
    }

    private void initList() {
        flist = new ArrayList<>();
        adapter = new FeedbackAdapter(getActivity());

        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshlayout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshlayout -> loadmoreData());

        // This observer only dismisses the loading dialog; the rows are added in the SuccessBack
        // callback in getFeedbackList.
        httpUtil.getSearchFeedbackLiveData().observe(this, data -> {
            dissdNetLoadingDialogs();
        });

        httpUtil.getErrorLiveData().observe(this, it -> {

            dissdNetLoadingDialogs();

            // Code 10000 never produces a toast; any other code with a non-empty message is shown
            // to the user.
            if (it != null && it.code != 10000 && !TextUtils.isEmpty(it.message)) {
                showToast(it.message);
            }

            // Code 10001 opens the login screen, after any toast from the check above.
            if (it != null && it.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
            refreshLayout.finishRefresh();

            // Code -1 swaps the normal panel for the offline panel, which the empty-state button
            // later reverses.
            if (it != null && it.code == -1) {// 网络异常
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });

        refreshData();
    }

    private void getFeedbackList() {

        Log.v("count", "22222");

        Map<String, String> map = new HashMap<>();
        // The type parameter is always "1" for this list.
        map.put("type", "1");
        map.put("keywords", keywords);
        map.put("page", String.valueOf(page));

        httpUtil.getSearchFeedback(map, new SuccessBack<List<FeedbackBean.DataBean.ListBean>>() {
            @Override
            public void success(List<FeedbackBean.DataBean.ListBean> t) {
                // Worked cases: page 1 returning an empty list shows the empty view and stops
                // load-more. Page 3 returning fewer than App.DEFAULT_SIZE rows appends them, stops
                // load-more and sets page to 4. A null response stops load-more without showing
                // the empty view.
                if (t != null) {
                    if (t.size() > 0) {
                        adapter.addAll(t);
                        if (t.size() < App.DEFAULT_SIZE) {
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

                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Resetting the page and clearing the adapter must happen before the request, or the page-one
     * response would be appended to the old rows. resetNoMoreData turns load-more back on after a
     * previous end of list.
     */
    private void refreshData() {
        page = 1;
        adapter.clear();
        flist = new ArrayList<>();
        refreshLayout.resetNoMoreData();
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        getFeedbackList();
        // Called right after the request is sent, not when it finishes, so the spinner stops
        // before the data arrives.
        refreshLayout.finishRefresh(true);
    }

    /**
     * Requests whatever page the last successful response left in page; the footer is closed at
     * once, not when the response arrives.
     */
    private void loadmoreData() {
        getFeedbackList();
        refreshLayout.finishLoadmore(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(FeedbackAdapter.FeedbackItemHolderClickEvent event) {
        if (event != null) {
            FeedbackBean.DataBean.ListBean data;
            data = adapter.getItem(event.position);

            data.getHandle_status();
        }

    }

    /**
     * Handles adapter button events, keyed by btnType; only "delete" is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(FeedbackAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            FeedbackBean.DataBean.ListBean data;
            data = adapter.getItem(event.position);

            switch (event.btnType) {
                case "delete":
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // Deletion is offered only when the item's handle status is 1; any other
                    // status shows a failure toast and sends no request.
                    if (data.getHandle_status() == 1) {
                        builder.setMessage("确认删除此条信息？");
                        builder.setTitle(R.string.title_pay_status_tips);
                        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Map<String, String> map = new HashMap<>();
                                // The server identifies the item by its id, sent as a string.
                                map.put("id", String.valueOf(data.getId()));
                                httpUtil.delFeedback(map, new SuccessBack<String>() {
                                    @Override
                                    public void success(String s) {
                                        showToast("删除成功");
                                        refreshData();
                                    }
                                });
                                // Runs as soon as the request is sent, before the server replies;
                                // a success reply then reloads the whole list from page one.
                                adapter.remove(data);

                            }
                        });
                        builder.create().show();
                    } else {
                        showToast("删除失败");
                    }
                    break;
            }
        }

    }

    /**
     * EventBus delivers adapter click events only while the screen is started, matching the
     * unregister in onStop.
     */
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

}

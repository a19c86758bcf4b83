/*
 * Paged order list driven by SuperRefreshManager and shown through UserOrderAdapter, with
 * App.DEFAULT_SIZE as the page size. A refresh resets page to 1 and clears the adapter, and
 * load-more requests the next page. Each success appends the rows both to the adapter and to
 * orderList; an error only ends the two loading states. Between onStart and onStop, item taps
 * arrive through EventBus and toggle the tapped order's isShow flag, after clearing it on every
 * entry in orderList with another id.
 */
package com.weldanor.app.ui.ucenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.weldanor.app.R;
import com.weldanor.app.adapter.UserOrderAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.ucenter.UserOrderBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.widget.recyclerview.SuperRefreshManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
public class UserOrderFragment extends Fragment {

    private UserOrderAdapter adapter;
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Next page to request; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    private HttpUtil httpUtil;
    /**
     * Rows received so far, walked by onClick to reset isShow; it is appended alongside
     * adapter.addAll.
     */
    private List<UserOrderBean.DataBean.ListBean> orderList = new ArrayList<>();

    FrameLayout viewEmpty;
    LinearLayout list_empty_layout;
    AppCompatButton btn_empty;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        httpUtil = new HttpUtil(getContext());
        initData(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_order, container, false);
        viewEmpty = view.findViewById(R.id.view_empty);
        list_empty_layout = view.findViewById(R.id.list_empty_layout);
        btn_empty = view.findViewById(R.id.btn_empty);
        TextView textView = view.findViewById(R.id.title);
        textView.setText("暂无数据！");
        return view;
    }

    private void initData(View view) {
        mSuperRefreshManager = new SuperRefreshManager();

        mSuperRefreshManager.setLoadDefault(false);

        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(true);
        mSuperRefreshManager.setEnableLoadMore(true);
        orderList = new ArrayList<>();
        adapter = new UserOrderAdapter(getContext());
        mSuperRefreshManager.setAdapter(adapter);

        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            // Same refresh order as the area list: reset page, clear the no-more-data flag, drop
            // the adapter rows, then fetch page 1.
            page = 1;
            mSuperRefreshManager.resetNoMoreData();
            adapter.clear();
            getUserOrder();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> getUserOrder());
        // Any error ends both loading states; the observer is tied to the view's lifecycle.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> { mSuperRefreshManager.finishRefresh(); mSuperRefreshManager.finishLoadmore(); });

        mSuperRefreshManager.autoRefresh();
    }

    private void getUserOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Page size comes from App.DEFAULT_SIZE and is compared below to detect the last page.
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getUserOrder(map, new SuccessBack<List<UserOrderBean.DataBean.ListBean>>() {
            @Override
            public void success(List<UserOrderBean.DataBean.ListBean> listBeans) {
                if (listBeans != null && listBeans.size() > 0) {
                    viewEmpty.setVisibility(View.GONE);
                    adapter.addAll(listBeans);
                    orderList.addAll(listBeans);
                    // Fewer rows than DEFAULT_SIZE mark no more data, while a full page keeps
                    // load-more enabled; page advances either way.
                    if (listBeans.size() < App.DEFAULT_SIZE) {
                        mSuperRefreshManager.finishLoadmoreWithNoMoreData();
                    }
                    page++;
                } else {
                    // An empty page 1 shows the empty state with its button hidden; an empty later
                    // page changes nothing on screen.
                    if (page == 1) {
                        viewEmpty.setVisibility(View.VISIBLE);
                        list_empty_layout.setVisibility(View.VISIBLE);
                        btn_empty.setVisibility(View.GONE);
                    }
                }
                mSuperRefreshManager.finishRefresh();
                mSuperRefreshManager.finishLoadmore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is redone on each onStart because onStop removes it; the guard avoids
        // registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The isRegistered guard makes this a no-op when onStop has already unregistered.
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
     * Priority 1 delivers ItemClickEvent here ahead of lower-priority subscribers, and POSTING
     * runs it on the posting thread with no thread switch.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(UserOrderAdapter.ItemClickEvent itemClickEvent) {
        if (itemClickEvent != null) {
            UserOrderBean.DataBean.ListBean order = adapter.getItem(itemClickEvent.position);
            for (UserOrderBean.DataBean.ListBean o : orderList) {
                // Compared by id, so every order with another id loses isShow; the tapped order is
                // then toggled, so a second tap sets it back to false.
                if (o.getId() != order.getId()) {
                    o.isShow = false;
                }
            }
            order.isShow = !order.isShow;
            // The whole list is redrawn because any number of rows may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}

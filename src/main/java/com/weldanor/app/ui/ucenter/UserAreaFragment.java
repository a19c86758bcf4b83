/*
 * Paged list of VIP log entries, shown through UserAreaAdapter and driven by SuperRefreshManager.
 * A pull-to-refresh resets page to 1 and clears the adapter, and load-more requests the next page.
 * Each successful response appends rows, advances page and ends both loading states; an error ends
 * those states and does nothing else. While registered on EventBus, the fragment turns item taps
 * into a Message with what=3 carrying the entry as JSON. That message goes to the Handler passed
 * in, or to App.mHandler when the fragment was re-created without one.
 */
package com.weldanor.app.ui.ucenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.adapter.UserAreaAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.ucenter.UserVipLogBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.widget.recyclerview.SuperRefreshManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAreaFragment extends Fragment {

    private UserAreaAdapter adapter;
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
     * failed or empty response asks for the same page next time.
     */
    private int page = 1;
    private HttpUtil httpUtil;
    /**
     * Receives item selections; it comes from the constructor, or from App.mHandler in
     * onViewCreated when it is still null.
     */
    private Handler handler;
    FrameLayout viewEmpty;
    LinearLayout list_empty_layout;
    AppCompatButton btn_empty;

    public UserAreaFragment(Handler handler) {
        this.handler = handler;
    }

    /** For the system, which re-creates the fragment after a rotation or a process restore. */
    public UserAreaFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A re-created fragment posts to the handler that its OrderFragment publishes in App.
        if (handler == null) {
            handler = App.mHandler;
        }
        // Created before initData, which needs it for the error observer and for every request.
        httpUtil = new HttpUtil(getContext());
        initData(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_area, container, false);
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
        adapter = new UserAreaAdapter(getContext());
        mSuperRefreshManager.setAdapter(adapter);

        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            // Refresh order: reset page, clear the no-more-data flag so load-more works again,
            // drop the old rows, then request page 1.
            page = 1;
            mSuperRefreshManager.resetNoMoreData();
            adapter.clear();
            getUserVipLog();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> getUserVipLog());
        // Tied to the view's lifecycle owner so the observer ends with the view; any error ends
        // both spinners so the list is not left loading.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> { mSuperRefreshManager.finishRefresh(); mSuperRefreshManager.finishLoadmore(); });

        mSuperRefreshManager.autoRefresh();
    }

    private void getUserVipLog() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Page size is fixed at 50, and the same 50 is used below to detect the last page.
        map.put("limit", "50");
        httpUtil.getUserVipLog(map, new SuccessBack<List<UserVipLogBean.DataBean.ListBean>>() {
            @Override
            public void success(List<UserVipLogBean.DataBean.ListBean> listBeans) {
                if (listBeans != null && listBeans.size() > 0) {
                    viewEmpty.setVisibility(View.GONE);
                    list_empty_layout.setVisibility(View.GONE);
                    adapter.addAll(listBeans);
                    // A short page marks the end: 50 rows keep load-more on, while 37 rows set no
                    // more data; page still advances in both cases.
                    if (listBeans.size() < 50) {
                        mSuperRefreshManager.finishLoadmoreWithNoMoreData();
                    }
                    page++;
                } else {
                    // An empty page 1 shows the empty state with its button hidden; an empty later
                    // page changes nothing on screen and leaves page as it is.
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
        // Guarded because onStart runs again on each return to the foreground, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Registration lasts until onDestroy, so taps are still delivered while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(UserAreaAdapter.UserVipItemHolderClickEvent itemClickEvent) {
        if (itemClickEvent != null) {
            // The event's position is looked up in this fragment's adapter, and the entry is sent
            // as Gson JSON so the receiver can rebuild it.
            UserVipLogBean.DataBean.ListBean order = adapter.getItem(itemClickEvent.position);
            String json = new Gson().toJson(order);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = json;
            handler.sendMessage(msg);
        }
    }
}

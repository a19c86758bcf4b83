/*
 * Shows the performance records for one entry as a list. newInstance stores the id and enter type,
 * and onViewCreated sets up the RecyclerView with a PerformanceAdapter before calling loadData.
 * loadData asks HttpUtil for page 1 with a limit of 9999 and fills the adapter when the
 * performance LiveData emits, or shows the empty layout when the total is zero. A row tap reaches
 * onClick as an EventBus event while the fragment is between onStart and onStop, and onClick opens
 * PerformanceDetailFragment with that row's id.
 */
package com.weldanor.app.ui.enter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.PerformanceAdapter;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.enter.PerformanceBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.IntentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(value = R.layout.fragment_performance)
public class PerformanceFragment extends BaseFragment {

    /**
     * Static, so every PerformanceFragment shares one id and one enter type; the latest
     * newInstance call or view creation sets them.
     */
    private static int id;
    private static int enterType = 1;
    private HttpUtil httpUtil;

    /**
     * The values are kept in the fragment's arguments and copied into the static fields when the
     * view is created, just before loadData reads them.
     */
    public static PerformanceFragment newInstance(int id, int enterType) {
        PerformanceFragment fragment = new PerformanceFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("enter_type", enterType);
        fragment.setArguments(args);
        PerformanceFragment.id = id;
        PerformanceFragment.enterType = enterType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // httpUtil must exist before loadData runs, because both the request and the LiveData
        // observed there come from it.
        httpUtil = new HttpUtil(getContext());
        title.setText("暂无业绩");
        mSearchAdapter = new PerformanceAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSearchAdapter);
        // Values in the arguments overwrite the static fields, and the current static value is the
        // default when a key is absent.
        if (getArguments() != null) {
            id = getArguments().getInt("id", id);
            enterType = getArguments().getInt("enter_type", enterType);
        }
        // This runs after the adapter is attached, because the observer in loadData adds rows
        // straight into mSearchAdapter.
        loadData();
    }


    private void loadData(){
        Map<String, String> params = new HashMap<>();
        params.put("enter_id", String.valueOf(id));
        params.put("enter_type", String.valueOf(enterType));
        params.put("page", "1");
        params.put("limit", "9999");
        // The success callback is empty, and the rows are read from getSearchPerformanceLiveData
        // below.
        httpUtil.getSearchPerformance(params, new SuccessBack<PerformanceBean.DataBean>() {
            @Override
            public void success(PerformanceBean.DataBean data) {

            }
        });
        list.clear();
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // With a total of 3, the response list replaces list, each of its three rows is added to
        // the adapter, and notifyDataSetChanged runs once.
        httpUtil.getSearchPerformanceLiveData().observe(getViewLifecycleOwner(), data -> {
            if(data.getTotal() > 0){
                listEmpty.setVisibility(View.GONE);
                list = data.getList();
                for (PerformanceBean.DataBean.ListBean productItemBean : list) {
                    mSearchAdapter.add(productItemBean);
                }
                mSearchAdapter.notifyDataSetChanged();
            }
            else{
                listEmpty.setVisibility(View.VISIBLE);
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
        // The check avoids registering twice, which EventBus rejects with an exception.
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
        // Unregistering here means click events arrive only while the fragment is started, and
        // onStart registers it again.
        EventBus.getDefault().unregister(this);
    }

    @ViewID(R.id.list_empty)
    RelativeLayout listEmpty;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.title)
    TextView title;

    PerformanceAdapter mSearchAdapter;
    private List<PerformanceBean.DataBean.ListBean> list = new ArrayList<>();

    /**
     * POSTING delivers the event on the thread that posted it, and priority 1 orders this
     * subscriber among the others for the same event type.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(PerformanceAdapter.PerformanceItemHolderClickEvent event) {
        if (event != null) {
            // event.position is an index into the adapter's items, and the item's id is passed on
            // as the "id" extra.
            PerformanceBean.DataBean.ListBean item = mSearchAdapter.getItem(event.position);
            IntentBuilder.Builder()
                    .putExtra("id", item.getId())
                    .startParentActivity(getActivity(), PerformanceDetailFragment.class, true);
        }
    }
}

/*
 * Shows the products of one entry as a list. newInstance puts the id and enter type into the
 * arguments, and onCreate reads them into instance fields. onViewCreated sets up the RecyclerView
 * with a ProductAdapter, then loadData asks HttpUtil for page 1 with a limit of 9999 and fills the
 * adapter when the product LiveData emits. A zero total sets the title text and shows the empty
 * layout. A row tap reaches onClick through EventBus while the fragment is started and opens
 * ProductDetailFragment with that product's id.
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
import com.weldanor.app.adapter.ProductAdapter;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.enter.ProductBean;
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

@ContentView(value = R.layout.fragment_product)
public class ProductFragment extends BaseFragment {


    /**
     * These are instance fields, filled from the arguments in onCreate before the view exists.
     */
    private int id;
    private int enterType = 1;
    private HttpUtil httpUtil;

    /**
     * The values are stored in the fragment's arguments and read in onCreate, and loadData reads
     * them when the view is created.
     */
    public static ProductFragment newInstance(int id, int enterType) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("enterType", enterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // id is 0 when the key is absent, and enterType is 1.
            id = getArguments().getInt("id");
            enterType = getArguments().getInt("enterType", 1);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        httpUtil = new HttpUtil(getContext());
        mSearchAdapter = new ProductAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSearchAdapter);
        // This runs after the adapter is attached, because the observer in loadData adds rows into
        // mSearchAdapter.
        loadData();
    }


    private void loadData(){
        Map<String, String> params = new HashMap<>();
        params.put("enter_id", String.valueOf(id));
        params.put("enter_type", String.valueOf(enterType));
        params.put("page", "1");
        params.put("limit", "9999");
        // The success callback is empty, and the rows are read from getSearchProductLiveData
        // below.
        httpUtil.getSearchProduct(params, new SuccessBack<ProductBean.DataBean>() {
            @Override
            public void success(ProductBean.DataBean data) {

            }
        });
        list.clear();
        // The observer is tied to the view lifecycle. A positive total replaces list with the
        // response list, adds each row to the adapter and refreshes it once.
        httpUtil.getSearchProductLiveData().observe(getViewLifecycleOwner(), data -> {
            if(data.getTotal() > 0){
                listEmpty.setVisibility(View.GONE);
                list = data.getList();
                for (ProductBean.DataBean.ListBean productItemBean : list) {
                mSearchAdapter.add(productItemBean);
            }
            mSearchAdapter.notifyDataSetChanged();
            }
            else{
                // The title text is set only here, when the result is empty.
                title.setText("暂无产品");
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
        // Unregistering on stop limits click events to the started state, and onStart registers
        // again.
        EventBus.getDefault().unregister(this);
    }

    @ViewID(R.id.list_empty)
    RelativeLayout listEmpty;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.title)
    TextView title;

    ProductAdapter mSearchAdapter;
    private List<ProductBean.DataBean.ListBean> list = new ArrayList<>();

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(ProductAdapter.ProductItemHolderClickEvent event) {
        if (event != null) {
            // event.position is an index into the adapter's items, and the product id is passed as
            // the "id" extra that ProductDetailFragment reads in onAttach.
            ProductBean.DataBean.ListBean item = mSearchAdapter.getItem(event.position);
            IntentBuilder.Builder()
                    .putExtra("id", item.getId())
                    .startParentActivity(getActivity(), ProductDetailFragment.class, true);
        }
    }
}

/*
 * Shows a paged list of project-source entries fetched over HTTP, filtered by category tab,
 * province, industry, bidding state and search keywords. The protected onViewCreated wires the tab
 * bar, pickers, search field and refresh layout; filter changes go through
 * refreshLayout.autoRefresh or refreshData, which reset list and cPage and call getSourceList. The
 * response callback appends rows to both list and mSourceAdapter. Category and industry choices
 * come from a LiveData observer, and errors from another LiveData that shows the empty or offline
 * panel. Item taps arrive as EventBus events, registered in onStart and unregistered in onDestroy.
 */
package com.weldanor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.SourceAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.bean.source.SourceCategoryBean;
import com.weldanor.app.bean.source.SourceDataBean;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.internal.InternalFragment;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_source_page)
public class SourcePageFragment extends BaseFragment {

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.internal_float)
    ImageView internalFloat;

    private String token;

    @ViewID(R.id.title)
    TextView titleTv;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;

    HttpUtil httpUtil;

    private AreaSelectBean areaSelectBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so that httpUtil exists before onViewCreated registers its LiveData
        // observers and sends requests through it.
        httpUtil = new HttpUtil(context);
    }

    // 头部TabBar
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;

    @ViewID(R.id.search_button)
    AppCompatImageView button;

    @ViewID(R.id.edit)
    EditText mSearchEt;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    private SourceAdapter mSourceAdapter;

    /**
     * Initial tab titles; once the category response has entries, the tabs are rebuilt from the
     * category names instead.
     */
    private final String[] tabTxt = {"设计招标", "采购招标", "施工招标", "EPC总包招标", "咨询服务招标", "中标信息"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private int tabPosition = 0;

    @ViewID(R.id.spinner_area)
    TextView spinnerAreaTv;

    @ViewID(R.id.spinner_industry)
    TextView spinnerIndustryTv;

    @ViewID(R.id.spinner_bidding)
    TextView spinnerBiddingTv;

    ItemPicker industryPicker;

    /**
     * Sent as category_id; stays 0 until the category response supplies a first entry or a tab is
     * selected.
     */
    int categoryId;

    private List<SourceCategoryBean.DataBean.CategoryBean> categoryBean = new ArrayList<>();

    List<SourceCategoryBean.DataBean.IndustryBean> industryBean = new ArrayList<>();

    @ViewID(R.id.category)
    LinearLayout category_ll;

    /**
     * Rows of the current query. refreshData swaps in a new list, so getSourceList callbacks can
     * compare references and drop responses from an older query.
     */
    private List<SourceDataBean.DataBean.ListBean> list = new ArrayList<>();

    AreaPicker areaData;
    ItemPicker areaPicker;
    private List<AreaBean> areaBeanList = new ArrayList<>();
    private List<String> areaList = new ArrayList<>();

    String keywords = "";
    String categoryName = "";
    /**
     * Sent as province_id; 0 until a province is picked, or when the picked entry's id is 0, the
     * entry labelled "全部".
     */
    int provinceId = 0;
    private int provinceIndex = 0;
    String areaName = "";
    int industryId = 0;
    /**
     * Sent as bidding: empty for "全部", otherwise "0" or "1" as mapped in spinnerClick.
     */
    String bidding = "";
    int biddingIndex = 0;

    ItemPicker bidingPicker;
    private List<String> bidingPickerData = new ArrayList<>();

    /**
     * Next page to request; reset to 1 by refreshData and incremented only when a response returns
     * at least one row.
     */
    int cPage = 1;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Closed by GlobalDialogManager in the category, list or error callbacks, whichever
        // arrives.
        showLoadingDialogs();

        mSourceAdapter = new SourceAdapter(getActivity());

        for (int i = 0; i < tabTxt.length; i++) {
            mTabEntities.add(new TabEntity(tabTxt[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(0);

        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSourceAdapter);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stops any running pull-refresh indicator before the category switch starts a new
                // query.
                refreshLayout.finishRefresh(true);
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                tabPosition = position;

                // categoryBean is empty until categories load; after that the tabs were built from
                // the same list, so position indexes it directly.
                if (categoryBean != null && categoryBean.size() > 0) {
                    categoryId = categoryBean.get(position).getId();
                    categoryName = categoryBean.get(position).getName();
                }

                refreshData();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        bidingPickerData.add("全部");
        bidingPickerData.add("招标");
        bidingPickerData.add("中标");

        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        // autoRefresh fires the refresh listener above, so refreshData performs the first list
        // load.
        refreshLayout.autoRefresh();

        //监听事件
        internalFloat.findViewById(R.id.internal_float).setOnClickListener(v -> {
            // The token is read on each tap, so a login made since the screen opened is picked up.
            token = SharedPreferencesUtil.getString("token");

            if (token == null || token.isEmpty()) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            } else {
                App.getInitialize().setToken(token);
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), InternalFragment.class, true);
            }
        });

        // Every error shows the empty panel; code -1 also swaps in the offline panel, but only
        // when it is not already showing.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            GlobalDialogManager.getInstance().dismiss();
            refreshLayout.finishRefresh(false);
            if (info != null && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }

            if (info != null && info.code == -1 && net_off_fl.getVisibility() == View.GONE) {
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
            list_empty.setVisibility(View.VISIBLE);
            titleTv.setText("暂无" + categoryName + "项目源！");
        });

        // Hides both panels and clears the no-more-data state before reloading, so load-more works
        // again after a failure.
        btn_empty_refresh.setOnClickListener(v -> {
            if(list_empty.getVisibility() == View.VISIBLE) list_empty.setVisibility(View.GONE);
            if(net_off_fl.getVisibility() == View.VISIBLE){
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshData();
        });

        industryPicker = new ItemPicker();

        httpUtil.getSourceCategoryLiveData().observe(getViewLifecycleOwner(), categoryBean -> {
            GlobalDialogManager.getInstance().dismiss();
            this.categoryBean = categoryBean.getCategory();

            if (this.categoryBean != null && this.categoryBean.size() > 0) {
                // A new tab list replaces the initial titles, and the first category becomes the
                // active filter.
                mTabEntities = new ArrayList<>();
                categoryId = this.categoryBean.get(0).getId();
                categoryName = this.categoryBean.get(0).getName();

                for (int i = 0; i < this.categoryBean.size(); i++) {
                    mTabEntities.add(new TabEntity(this.categoryBean.get(i).getName()));
                }
                mTabLayout.setTabData(mTabEntities);
                category_ll.setVisibility(View.VISIBLE);
            }else{
                category_ll.setVisibility(View.GONE);
            }

            this.industryBean = categoryBean.getIndustry();
            // Index 0 is "全部", so a picker index n above 0 maps to industryBean.get(n - 1); for
            // example, picking 2 selects the second industry's id.
            List<String> list = new ArrayList<>();
            list.add("全部");
            if (this.industryBean != null && this.industryBean.size() > 0) {
                for (int i = 0; i < this.industryBean.size(); i++) {
                    list.add(this.industryBean.get(i).getName());
                }
            }
            industryPicker.initOptionPicker(getActivity(), "行业", list, 0, new ItemPickerCallBack() {
                @Override
                public void back(int item) {
                    if (item == 0) {
                        industryId = 0;
                    } else {
                        industryId = industryBean.get(item - 1).getId();
                    }
                    spinnerIndustryTv.setText(list.get(item));
                    refreshLayout.autoRefresh();
                }
            });
        });

        // This callback only dismisses the dialog; the tabs and the industry picker are built only
        // in the observer above.
        httpUtil.getSourceCategoryData(new HashMap<String, String>(), new SuccessBack<SourceCategoryBean.DataBean>() {
            @Override
            public void success(SourceCategoryBean.DataBean value) {
                GlobalDialogManager.getInstance().dismiss();
            }
        });

        areaData = new AreaPicker();
        areaPicker = new ItemPicker();
        // areaList is filled in the same order as areaBeanList, so a picker index also indexes
        // areaBeanList; an entry with id 0 is labelled "全部".
        areaBeanList = areaData.getProvinceListBean();
        areaList = new ArrayList<>();
        for (AreaBean item : areaBeanList) {
            if (item.getId() == 0) {
                areaList.add("全部");
            } else {
                areaList.add(item.getName());
            }
        }

        areaPicker.initOptionPicker(getActivity(), "所在地", areaList, provinceIndex, new ItemPickerCallBack() {
            @Override
            public void back(int item) {
                provinceIndex = item;
                provinceId = areaBeanList.get(provinceIndex).getId();
                // Index 0 is always labelled "全部", whatever its name, while provinceId still comes
                // from the bean.
                if (item == 0) {
                    areaName = "全部";
                } else {
                    areaName = areaBeanList.get(provinceIndex).getName();
                }
                if (!areaName.isEmpty()) spinnerAreaTv.setText(areaName);
                refreshLayout.autoRefresh();
            }
        });

        spinnerAreaTv.setOnClickListener(v -> spinnerClick(v));
        spinnerBiddingTv.setOnClickListener(v -> spinnerClick(v));
        spinnerIndustryTv.setOnClickListener(v -> spinnerClick(v));

        // Only the keyboard's search action is consumed and starts a reload; other actions return
        // false and keep their default handling.
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                keywords = mSearchEt.getText().toString();
                refreshLayout.autoRefresh();

                return true;
            }
            return false;
        });
        // Reloads with whatever text is in the field, empty text included, which drops the keyword
        // filter.
        button.setOnClickListener(v -> {
            keywords = mSearchEt.getText().toString();
            refreshLayout.autoRefresh();
        });
    }

    /**
     * Only delegates; all screen setup happens in the protected onViewCreated(Bundle) overload
     * above.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void spinnerClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_industry:
                // The industry picker has options only after the category response, so until then
                // a toast is shown.
                if (industryBean != null && industryBean.size() > 0) {
                    industryPicker.show();
                } else {
                    showToast("暂无行业数据");
                }
                break;
            case R.id.spinner_area:
                areaPicker.show();
                break;
            case R.id.spinner_bidding:
                // Rebuilt on every tap so that it opens on the current biddingIndex.
                bidingPicker = new ItemPicker();

                bidingPicker.initOptionPicker(getActivity(), "招投标", bidingPickerData, biddingIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int biddingIndex) {
                        // Maps picker indexes to request values: 0 "全部" gives "", 1 "招标" gives
                        // "0", 2 "中标" gives "1".
                        if (biddingIndex == 0) {
                            bidding = "";
                        } else {
                            bidding = String.valueOf(biddingIndex - 1);
                        }
                        // The callback parameter shadows the field, so the field is named through
                        // SourcePageFragment.this.
                        SourcePageFragment.this.biddingIndex = biddingIndex;
                        spinnerBiddingTv.setText(bidingPickerData.get(biddingIndex));
                        refreshLayout.autoRefresh();
                    }
                });
                bidingPicker.show();
                break;
        }
    }

    private void getSourceList() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        map.put("category_id", String.valueOf(categoryId));
        map.put("province_id", String.valueOf(provinceId));
        map.put("industry_id", String.valueOf(industryId));
        map.put("bidding", bidding);
        map.put("page", String.valueOf(cPage));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        // Captures the list current at request time; if refreshData replaces list before the reply
        // comes back, the reply belongs to an old filter set and is ignored.
        final List<SourceDataBean.DataBean.ListBean> requestList = list;
        httpUtil.getSourceData(map, new SuccessBack<SourceDataBean.DataBean>() {
            @Override
            public void success(SourceDataBean.DataBean bean) {
                GlobalDialogManager.getInstance().dismiss();
                if (requestList != list) return;

                // A non-empty page is appended and cPage advances; a page shorter than
                // App.DEFAULT_SIZE also ends paging, so with a size of 10, a reply of 7 rows
                // disables further load-more.
                if (bean != null && bean.getList().size() > 0) {
                    for (SourceDataBean.DataBean.ListBean item : bean.getList()) {
                        list.add(item);
                        mSourceAdapter.add(item);
                    }

                    if (bean.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    cPage++;
                }
                else {
                    // An empty reply ends paging; the empty panel is shown only when it was the
                    // first page.
                    refreshLayout.finishLoadmoreWithNoMoreData();

                    if (cPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                        titleTv.setText("暂无" + categoryName + "项目源！");
                    }
                }
                refreshLayout.finishRefresh(true);

                Log.v("refreshLayout-list", "" + list.size());
                Log.v("refreshLayout-empty", "" + list_empty.getVisibility());

                // Covers replies that leave the current query with no rows, also clearing any
                // adapter rows that remain.
                if (list.size() == 0) {
                    mSourceAdapter.clear();
                    list_empty.setVisibility(View.VISIBLE);
                    titleTv.setText("暂无" + categoryName + "项目源！");
                }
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
        // The isRegistered guard keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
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

    /**
     * Removes the old query's rows from the adapter one by one, then starts a new list at page 1
     * with no-more-data reset.
     */
    private void refreshData() {
        if (list_empty.getVisibility() == View.VISIBLE) list_empty.setVisibility(View.GONE);
        if (list.size() > 0) {
            for (SourceDataBean.DataBean.ListBean item : list) mSourceAdapter.remove(item);
        }
        list = new ArrayList<>();
        cPage = 1;
        refreshLayout.resetNoMoreData();
        getSourceList();
    }

    /**
     * finishLoadmore runs right after the request is sent, not when it returns; the reply may
     * later switch to no-more-data.
     */
    private void loadmoreData() {
        getSourceList();
        refreshLayout.finishLoadmore(true);
    }

    /**
     * The id is not used; any call scrolls to the top and reloads.
     */
    public void onClick(int id) {
        listRev.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Tab item carrying only a title; both icon resources are 0.
     */
    public class TabEntity implements CustomTabEntity {

        public TabEntity(String title) {
            this.title = title;
        }

        public String title;

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    /**
     * Runs on the main thread; the event's position picks the adapter row, and getIsH5 of 1 opens
     * its url in UriFragment, while any other value opens SourceDetailFragment with the row id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(SourceAdapter.SourceItemHolderClickEvent event) {
        if (event != null) {
            SourceDataBean.DataBean.ListBean item = mSourceAdapter.getItem(event.position);

            if (item.getIsH5() == 1) {
                IntentBuilder.Builder()
                        .putExtra("url", item.getUrl())
                        .putExtra("title", getString(R.string.text_details_into))
                        .startParentActivity(getBaseActivity(), UriFragment.class, true);
            } else {
                IntentBuilder.Builder()
                        .putExtra("id", item.getId())
                        .startParentActivity(getBaseActivity(), SourceDetailFragment.class, true);
            }

        }
    }

}

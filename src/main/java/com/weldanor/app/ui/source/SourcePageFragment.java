/*
 * Shows a paged, pull-to-refresh list of source items, filtered by a category tab, a keyword, a
 * province, an industry and a bidding state. Each filter control writes one field (keywords,
 * categoryId, provinceId, industryId, bidding) and then calls startSearch. startSearch clears the
 * adapter and calls autoRefresh; the refresh listener then runs refreshData, which resets page and
 * list and calls getSourceList to build the request from those fields. Categories and industries
 * arrive through HttpUtil LiveData observers. Item clicks come back from SourceAdapter as EventBus
 * events and open either a web page or a detail screen.
 */
package com.weldanor.app.ui.source;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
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
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.source.SourceCategoryBean;
import com.weldanor.app.bean.source.SourceDataBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.vip.VipFragment;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.AreaPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus from onStart until onDestroy, so it receives the item-click events that
 * SourceAdapter posts.
 */
@ContentView(R.layout.fragment_source_page)
public class SourcePageFragment extends BaseFragment {
    @ViewID(R.id.back)
    ImageButton  back;
    @ViewID(R.id.title)
    TextView  titleTv;
    /**
     * Holds the rows on screen. It is kept in step with list: both are cleared in refreshData and
     * both get each new row in getSourceList.
     */
    private SourceAdapter adapter;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;
    @ViewID(R.id.supplierSearchEdit)
    EditText mSearchEt;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.supplierSearchBtn)
    ImageButton mSearchBtn;
    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;
    @ViewID(R.id.category_ll)
    LinearLayout category_ll;
    @ViewID(R.id.spinner_area_ll)
    LinearLayout spinner_area_ll;
    @ViewID(R.id.spinner_industry_ll)
    LinearLayout spinner_industry_ll;
    @ViewID(R.id.spinner_bidding_ll)
    LinearLayout spinner_bidding_ll;
    @ViewID(R.id.categoryTab1)
    TextView categoryTab1;
    @ViewID(R.id.categoryTab2)
    TextView categoryTab2;
    @ViewID(R.id.area_info_tv)
    TextView areaInfoTv;
    @ViewID(R.id.spinner_industry)
    TextView spinnerIndustryTv;
    @ViewID(R.id.spinner_bidding)
    TextView spinnerBiddingTv;

    /**
     * Empty means no keyword. It is read from the field only when the search button or the IME
     * search action fires, not on each keystroke.
     */
    private String keywords = "";
    /**
     * One-based index of the next page to request. refreshData resets it to 1, and it goes up only
     * after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Stays 0 until categories load; after that it holds the id of the selected tab's category.
     */
    private int categoryId = 0;
    /**
     * Empty means no province filter. Explicitly picking the all option sends "0", while
     * deselecting an option sends "".
     */
    private String provinceId = "";
    /**
     * 0 means all industries, matching the id of the first entry in industryList.
     */
    private int industryId = 0;
    /**
     * Empty means no bidding filter; otherwise it is the chosen option id minus one.
     */
    private String bidding = "";
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<SourceCategoryBean.DataBean.CategoryBean> categoryList = new ArrayList<>();
    private List<SourceCategoryBean.DataBean.IndustryBean> industryBeanList = new ArrayList<>();
    private HttpUtil httpUtil;
    /**
     * Rows received since the last refresh. getSourceList compares this object's identity to drop
     * responses that belong to an earlier refresh.
     */
    private List<SourceDataBean.DataBean.ListBean> list = new ArrayList<>();
    private AreaPicker areaData;
    private List<AreaBean> areaBeanList = new ArrayList<>();
    private FilterListDialog filterAreaDialog;
    private FilterListDialog filterIndustryDialog;
    private FilterListDialog filterBidDialog;

    /**
     * Option lists passed to the filter dialogs. Their isSelect flags record the current choice
     * and are changed directly by the dialog callbacks.
     */
    private List<FilterListBean> areaList = new ArrayList<>();
    private List<FilterListBean> industryList = new ArrayList<>();
    private List<FilterListBean> bidList = new ArrayList<>();

    /**
     * Used only to build the empty-state text shown in titleTv.
     */
    private String categoryName = "";

    /**
     * BaseFragment hook: makes the status bar translucent, then init sets up networking, the list
     * and the observers.
     */
    @Override
    protected void onViewCreated(Bundle paramBundle) {
        StatusBarUtil.translucentStatusBar(getActivity(), true);
        init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        back.setOnClickListener((x) -> onBackPressed());
        categoryTab1.setOnClickListener((x) -> spinnerClick(x));
        categoryTab2.setOnClickListener((x) -> spinnerClick(x));

        // Bid options use ids 0, 1 and 2; id 0 is the all entry and starts selected. The bid
        // callback turns the id into the bidding parameter.
        bidList = new ArrayList<>();
        FilterListBean filterListBean = new FilterListBean();
        filterListBean.setId(0);
        filterListBean.setTitle("全部");
        filterListBean.isSelect = true;

        bidList.add(filterListBean);

        filterListBean = new FilterListBean();
        filterListBean.setId(1);
        filterListBean.setTitle("招标");
        bidList.add(filterListBean);

        filterListBean = new FilterListBean();
        filterListBean.setId(2);
        filterListBean.setTitle("中标");
        bidList.add(filterListBean);

        filterAreaDialog = new FilterListDialog(getContext(), view, "source");
        areaData = new AreaPicker(getContext());
        areaBeanList = areaData.getProvinceListBean();

        areaList = new ArrayList<>();

        // The province with id 0 gets the all title and is preselected; every other province keeps
        // its own name.
        for (AreaBean areaBean : areaBeanList) {
            filterListBean = new FilterListBean();
            if (areaBean.getId() == 0) {
                filterListBean.setTitle("全部");
                filterListBean.isSelect = true;
            } else {
                filterListBean.setTitle(areaBean.getName());
            }
            filterListBean.setId(areaBean.getId());
            areaList.add(filterListBean);
        }

        filterAreaDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean object) {
                // The callback branches on the tapped option's isSelect. If the option is
                // selected, all other options are cleared so only one remains selected. If it is
                // unselected, the province filter is removed and the label is reset.
                if (object.isSelect) {
                    for (FilterListBean bean : areaList) {
                        if (bean.getId() == object.getId()) {
                            continue;
                        }
                        bean.isSelect = false;
                    }

                    // Example: choosing the all entry sends province_id "0", choosing province 5
                    // sends "5", and deselecting an option sends "".
                    provinceId = String.valueOf(object.getId());
                    if (object.getId() == 0) {
                        areaInfoTv.setText("所在地");
                    } else {
                        areaInfoTv.setText(object.getTitle());
                    }

                } else {
                    provinceId = "";
                    // Deselecting the all entry marks it again, so the list keeps a visible
                    // default.
                    if (object.getId() == 0) {
                        object.isSelect = true;
                    }
                    areaInfoTv.setText("所在地");
                }

                // Every outcome restarts the search from page 1 through startSearch.
                startSearch();

            }

            @Override
            public void dismiss() {

            }
        });

        filterIndustryDialog = new FilterListDialog(getContext(), view, "source");

        // Works like the area callback, except that deselecting any option reselects index 0. That
        // index is the all entry added in init.
        filterIndustryDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean object) {
                if (object.isSelect) {
                    for (FilterListBean bean : industryList) {
                        if (bean.getId() == object.getId()) {
                            continue;
                        }
                        bean.isSelect = false;
                    }
                    industryId = object.getId();
                    if (object.getId() == 0) {
                        spinnerIndustryTv.setText("行业");
                    } else {
                        spinnerIndustryTv.setText(object.getTitle());
                    }

                } else {
                    industryList.get(0).isSelect = true;
                    industryId = 0;
                    spinnerIndustryTv.setText("行业");
                }
                startSearch();

            }

            @Override
            public void dismiss() {

            }
        });

        filterBidDialog = new FilterListDialog(getContext(), view, "source", 1);

        filterBidDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean object) {
                if (object.isSelect) {
                    // The bidding and label assignments sit inside the loop, so they repeat once
                    // per option with the same values. The result is the same as doing them once.
                    for (FilterListBean bean : bidList) {
                        if (bean.getId() != object.getId()) {
                            bean.isSelect = false;
                        }
                        if (object.getId() > 0) {
                            // Worked mapping: option 1 gives bidding "0", option 2 gives "1", and
                            // option 0 clears bidding and blanks the label.
                            bidding = String.valueOf(object.getId() - 1);
                        }
                        if(object.getId() == 0){
                            bidding = "";
                            spinnerBiddingTv.setText("");
                        }else{
                            spinnerBiddingTv.setText(object.getTitle());
                        }
                    }

                } else {
                    bidding = "";
                    // Deselection falls back to the all entry at index 0 of the three options
                    // built above.
                    bidList.get(0).isSelect = true;
                    spinnerBiddingTv.setText("");
                }
                startSearch();
            }

            @Override
            public void dismiss() {

            }
        });


        try {
            // On the IME search action: closes the keyboard, captures the keyword and restarts the
            // search. Returning true consumes the action; any other action returns false so
            // default handling runs.
            mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                    keywords = mSearchEt.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            });
        } catch (NullPointerException e) {

        }

        // Same as the IME action, but leaves the keyboard open.
        mSearchBtn.setOnClickListener((v) -> {
            keywords = mSearchEt.getText().toString();
            startSearch();
        });

        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(),
                new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        // Clears focus when the soft keyboard hides, so the field no longer shows
                        // as active.
                        mSearchEt.clearFocus();
                    }

                });

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Ends any running refresh before switching category. The position indexes
                // categoryList directly, which works because the tabs are built from that list in
                // the same order.
                refreshLayout.finishRefresh(true);
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                if (categoryList != null && categoryList.size() > 0) {
                    categoryId = categoryList.get(position).getId();
                    categoryName = categoryList.get(position).getName();
                }
                startSearch();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        spinner_area_ll.setOnClickListener((x) -> spinnerClick(x));
        spinner_industry_ll.setOnClickListener((x) -> spinnerClick(x));
        spinner_bidding_ll.setOnClickListener((x) -> spinnerClick(x));

    }

    /**
     * Creates HttpUtil, resets the collections, wires the list and the refresh callbacks,
     * registers the observers, then requests the categories.
     */
    private void init() {
        httpUtil = new HttpUtil(getContext());
        list = new ArrayList<>();
        categoryList = new ArrayList<>();
        industryBeanList = new ArrayList<>();
        areaBeanList = new ArrayList<>();
        areaList = new ArrayList<>();
        industryList = new ArrayList<>();

        // The industry options start with an unselected all entry with id 0; server industries are
        // appended after it in the observer below.
        FilterListBean filterListBean = new FilterListBean();
        filterListBean.setId(0);
        filterListBean.setTitle("全部");
        industryList.add(filterListBean);

        adapter = new SourceAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);
        // Pull-to-refresh reloads from page 1; load-more requests the next page with the current
        // filters.
        refreshLayout.setOnRefreshListener(t -> refreshData());
        refreshLayout.setOnLoadmoreListener(t -> loadmoreData());


        // When categories arrive, the first one becomes the default, one tab is built per
        // category, and autoRefresh fires the refresh listener to load page 1. With no categories
        // the tab row is hidden and no load is started here.
        httpUtil.getSourceCategoryLiveData().observe(getViewLifecycleOwner(), data -> {

            GlobalDialogManager.getInstance().dismiss();

            categoryList = data.getCategory();
            if (categoryList != null && categoryList.size() > 0) {

                mTabEntities = new ArrayList<>();
                categoryId = categoryList.get(0).getId();
                categoryName = categoryList.get(0).getName();
                for (int i = 0; i < categoryList.size(); i++) {
                    mTabEntities.add(new TabEntity(categoryList.get(i).getName()));
                }

                mTabLayout.setTabData(mTabEntities);
                category_ll.setVisibility(View.VISIBLE);

                refreshLayout.autoRefresh();
            } else {
                category_ll.setVisibility(View.GONE);
            }
            // Server industries are appended after the leading all entry, so their positions are
            // offset by one.
            industryBeanList = data.getIndustry();
            if (industryBeanList != null && industryBeanList.size() > 0) {
                for (SourceCategoryBean.DataBean.IndustryBean bean : industryBeanList) {
                    FilterListBean filterListBean1 = new FilterListBean();
                    filterListBean1.setId(bean.getId());
                    filterListBean1.setTitle(bean.getName());
                    industryList.add(filterListBean1);
                }
            }

        });

        // Starts the category request with no parameters. This success callback only dismisses the
        // global dialog; tabs and industries are filled by the LiveData observer above.
        httpUtil.getSourceCategoryData(new HashMap<String, String>(), new SuccessBack<SourceCategoryBean.DataBean>() {
            @Override
            public void success(SourceCategoryBean.DataBean data) {

                GlobalDialogManager.getInstance().dismiss();

            }
        });

        // On any request error: dismisses the dialog, ends the refresh as failed, shows the
        // message if one is present, and shows the empty state with the current category name.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), err -> {
            GlobalDialogManager.getInstance().dismiss();
            refreshLayout.finishRefresh(false);
            if (err != null && !TextUtils.isEmpty(err.message)) {
                showToast(err.message);
            }
            // 网络错误
            if ((err != null ? err.code : 0) == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
            list_empty.setVisibility(View.VISIBLE);
            titleTv.setText("暂无" + categoryName + "项目源！");
        });

        // The retry button hides the empty and offline panels, restores net_off_on_rl, clears the
        // no-more-data state and reloads from page 1.
        btn_empty_refresh.setOnClickListener(v -> {
            if (list_empty.getVisibility() == View.VISIBLE) {
                list_empty.setVisibility(View.GONE);
            }
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshData();

        });


    }

    private void spinnerClick(View view) {
        // Dispatches by view id. The three filter rows open their dialogs with the shared option
        // lists; categoryTab1 opens VipFragment.
        switch (view.getId()) {
            case R.id.spinner_area_ll:
                filterAreaDialog.showDialog(areaList);
                break;
            case R.id.spinner_industry_ll:
                filterIndustryDialog.showDialog(industryList);
                break;
            case R.id.spinner_bidding_ll:
                filterBidDialog.showDialog(bidList);
                break;
            case R.id.categoryTab1:
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), VipFragment.class, true);
        }
    }


    /**
     * Resets load-more and clears the visible rows. autoRefresh then triggers the refresh
     * listener, so refreshData reloads page 1 using the filter fields already updated by the
     * caller.
     */
    private void startSearch() {
        refreshLayout.resetNoMoreData();
        adapter.clear();
        refreshLayout.autoRefresh();

    }

    private void getSourceList() {


        // Every filter is sent on each request, including empty strings and zero ids that mean no
        // filter.
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        map.put("category_id", String.valueOf(categoryId));
        map.put("province_id", String.valueOf(provinceId));
        map.put("industry_id", String.valueOf(industryId));
        map.put("bidding", String.valueOf(bidding));

        map.put("page", String.valueOf(page));
        // App.DEFAULT_SIZE is both the page size requested and the threshold used below to detect
        // the last page.
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));

        // Captures the current list object. refreshData replaces list, so a response from an
        // earlier refresh fails the identity check and is discarded after the dialog is dismissed,
        // instead of mixing old rows into new results.
        final List<SourceDataBean.DataBean.ListBean> requestList = list;
        httpUtil.getSourceData(map, new SuccessBack<SourceDataBean.DataBean>() {
            @Override
            public void success(SourceDataBean.DataBean data) {
                GlobalDialogManager.getInstance().dismiss();
                if (requestList != list) return;

                if (data != null && data.getList().size() > 0) {
                    // Each row goes into both list and adapter, so adapter positions match list
                    // indexes.
                    for (SourceDataBean.DataBean.ListBean bean : data.getList()) {
                        list.add(bean);
                        adapter.add(bean);
                    }

                    // A short page marks the end. For example, if the limit were 10 and 7 rows
                    // came back, no more data is signalled, yet page still moves to 2.
                    if (data.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    page++;
                } else {
                    // An empty response ends load-more; on the first page it also shows the empty
                    // state.
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                        titleTv.setText("暂无" + categoryName + "项目源！");
                    }
                }
                refreshLayout.finishRefresh(true);

                // Also covers later pages: if nothing has been loaded at all, the adapter is
                // cleared and the empty state is shown.
                if (list.size() == 0) {
                    adapter.clear();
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
        // The guard avoids a second registration when the fragment restarts, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    @Override
    public void onDestroy() {
        // Unregisters only on destroy, so click events are still delivered while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Hides the empty state, clears the adapter and replaces list with a new object. The new
     * object makes any in-flight response fail its identity check. page is then reset to 1 before
     * fetching.
     */
    private void refreshData() {
        if (list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }
        adapter.clear();
        list = new ArrayList<>();
        page = 1;
        refreshLayout.resetNoMoreData();
        getSourceList();
    }

    private void loadmoreData() {
        getSourceList();
        // Ends the load-more indicator right after sending the request, without waiting for the
        // response; getSourceList may still set no-more-data later.
        refreshLayout.finishLoadmore(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(SourceAdapter.SourceItemHolderClickEvent event) {
        if (event != null) {

            SourceDataBean.DataBean.ListBean bean = adapter.getItem(event.position);

            // Items with isH5 equal to 1 open UriFragment with sharing and favourite extras; all
            // others open SourceDetailFragment by id.
            if (bean.getIsH5() == 1) {

                // The share image is the HTTP_WAP string resource plus one of two icon paths,
                // chosen by whether bidding is 0.
                String image = getString(R.string.HTTP_WAP) + (bean.getBidding() == 0 ? ShareTypeConfig.SOURCE_ICON_0 : ShareTypeConfig.SOURCE_ICON_1);
                String url = "";
                try {
                    // The share URL wraps the item URL as an encoded query parameter of the
                    // redirect. If encoding fails it falls back to the raw URL, although Java
                    // always supports UTF-8.
                    url = ShareTypeConfig.redirect + "?url=" + URLEncoder.encode(bean.getUrl(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = bean.getUrl();
                }
                IntentBuilder.Builder()
                        .putExtra("url", bean.getUrl())
                        .putExtra("title", getString(R.string.text_details_into))
                        .putExtra("shareTitle", bean.getTitle())
                        .putExtra("showContact", true)
                        .putExtra("description", bean.getTitle())
                        .putExtra("image", image)
                        .putExtra("showFavorites", true)
                        .putExtra("shareUrl", url)
                        .putExtra("id", bean.getId())
                        .putExtra("shareType", "source")
                        .putExtra("isFavorites", bean.getIsFavorites() == 1)
                        .startParentActivity(getBaseActivity(), UriFragment.class, true);
            }else{
                IntentBuilder.Builder()
                        .putExtra("id", bean.getId())
                        .startParentActivity(getBaseActivity(), SourceDetailFragment.class,true);
            }
        }
    }

    /**
     * Tab model for CommonTabLayout that carries only a title; both icon getters return 0 rather
     * than a resource id.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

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


}

/*
 * Lists search results filtered by category, job title, province, certificates and keyword,
 * loading them page by page through a SmartRefreshLayout. Every filter change goes through
 * startSearch, which clears the list and calls autoRefresh. The refresh listener then runs
 * refreshData and getCompany, and the result comes back through the search LiveData observer
 * rather than the request callback. cPage, professionalList and the adapter are shared by these
 * steps and are reset together. Row clicks arrive as EventBus events that open a detail screen
 * chosen by the row's enter type.
 */
package com.weldanor.app.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.adapter.company.FilterAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.enter.CompanyActivity;
import com.weldanor.app.ui.enter.CompanyPerformanceActivity;
import com.weldanor.app.ui.enter.CompanyProductActivity;
import com.weldanor.app.ui.enter.TeamActivity;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.AreaPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_category_profession)
public class CategoryProfessionalFragment extends BaseFragment {
    @ViewID(R.id.search_button)
    AppCompatImageView button;
    @ViewID(R.id.edit)
    EditText mSearchEt;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    private HomeAdapter mSearchAdapter;
    /**
     * Mirrors the rows added to mSearchAdapter, so startSearch and refreshData can remove exactly
     * those rows one by one.
     */
    private List<SearchBean.DataBean.ListBean> professionalList;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private String keywords = "";
    /**
     * Only read and never reassigned in this class, so it stays 0 and the observer's index == 0
     * branches always run.
     */
    private int index = 0;

    private HttpUtil httpUtil;

    @ViewID(R.id.category_tv)
    TextView categoryTv;

    @ViewID(R.id.job_title_tv)
    TextView jobTitleTv;



    @ViewID(R.id.area_info_tv)
    TextView mAreaInfoTv;
 @ViewID(R.id.certificate_tv)
    TextView certificateTv;




    private List<FilterListBean> categoryBeanList = new ArrayList<>();
    private List<FilterListBean> jobTitleBeanList = new ArrayList<>();
    /**
     * 0 means no filter. It matches the id 0 "全部" entry at position 0 of the corresponding list.
     */
    private int industryId = 0;
    private int jobTitleId = 0;
    private FilterListDialog filterListDialog;
    private FilterListDialog filterJobTitleDialog;
    private FilterListDialog areaPicker;
    @ViewID(R.id.back)
    AppCompatImageView back;
    private List<AreaBean> areaBeanList = new ArrayList<>();

    private List<FilterListBean> areaList = new ArrayList<>();

    private AreaPicker areaData;


    /**
     * An empty string means every province; otherwise it holds the chosen province id as text.
     */
    private String provinceId = "";
    /**
     * -1 is sent as an empty service_id, and no shown code changes it.
     */
    private int serviceId = -1;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.total_tv)
    TextView total_tv;

    @ViewID(R.id.filterReset)
    AppCompatButton filterReset;
    @ViewID(R.id.filterSubmit)
    AppCompatButton filterSubmit;

    @ViewID(R.id.filterBox)
    RelativeLayout filterBox;
    @ViewID(R.id.filterItem)
    RecyclerView filterItem;
    @ViewID(R.id.filterBg)
    View filterBg;
    @ViewID(R.id.filterBoxTitle)
    TextView filterBoxTitle;

    /**
     * Next page to request. It is reset to 1 on every new search and advanced by the observer
     * after each non-empty page.
     */
    private int cPage = 1;
    private List<FilterBean.DataBean.ListBean> certificateFilterList = new ArrayList<>();
    private FilterAdapter filterAdapter;
    /**
     * Comma-joined ids of the ticked certificates, built only when filterSubmit is pressed; an
     * empty string means no certificate filter.
     */
    private String certificateIds = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarLightMode(getActivity(), Color.WHITE);
        httpUtil = new HttpUtil(getContext());

        // Both lists start with a selected id 0 entry before the server categories arrive, so each
        // dialog has an all option at index 0 for the deselect branches to fall back to.
        FilterListBean bean = new FilterListBean();
        bean.setId(0);
        bean.setTitle("全部");
        bean.isSelect = true;
        categoryBeanList.add(bean);

        FilterListBean bean1 = new FilterListBean();
        bean1.setId(0);
        bean1.setTitle("全部");
        bean1.isSelect = true;
        jobTitleBeanList.add(bean1);
        // One request fetches both kinds. The loop splits items by type: "expert" items go to the
        // job title list and "professional" items to the category list, after the id 0 entry.
        // Items of any other type are dropped.
        Map<String, String> params = new HashMap<>();
        params.put("type", "expert,professional");
        httpUtil.getCategory(params, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean s) {
                if (s != null) {

                    for (NewCategoryBean.DataBean.ListBean categoryItem : s.getData().getList()) {


                        FilterListBean cBean = new FilterListBean();
                        cBean.setId(categoryItem.getId());
                        cBean.setTitle(categoryItem.getTitle());

                        if (categoryItem.getType().equals("expert")) {
                            jobTitleBeanList.add(cBean);
                        } else if (categoryItem.getType().equals("professional")) {
                            categoryBeanList.add(cBean);
                        }


                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });


        back.setOnClickListener((v) -> onBackPressed());
        professionalList = new ArrayList<>();
        mSearchAdapter = new HomeAdapter(getActivity());

        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSearchAdapter);

        refreshLayout.setOnRefreshListener((v) -> {
            refreshData();
        });
        refreshLayout.setOnLoadmoreListener((v) -> {
            loadmoreData();
        });
        // autoRefresh fires the refresh listener, which performs the first load; no other request
        // starts it.
        refreshLayout.autoRefresh();
        // Page results arrive here, not in getCompany's callback. A non-empty page is appended and
        // bumps cPage, and a page shorter than App.DEFAULT_SIZE marks the end. An empty page also
        // marks the end, and it shows the empty view only while cPage is still 1. For example, a
        // new search returning 0 rows on page 1 shows the empty view, while an empty page 3 just
        // stops further loading.
        httpUtil.getSearchProfessionalLiveData().observe(getViewLifecycleOwner(), (dataBean) -> {

            if (dataBean.getList().size() > 0) {

                professionalList.addAll(dataBean.getList());
                if (index == 0) {
                    mSearchAdapter.addAll(dataBean.getList());
                    if (dataBean.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                cPage++;
            } else if (index == 0) {
                refreshLayout.finishLoadmoreWithNoMoreData();
                if (cPage == 1) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
            // The total and finishRefresh are applied for every response, whether or not it has
            // rows.
            total_tv.setText(String.valueOf(dataBean.getTotal()));
            refreshLayout.finishRefresh(true);
        });

        // Only the IME search action starts a search and consumes the event; other actions return
        // false and get default handling.
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                keywords = mSearchEt.getText().toString();
                startSearch();
                return true;
            }
            return false;
        });
        button.setOnClickListener((v) -> {
            keywords = mSearchEt.getText().toString();
            startSearch();
        });
        // Clears focus from the search box whenever the keyboard hides; the show callback does
        // nothing.
        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                mSearchEt.clearFocus();
            }
        });


        // Any error ends the refresh spinner, so the list is not left loading. Error code -1 also
        // shows net_off_fl and hides net_off_on_rl, but only while net_off_fl is hidden.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), (errorInfo) -> {
            dissdNetLoadingDialogs();
            if (errorInfo != null && !TextUtils.isEmpty(errorInfo.message)) {
                showToast(errorInfo.message);
            }
            refreshLayout.finishRefresh(true);
            if (errorInfo != null && errorInfo.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {

                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
        // Reverses the panel swap made by the error observer for code -1, then searches again.
        btn_empty_refresh.setOnClickListener(v -> {

            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            startSearch();
        });


        certificateFilterList = new ArrayList<>();
        filterAdapter = new FilterAdapter(getContext(), false);
        filterItem.setLayoutManager(new GridLayoutManager(getContext(), 2));
        filterItem.setAdapter(filterAdapter);
        // The request starts before the observer is attached. LiveData hands its latest value to a
        // new observer, so an early reply is still delivered.
        httpUtil.getCertificateFilter();
        httpUtil.getCertificateFilterLiveData().observe(getViewLifecycleOwner(), (certificateFilterBean) -> {
            if (certificateFilterBean != null && certificateFilterBean.getData() != null) {
                // Replaces the backing list that reset and submit iterate, and appends the same
                // items to the adapter.
                if (certificateFilterBean != null && certificateFilterBean.getData() != null && certificateFilterBean.getData().getList().size() > 0) {
                    certificateFilterList = certificateFilterBean.getData().getList();
                    filterAdapter.addData(certificateFilterBean.getData().getList());
                    filterAdapter.notifyDataSetChanged();

                }
            }
        });
        // A tap only flips isSelect, so several certificates can be ticked; nothing is applied
        // until filterSubmit.
        filterAdapter.OnItemOnclick(((v, item) -> {

            item.isSelect = !item.isSelect;
            filterAdapter.notifyDataSetChanged();
        }));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterListDialog = new FilterListDialog(getContext(), view, 2);
        filterListDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean filterBean) {

                // Single select. If the tapped entry ends up selected, every entry with a
                // different id is cleared and its id becomes the filter, with id 0 leaving the
                // label blank. If it ends up unselected, the entry at index 0 is reselected and
                // the filter goes back to 0. For example, tapping id 5 twice first sets industryId
                // 5 and its title, then returns to 0 with an empty label.
                if (filterBean.isSelect) {
                    for (FilterListBean filterListBean : categoryBeanList) {
                        if (filterListBean.getId() != filterBean.getId()) {
                            filterListBean.isSelect = false;
                        }
                    }
                    industryId = filterBean.getId();
                    if (industryId == 0) {
                        categoryTv.setText("");
                    } else {
                        categoryTv.setText(filterBean.getTitle());
                    }

                } else {
                    // Tapping the all entry while it is already selected would leave nothing
                    // selected, so it is turned back on.
                    if (filterBean.getId() == 0) {
                        filterBean.isSelect = true;

                    }
                    categoryBeanList.get(0).isSelect = true;
                    industryId = 0;
                    categoryTv.setText("");
                }
                startSearch();


            }

            @Override
            public void dismiss() {
                // Only this dialog restores the arrow icons on dismiss; the area and job title
                // dismiss callbacks do nothing.
                closeFilter();
            }
        });
        areaPicker = new FilterListDialog(getContext(), view, 4);

        areaData = new AreaPicker(getContext());
        // Builds the area list from AreaPicker's provinces. The province with id 0 becomes the
        // preselected "全部" entry, and the deselect branch below reselects whatever sits at index
        // 0.
        areaBeanList = areaData.getProvinceListBean();

        areaList = new ArrayList<>();
        for (AreaBean proBean : areaBeanList) {
            FilterListBean listBean = new FilterListBean();
            if (proBean.getId() == 0) {
                listBean.setTitle("全部");
                listBean.isSelect = true;
            } else {
                listBean.setTitle(proBean.getName());
            }
            listBean.setId(proBean.getId());

            areaList.add(listBean);
        }
        areaPicker.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean filterBean) {

                // Follows the same single-select rule as the category dialog, but the filter is a
                // string: id 0 maps to "" and any other id to its decimal text, so 12 becomes
                // "12".
                if (filterBean.isSelect) {
                    for (FilterListBean proListBean : areaList) {
                        if (proListBean.getId() != filterBean.getId()) {
                            proListBean.isSelect = false;
                        }
                    }

                    if (filterBean.getId() == 0) {
                        provinceId = "";
                        mAreaInfoTv.setText("");
                    } else {
                        provinceId = String.valueOf(filterBean.getId());
                        mAreaInfoTv.setText(filterBean.getTitle());
                    }

                } else {
                    areaList.get(0).isSelect = true;
                    provinceId = "";
                    mAreaInfoTv.setText("");
                }

                startSearch();


            }

            @Override
            public void dismiss() {

            }
        });

        filterJobTitleDialog = new FilterListDialog(getContext(), view, 4);
        filterJobTitleDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean filterBean) {


                // Follows the same single-select rule as the category dialog, writing jobTitleId
                // and the job title label.
                if (filterBean.isSelect) {
                    for (FilterListBean filterListBean : jobTitleBeanList) {
                        if (filterListBean.getId() != filterBean.getId()) {
                            filterListBean.isSelect = false;
                        }
                    }
                    jobTitleId = filterBean.getId();
                    if (jobTitleId == 0) {
                        jobTitleTv.setText("");
                    } else {
                        jobTitleTv.setText(filterBean.getTitle());
                    }

                } else {
                    if (filterBean.getId() == 0) {
                        filterBean.isSelect = true;

                    }
                    jobTitleBeanList.get(0).isSelect = true;
                    jobTitleId = 0;
                    jobTitleTv.setText("");
                }
                startSearch();

            }

            @Override
            public void dismiss() {

            }
        });
        categoryTv.setOnClickListener(this::searchClick);
        mAreaInfoTv.setOnClickListener(this::searchClick);
        jobTitleTv.setOnClickListener(this::searchClick);
        certificateTv.setOnClickListener(this::searchClick);

        // Certificates use the inline filterBox panel instead of a FilterListDialog. Tapping the
        // dim background hides the panel and also dismisses the category dialog.
        filterBoxTitle.setText(R.string.text_filter_title_certificate);
        filterBg.setOnClickListener((v) -> {
            filterListDialog.dismiss();
            closeFilter();
            filterBox.setVisibility(View.GONE);
        });
        // Clears every tick and the id string, hides the panel, blanks the label and searches
        // again.
        filterReset.setOnClickListener((v) -> {
            certificateIds = "";
            filterBox.setVisibility(View.GONE);
            for (FilterBean.DataBean.ListBean data : certificateFilterList) {
                data.isSelect = false;
            }
            filterAdapter.notifyDataSetChanged();
            certificateTv.setText("");
            startSearch();
        });

        // Builds the ids and the label from the ticked items in list order. For example, ids 3 and
        // 7 give "3,7,", which is trimmed to "3,7", and each short title is followed by a space in
        // the label. With nothing ticked the string stays empty and the certificate filter is
        // dropped.
        filterSubmit.setOnClickListener((v) -> {
            certificateIds = "";
            filterBox.setVisibility(View.GONE);
            String TitleStr = "";
            if (certificateFilterList.size() > 0) {
                for (FilterBean.DataBean.ListBean data : certificateFilterList) {

                    if (data.isSelect) {
                        certificateIds = certificateIds + data.getId() + ",";
                        TitleStr = TitleStr + data.getShortTitle() + " ";
                    }
                }
                // 去掉末尾的逗号
                if (certificateIds.length() > 1) {
                    certificateIds = certificateIds.substring(0, certificateIds.length() - 1);
                }

            }
            certificateTv.setText(TitleStr);
            startSearch();
        });






    }

    /**
     * Puts the downward arrow back on the three dialog-driven labels, using the
     * Resources.getDrawable(int) overload that takes no theme.
     */
    private void closeFilter() {
        Drawable drawable = getResources().getDrawable(R.mipmap.combin_bottom);
        categoryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mAreaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        jobTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Routes taps on the four filter labels. The certificate label does not open a dialog; it
     * dismisses the category dialog and shows the inline panel.
     */
    private void searchClick(View view) {
        int id = view.getId();
        if (id == R.id.category_tv) {
            filterListDialog.showDialog(categoryTv, categoryBeanList);
        } else if (id == R.id.job_title_tv) {
            filterJobTitleDialog.showDialog(jobTitleTv, jobTitleBeanList);
        } else if (id == R.id.area_info_tv) {
            areaPicker.showDialog(mAreaInfoTv, areaList);
        } else if (id == R.id.certificate_tv) {
            filterListDialog.dismiss();
            closeFilter();
            filterBox.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Entry point for every filter or keyword change. It resets paging, removes the old rows from
     * the adapter, zeroes the total and clears the no-more-data state. autoRefresh then triggers
     * refreshData, which requests page 1.
     */
    private void startSearch() {
        cPage = 1;
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }

        if (professionalList.size() > 0) {
            for (SearchBean.DataBean.ListBean delItem : professionalList) {
                mSearchAdapter.remove(delItem);
            }
            professionalList.clear();
        }
        total_tv.setText("0");
        professionalList = new ArrayList<>();
        refreshLayout.resetNoMoreData();
        refreshLayout.autoRefresh();
    }

    /**
     * Sends the current filters with the page number. The callback is empty because results are
     * handled by the LiveData observer. Keywords are sent only when non-empty, while the other
     * filters are always sent, as "" or "0" when unset.
     */
    private void getCompany() {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(industryId));
        params.put("job_title_id", String.valueOf(jobTitleId));

        params.put("certificate_id", String.valueOf(certificateIds));

        params.put("province_id", String.valueOf(provinceId));
        if (serviceId == -1) {
            params.put("service_id", "");
        } else {
            params.put("service_id", String.valueOf(serviceId));
        }


        if (!keywords.equals("")) {
            params.put("keywords", keywords);
        }

        params.put("page", String.valueOf(cPage));

        httpUtil.getSearchProfessional(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean s) {

            }

            @Override
            public void dismiss() {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * onStart can run many times, so the isRegistered check prevents a second registration. The
     * subscriber stays registered until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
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
     * Called by the refresh listener, including the refresh that autoRefresh triggers. It clears
     * the rows itself, so a manual pull-to-refresh also restarts from page 1 with the current
     * filters.
     */
    private void refreshData() {
        refreshLayout.resetNoMoreData();
        empty.setVisibility(View.GONE);
        cPage = 1;
        if (professionalList.size() > 0) {
            for (SearchBean.DataBean.ListBean delItem : professionalList) {
                mSearchAdapter.remove(delItem);
            }
            professionalList.clear();
        }
        getCompany();
    }

    /**
     * finishLoadmore is called as soon as the request is issued, not when the page arrives; the
     * observer appends the rows later.
     */
    private void loadmoreData() {
        getCompany();
        refreshLayout.finishLoadmore(true);
    }

    /**
     * Priority 1 runs this handler before default-priority subscribers of the same event, and
     * POSTING runs it on the thread that posted the event. The event position indexes
     * mSearchAdapter.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(HomeAdapter.RecommendHolderClickEvent event) {
        if (event != null) {
            SearchBean.DataBean.ListBean bean = mSearchAdapter.getItem(event.position);
            getDetailPage(bean);

        }
    }

    /**
     * Chooses the screen by enter type: 1 opens a company screen (CompanyProductActivity when
     * isProduct is 1), 2 opens a team and 3 opens a professional detail. Any other value opens
     * nothing. Each case passes the bean id under its own extra key.
     */
    private void getDetailPage(SearchBean.DataBean.ListBean bean) {
        if (bean.getEnterType() == 1) {
            Intent intent;

            if (bean.getIsProduct() == 1) {
                intent = new Intent(getContext(), CompanyProductActivity.class);
            } else {
                intent = new Intent(getContext(), CompanyActivity.class);
            }
            // Industry 31, as a whole id in the comma-separated industry string, overrides the
            // product/company choice above.
            if (("," + bean.getIndustryId() + ",").contains(",31,")) {
                intent = new Intent(getContext(), CompanyPerformanceActivity.class);
            }
            intent.putExtra("companyId", bean.getId())
                    .putExtra("enter_type", bean.getEnterType());
            startActivity(intent);
        } else if (bean.getEnterType() == 2) {
            Intent intent = new Intent(getContext(), TeamActivity.class);
            intent.putExtra("teamId", bean.getId());
            startActivity(intent);

        } else if (bean.getEnterType() == 3) {
            Intent intent = new Intent(getContext(), ProfessionalDetailActivity.class);
            intent.putExtra("professionalId", bean.getId());
            startActivity(intent);

        }
    }
}

/*
 * Shows a searchable, filterable list of supplier companies or of products, with `tab` choosing
 * which list, refresh layout and request are active. Search text, province and category are kept
 * in fields that `getSearchCompany` and `getProductList` read when they build each paged request.
 * `startSearch` clears the active list and starts an auto-refresh, whose listener calls
 * `refreshData`; that resets `page` to 1 and fetches, and load-more fetches the next page. Errors
 * arrive through a LiveData observer that ends every refresh animation. Row clicks arrive as
 * EventBus events while the fragment is registered between `onStart` and `onStop`.
 */
package com.weldanor.app.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.company.ProductListAdapter;
import com.weldanor.app.adapter.company.SupplierAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.company.ProductBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.enter.ApplySupplierActivity;
import com.weldanor.app.ui.enter.ProductDetailFragment;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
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

@ContentView(R.layout.activity_supplier)
public class SupplierFragment extends BaseFragment {

    /**
     * Created in `onViewCreated(Bundle)` before `init` runs; the category request, both list
     * requests and the two LiveData observers all use this one instance.
     */
    private HttpUtil httpUtil;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;//刷新控件

    @ViewID(R.id.list_empty)
    RelativeLayout empty;//空页面
    @ViewID(R.id.data_list)
    RecyclerView listRev;//列表控件
    @ViewID(R.id.supplierJoin)
    AppCompatButton supplierJoin;
    @ViewID(R.id.supplierSearchEdit)
    EditText mSearchEt;
    @ViewID(R.id.supplierSearchBtn)
    Button mSearchBtn;
    @ViewID(R.id.area_info)
    TextView area_info;
    @ViewID(R.id.categoryTab1)
    TextView categoryTab1;
    @ViewID(R.id.categoryTab2)
    TextView categoryTab2;
    @ViewID(R.id.categoryTab1Icon)
    AppCompatImageView categoryTab1Icon;
    @ViewID(R.id.categoryTab2Icon)
    AppCompatImageView categoryTab2Icon;

    @ViewID(R.id.productRefreshLayout)
    SmartRefreshLayout productRefreshLayout;//刷新控件

    @ViewID(R.id.product_list)
    RecyclerView productListRev;//列表控件
    @ViewID(R.id.category_name)
    TextView category_name;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.selectType)
    LinearLayout selectType;
    @ViewID(R.id.selectCity)
    LinearLayout selectCity;

    /**
     * Fed by `getSearchCompany` replies; `startSearch`, `refreshData` and the product-tab click
     * clear it.
     */
    private SupplierAdapter supplierAdapter;
    /**
     * Accumulates each loaded supplier page next to the adapter; `refreshData` and the product-tab
     * click replace it with an empty list.
     */
    private List<SearchBean.DataBean.ListBean> companyList;
    private List<ProductBean.DataBean.ListBean> productList;
    private ProductListAdapter adapter;
    /**
     * Copied from the search box only when a search is started, so edits that are not submitted do
     * not affect paging requests.
     */
    private String keywords = "";
    /**
     * 1 drives the supplier list and `getSearchCompany`, 2 drives the product list and
     * `getProductList`.
     */
    private int tab = 1; //默认供应商
    /**
     * Next page to request, 1-based; `refreshData` resets it and each non-empty reply increments
     * it.
     */
    private int page = 1;
    /**
     * Sent as `province_id`: choosing 全部 stores "0", deselecting any area stores "", and a
     * province id such as 11 is stored as "11".
     */
    private String provinceId = "";
    /**
     * Category id, 0 for 全部; sent as `product_type` for suppliers and `category_id` for products.
     */
    private int productType = 0;
    private AreaPicker areaData;
    private List<AreaBean> areaBeanList = new ArrayList<>();
    /**
     * Options for the area dialog, one per province from `AreaPicker`, with the id-0 entry shown
     * as 全部.
     */
    private List<FilterListBean> areaList = new ArrayList<>();
    /**
     * Options for the type dialog; `init` puts 全部 (id 0) first so `typeList.get(0)` is always that
     * entry.
     */
    private List<FilterListBean> typeList = new ArrayList<>();
    private FilterListDialog filterAreaDialog;
    private FilterListDialog filterTypeDialog;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        StatusBarUtil.translucentStatusBar(getActivity(), true);
        httpUtil = new HttpUtil(getContext());
        init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All clickable views route to the one private `onClick(View)` switch, which branches on
        // view id.
        supplierJoin.setOnClickListener(this::onClick);
        categoryTab1.setOnClickListener(this::onClick);
        categoryTab2.setOnClickListener(this::onClick);
        //键盘搜索按钮监听
        try {
            // Returning true consumes the IME search action; other actions return false and are
            // left to the default handling.
            mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                    keywords = mSearchEt.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            });
        } catch (NullPointerException exception) {
        }
        //搜索按钮监听
        mSearchBtn.setOnClickListener(v -> {
            // Same effect as the keyboard search action, but the keyboard is not closed here.
            keywords = mSearchEt.getText().toString();
            startSearch();
        });

        //软键盘监听
        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard also clears focus, so the cursor leaves the search box.
                mSearchEt.clearFocus();
            }
        });

        //筛选地区
        filterAreaDialog = new FilterListDialog(getContext(), view, area_info, "supplier", 4);
        areaData = new AreaPicker(getContext());
        areaBeanList = areaData.getProvinceListBean();

        // Each province becomes a filter option with the same id, so the callback can match
        // options by id; the id-0 entry is titled 全部 and starts selected.
        areaList = new ArrayList<>();
        for (AreaBean areaBean : areaBeanList) {
            FilterListBean filterBean = new FilterListBean();
            if (areaBean.getId() == 0) {
                filterBean.setTitle("全部");
                filterBean.isSelect = true;
            } else {
                filterBean.setTitle(areaBean.getName());
            }
            filterBean.setId(areaBean.getId());
            areaList.add(filterBean);
        }
        filterAreaDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean bean) {
                // When the returned option is selected, every other area option is unselected so
                // that at most one province stays selected.
                if (bean.isSelect) {
                    for (FilterListBean filterListBean : areaList) {
                        if (filterListBean.getId() != bean.getId()) {
                            filterListBean.isSelect = false;
                        }
                    }
                    provinceId = String.valueOf(bean.getId());
                    if (bean.getId() == 0) {
                        // 全部 clears the label text; every branch re-applies the down-arrow icon.
                        area_info.setText("");
                        area_info.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    } else {
                        area_info.setText(bean.getTitle());
                        area_info.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    }
                } else {
                    // When no area is chosen, an empty provinceId is sent as the province filter.
                    // Deselecting any area selects "全部" again.
                    provinceId = "";
                    if (bean.getId() == 0) {
                        bean.isSelect = true;
                    }
                    areaList.get(0).isSelect = true;
                    area_info.setText("");
                    area_info.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                // Every pick, whether selected or deselected, restarts the search on the current
                // tab with the new province.
                startSearch();
            }

            @Override
            public void dismiss() {
                // Closing the dialog resets the arrow icons on both filter labels.
                filterTextRest();
            }
        });

        //筛选类型
        filterTypeDialog = new FilterListDialog(getContext(), view, category_name, "supplier", 2);
        filterTypeDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean bean) {
                // Same single-selection rule as the area filter, but the chosen id is stored in
                // `productType` as a number.
                if (bean.isSelect) {
                    for (FilterListBean filterListBean : typeList) {
                        if (filterListBean.getId() != bean.getId()) {
                            filterListBean.isSelect = false;
                        }
                    }
                    productType = bean.getId();
                    if (bean.getId() == 0) {
                        category_name.setText("");
                        category_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    } else {
                        category_name.setText(bean.getTitle());
                        category_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    }
                } else {
                    // Deselecting falls back to category 0 and marks 全部 selected again.
                    productType = 0;
                    typeList.get(0).isSelect = true;
                    category_name.setText("");
                    category_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                startSearch();
            }

            @Override
            public void dismiss() {
                filterTextRest();
            }
        });

        // These open the dialogs with the live option lists, so previous selections are shown
        // again.
        selectCity.setOnClickListener(this::onClick);
        selectType.setOnClickListener(this::onClick);
    }

    /**
     * Sets up both lists and loads categories; the loading dialog shown here is dismissed by the
     * category reply, by any error, or by the company-search LiveData.
     */
    private void init() {
        showLoadingDialogs();
        companyList = new ArrayList<>();
        productList = new ArrayList<>();
        // Reset to only 全部; categories are appended when the reply arrives, so before that the
        // type dialog offers only 全部.
        typeList = new ArrayList<>();
        FilterListBean bean = new FilterListBean();
        bean.setId(0);
        bean.setTitle("全部");
        bean.isSelect = true;
        typeList.add(bean);
        Map<String, String> map = new HashMap<>();
        map.put("type", "product");
        // Only the "product" category type is requested; its entries become type filter options
        // with the server's ids and titles.
        httpUtil.getCategory(map, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean bean) {
                GlobalDialogManager.getInstance().dismiss();
                if (bean != null) {
                    if (bean.getData().getList().size() > 0) {
                        for (NewCategoryBean.DataBean.ListBean categoryBean : bean.getData().getList()) {
                            FilterListBean filterBean = new FilterListBean();
                            filterBean.setId(categoryBean.getId());
                            filterBean.setTitle(categoryBean.getTitle());
                            typeList.add(filterBean);
                        }
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });
        supplierAdapter = new SupplierAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(supplierAdapter);
        // Both refresh layouts call the same `refreshData` and `loadmoreData`, which branch on
        // `tab`.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            refreshData();
        });
        refreshLayout.setOnLoadmoreListener((refreshLayout) -> {
            loadmoreData();
        });
        // Starts the first supplier load, because `tab` defaults to 1; the product list loads only
        // after its tab is chosen.
        refreshLayout.autoRefresh();

        adapter = new ProductListAdapter(getContext());
        productListRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        productListRev.setAdapter(adapter);
        productRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            refreshData();
        });
        productRefreshLayout.setOnLoadmoreListener((refreshLayout) -> {
            loadmoreData();
        });

        // Bound to the view lifecycle, so errors that arrive after the view is destroyed are not
        // delivered here.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            // Code 10000 never raises a toast, and neither does an empty message. Any error ends
            // the pull-to-refresh and load-more of both lists.
            if (restErrorInfo != null && restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            refreshLayout.finishRefresh(true);
            productRefreshLayout.finishRefresh(true);
            refreshLayout.finishLoadmore(true);
            productRefreshLayout.finishLoadmore(true);

            // Code -1 swaps the content panel for the offline panel, only when that panel is
            // hidden, so repeated errors do not toggle it again.
            if (restErrorInfo != null) {
                if (restErrorInfo.code == -1) {
                    if (net_off_fl.getVisibility() == View.GONE) {
                        net_off_fl.setVisibility(View.VISIBLE);
                        net_off_on_rl.setVisibility(View.GONE);
                    }
                }
            }
        });
        btn_empty_refresh.setOnClickListener(view -> {
            // Shows the content panel again before retrying.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }

            // Either tab runs a new search from this button.
            if (tab == 1 || tab == 2) {
                startSearch();
            }
        });
        // Only dismisses the loading dialog; the rows themselves come through the callback in
        // `getSearchCompany`.
        httpUtil.getSearchCompanyLiveData().observe(getViewLifecycleOwner(), listBeans -> GlobalDialogManager.getInstance().dismiss());
    }

    /**
     * Clears the visible rows and the no-more-data flag so new results do not append to the old
     * ones; the request itself runs from the refresh listener through `refreshData`.
     */
    private void startSearch() {
        if (tab == 1) {
            refreshLayout.resetNoMoreData();
            supplierAdapter.clear();
            refreshLayout.autoRefresh();
        } else if (tab == 2) {
            productRefreshLayout.resetNoMoreData();
            adapter.clear();
            productRefreshLayout.autoRefresh();
        }
    }

    /**
     * Starts the current tab over at page 1 with empty lists, and hides the empty view until a
     * reply shows it again.
     */
    private void refreshData() {
        page = 1;
        productList = new ArrayList<>();
        companyList = new ArrayList<>();
        empty.setVisibility(View.GONE);
        if (tab == 1) {
            refreshLayout.resetNoMoreData();
            supplierAdapter.clear();
            getSearchCompany();
        } else if (tab == 2) {
            productRefreshLayout.resetNoMoreData();
            adapter.clear();
            getProductList();
        }
    }

    /**
     * The load-more animation ends when the reply or an error arrives, not when the request is
     * sent. The reply may also mark the list as having no more data.
     */
    private void loadmoreData() {
        if (tab == 1) {
            getSearchCompany();
        } else if (tab == 2) {
            getProductList();
        }
    }

    /**
     * Builds the supplier query from the current keywords, province and category; `get_supplier`
     * is always "1".
     */
    private void getSearchCompany() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        map.put("province_id", String.valueOf(provinceId));
        map.put("product_type", String.valueOf(productType));
        map.put("get_supplier", "1");
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getSearchCompany(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean bean) {
                // If DEFAULT_SIZE were 10, a reply of 10 rows keeps load-more open and moves
                // `page` from 1 to 2, while a reply of 7 rows marks the end of the list.
                if (bean != null && bean.getList().size() > 0) {
                    companyList.addAll(bean.getList());
                    supplierAdapter.addAll(bean.getList());
                    if (bean.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadmore(true);
                    }
                    supplierAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) { //默认无数据
                        empty.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on both branches, so a pull-to-refresh always ends once a reply arrives.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * Same paging scheme as `getSearchCompany`, but the category goes in `category_id` and the
     * rows are nested one level deeper under `getData()`.
     */
    private void getProductList() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        map.put("province_id", String.valueOf(provinceId));
        map.put("category_id", String.valueOf(productType));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));

        httpUtil.getProduct(map, new CallBack<ProductBean>() {
            @Override
            public void call(ProductBean bean) {

                // A reply with fewer than DEFAULT_SIZE rows marks the end; a full page keeps
                // load-more open and advances `page`.
                if (bean != null && bean.getData().getList().size() > 0) {
                    productList.addAll(bean.getData().getList());
                    adapter.addAll(bean.getData().getList());
                    if (bean.getData().getList().size() < App.DEFAULT_SIZE) {
                        productRefreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        productRefreshLayout.finishLoadmore(true);
                    }
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    productRefreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) { //默认无数据
                        empty.setVisibility(View.VISIBLE);
                    }
                }
                // Ends the pull-to-refresh whether or not rows arrived.
                productRefreshLayout.finishRefresh(true);
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * Handles the tab switch, joining as a supplier, and opening either filter dialog.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.categoryTab1: //供应商
                // Auto-refresh makes the refresh listener call `refreshData` for the supplier tab,
                // which starts again at page 1.
                tab = 1;
                refreshLayout.autoRefresh();
                categoryTab2Icon.setVisibility(View.GONE);
                categoryTab1Icon.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                productRefreshLayout.setVisibility(View.GONE);
                filterAreaDialog.dismissOther();
                filterTextRest();
                break;
            case R.id.categoryTab2: //商品
                tab = 2;
                // Supplier rows are dropped before the product list is shown and auto-refreshed.
                companyList = new ArrayList<>();
                supplierAdapter.clear();
                productRefreshLayout.autoRefresh();
                categoryTab1Icon.setVisibility(View.GONE);
                categoryTab2Icon.setVisibility(View.VISIBLE);
                productRefreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                filterAreaDialog.dismissOther();
                filterTextRest();
                break;
            case R.id.supplierJoin:
                // An empty stored token sends the user to login; otherwise the apply screen opens
                // with `enterType` 4.
                String token = SharedPreferencesUtil.getString("token");
                if (token.isEmpty()) {
                    IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                } else {
                    IntentBuilder.Builder(view.getContext(), ApplySupplierActivity.class)
                            .putExtra("enterType", 4)
                            .startActivity();
                }
                break;
            case R.id.selectCity:
                filterAreaDialog.showDialog(areaList);
                break;
            case R.id.selectType:
                filterTypeDialog.showDialog(typeList);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the down-arrow icon back on both filter labels, whatever their text.
     */
    private void filterTextRest() {
        area_info.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
        category_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Also unregisters here, for the case where the fragment is destroyed while it is still
        // registered.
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
     * EventBus picks this overload or the supplier one by event type; POSTING runs the handler on
     * the thread that posted the event.
     */
    @Subscribe(
            priority = 1,
            threadMode = ThreadMode.POSTING
    )
    public void onClick(ProductListAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            // The event carries only a position, which is looked up in the product adapter, so the
            // adapter must still hold that row.
            ProductBean.DataBean.ListBean item = adapter.getItem(event.position);
            if (event.btnType.equals("item")) {
                // "item" opens product details by id, "contact" shows a call dialog with the row's
                // phone number, and "company" opens the company page with its enter id and enter
                // type.
                IntentBuilder.Builder()
                        .putExtra("id", item.getId())
                        .startParentActivity(getActivity(), ProductDetailFragment.class, true);
            } else if (event.btnType.equals("contact")) {
                ContactUtils.dialog(getContext(), "联系我们", item.getContactPhone());
            } else if (event.btnType.equals("company")) {
                Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                intent.putExtra("companyId", item.getEnterId()).putExtra("enter_type", item.getEnterType());
                startActivity(intent);
            }
        }
    }

    @Subscribe(
            priority = 1,
            threadMode = ThreadMode.POSTING
    )
    public void onClick(SupplierAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            SearchBean.DataBean.ListBean item = supplierAdapter.getItem(event.position);
            IntentBuilder.Builder(getContext(), CompanyDetailActivity.class)
                    .putExtra("companyId", item.getId())
                    .startActivity();
        }
    }
}

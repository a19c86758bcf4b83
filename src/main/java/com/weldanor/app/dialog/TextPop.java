/*
 * Shows a full-screen popup for choosing one company, with keyword search, pull-to-refresh and
 * paged loading from HttpUtil.getSearchCompany. show() wires the views, creates the HTTP helper
 * and refresh manager, starts the first load, and then opens the popup through pop().
 * getCompanyLiveData appends each page to both the adapter and the list field, and item taps
 * toggle isSelect across those shared objects. The confirm button returns the chosen name and id
 * through TwoBack.call, and any dismissal reports TwoBack.dismiss.
 */
package com.weldanor.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.TwoBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.BasePopupWind;
import com.weldanor.app.widget.Toolbar;
import com.weldanor.app.widget.recyclerview.SuperRefreshManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextPop {
    private Context context;
    private BasePopupWind popupWindow;
    private HttpUtil httpUtil;
    private TwoBack back;
    private SuperRefreshManager mSuperRefreshManager;
    private Toolbar mToolbar;
    private SearchListAdapter adapter;
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a new page arrives.
     */
    private int page = 1;
    private String keywords = "";
    AppCompatImageView button;
    EditText mSearchEt;
    /**
     * Id of the first item on the last page loaded. A response that starts with the same id is
     * taken as a repeat and ends paging.
     */
    int lastId = 0;
    /**
     * When true the confirm button is hidden, so the popup can only be dismissed and call() is
     * never reached.
     */
    boolean isSinge;
    int companyId = 0;
    String companyName = "";
    private int categoryId = 0;
    /**
     * Mirrors the adapter's items so taps can clear other selections; replaced on every refresh.
     */
    List<SearchBean.DataBean.ListBean> list = new ArrayList<>();

    public TextPop(Context context) {
        this.context = context;
    }

    public void setOnClick(TwoBack back) {
        this.back = back;
    }

    /**
     * 设置pop内容
     *
     * @param ancher
     */
    public void show(View ancher, Activity activity, int companyid, int categoryId) {
        // The incoming company id pre-selects the matching row as pages load; 0 pre-selects
        // nothing.
        this.companyId = companyid;
        this.categoryId = categoryId;
        View contentView = LayoutInflater.from(context).inflate(R.layout.textview_popup, null);
        Button btn = contentView.findViewById(R.id.btn);
        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        mSearchEt = contentView.findViewById(R.id.edit);
        button = contentView.findViewById(R.id.search_button);
        btn.setVisibility(View.VISIBLE);
        mToolbar.setTitle("公司选择");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);

        }

        // Created here, so getCompanyLiveData can only run after show() has been called.
        httpUtil = new HttpUtil(context);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.setLoadDefault(false);
        mSuperRefreshManager.init(contentView);
        // 开启下拉刷新
        mSuperRefreshManager.setEnableRefresh(true);
        // 开启上拉加载
        mSuperRefreshManager.setEnableLoadMore(true);
        adapter = new SearchListAdapter();
        mSuperRefreshManager.setAdapter(adapter);
        // A refresh, including the one started by a search, restarts from page 1 with an empty
        // list and re-enables load-more before fetching.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            page = 1;
            lastId = 0;

            mSuperRefreshManager.resetNoMoreData();
            adapter.setNewData(null);
            list = new ArrayList<>();
            getCompanyLiveData();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> {
            getCompanyLiveData();

        });
        // Starts the refresh listener above, which loads the first page.
        mSuperRefreshManager.autoRefresh();

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // 选中 需要取消选中
            SearchBean.DataBean.ListBean item = this.adapter.getItem(position);
            // 取消其他选中
            for (SearchBean.DataBean.ListBean listBean : list) {
                // Single selection: every other item is cleared by id, then the tapped one is
                // toggled. Tapping the selected row again clears companyId to 0 and companyName to
                // "".
                if (listBean.getId() != item.getId()) {
                    listBean.isSelect = false;
                }
            }
            adapter1.notifyDataSetChanged();
            item.isSelect = !item.isSelect;
            if (item.isSelect) {
                this.companyId = item.getId();
                this.companyName = item.getName();
            } else {
                this.companyId = 0;
                this.companyName = "";
            }

            adapter1.notifyDataSetChanged();

        });
        // The keyboard search action and the search button both take the current text as keywords
        // and refresh from page 1.
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppKeyBoardMgr.closeKeybord(mSearchEt, context);
                keywords = mSearchEt.getText().toString();
                mSuperRefreshManager.autoRefresh();
                return true;
            }
            return false;
        });
        button.setOnClickListener(view -> {
            keywords = mSearchEt.getText().toString();
            mSuperRefreshManager.autoRefresh();
        });
        AppKeyBoardMgr.SoftKeyBoardListener.setListener(activity,
                new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

                    @Override
                    public void keyBoardShow(int keyboardHeight) {

                    }

                    @Override
                    public void keyBoardHide(int keyboardHeight) {

                        // Drops focus from the search box once the keyboard hides.
                        mSearchEt.clearFocus();
                    }
                });
        // Returns whatever is selected, possibly 0 and "", and then dismisses, which also calls
        // back.dismiss() through the dismiss listener.
        btn.setOnClickListener(view -> {
            if (back != null) {
                back.call(companyName, companyId);
            }
            popupWindow.dismiss();
        });

        // Called last because the navigation and confirm listeners dismiss through popupWindow,
        // which pop() assigns.
        pop(contentView, ancher);
    }

    /**
     * Sends keywords, category_id and page. Paging example: 25 results come back as 10, 10, then
     * 5; the 5-item page ends load-more and leaves page at 4.
     */
    private void getCompanyLiveData() {

        Map<String, String> param = new HashMap<>();
        param.put("keywords", keywords);
        param.put("category_id", String.valueOf(categoryId));
        param.put("page", String.valueOf(page));

        httpUtil.getSearchCompany(param, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean data) {
                if (data != null && data.getList().size() > 0) {
                    // An unchanged first id means the server returned the same page again, so
                    // nothing is appended and page does not advance.
                    if (lastId == data.getList().get(0).getId()) {
                        mSuperRefreshManager.finishLoadmoreWithNoMoreData();
                    } else {
                        lastId = data.getList().get(0).getId();
                        adapter.addData(data.getList());
                        list.addAll(data.getList());

                        // 匹配中，选中等于companyId的选项
                        for (SearchBean.DataBean.ListBean listBean : data.getList()) {
                            // The flags are set on the same objects just given to the adapter, so
                            // the pre-selected row shows as highlighted.
                            if (companyId == listBean.getId()) {
                                listBean.isSelect = true;
                            }
                        }

                        // A page under 10 items is taken as the last one.
                        if ((data.getList().size() < 10)) {
                            mSuperRefreshManager.finishLoadmoreWithNoMoreData();
                        }
                        page++;
                    }
                } else {
                    // An empty page shows the empty view only on the first page; an empty later
                    // page just ends the spinners.
                    if (page == 1) {
                        adapter.setEmptyView(GlideUtlis.getLayoutListEmpty(context, ""));
                    }
                }

                // Both are finished on every response, since the same handler serves refresh and
                // load-more.
                mSuperRefreshManager.finishRefresh();
                mSuperRefreshManager.finishLoadmore();
            }

            @Override
            public void dismiss() {

            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void pop(View contentView, View ancher) {
        // Fills the screen; clipping is disabled so it can extend past the screen bounds.
        popupWindow = new BasePopupWind(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setContentView(contentView);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 允许弹窗超出屏幕边界
        popupWindow.setClippingEnabled(false);
        // 设置初始时焦点
        popupWindow.setFocusable(true);

        // 点击外部区域时关闭
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE only reaches the interceptor because outside touches are enabled
                // above.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 在锚点视图所在窗口的左上角显示
        popupWindow.showAtLocation(ancher, Gravity.NO_GRAVITY, 0, 0);

        // Any dismissal, whether by toolbar, confirm button or outside touch, notifies
        // back.dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (back != null) {
                    back.dismiss();
                }

            }


        });


    }


    /**
     * 公司列表适配器
     */
    public class SearchListAdapter extends BaseQuickAdapter<SearchBean.DataBean.ListBean, BaseViewHolder> {
        public SearchListAdapter() {
            super(R.layout.item_company_select);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchBean.DataBean.ListBean item) {
            helper.setText(R.id.classfy_tname_tv, item.getName());
            // A selected row gets the blue background with white text; any other row gets the
            // search-field background with black text.
            helper.setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text);
            helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
        }
    }

}

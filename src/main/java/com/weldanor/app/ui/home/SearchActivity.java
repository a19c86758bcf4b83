/*
 * Runs a six-tab search screen: the selected tab picks the endpoint and query parameters, and
 * every tab's results share one HomeAdapter list. The search button, a tab change, pull-to-refresh
 * and the retry button all end in refreshData, which resets the current tab to page one. Load-more
 * asks for the next page with the same keywords. Each reply passes a sequence check against
 * searchSeq, so only the latest search reaches updateData, which appends rows, advances the page
 * counter and sets the no-more-data and empty states. Row taps arrive as EventBus events and open
 * a detail screen chosen from the row's enter type or object type.
 */
package com.weldanor.app.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.internal.InternalDetailFragment;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.ui.task.TaskDetailFragment;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.ui.vip.VipDetailFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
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
 * Screen for searching six kinds of results. onViewCreated and initR use the ViewID fields
 * directly, so those views must be bound by the time onViewCreated runs.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewID(R.id.searchTab)
    CommonTabLayout mSearchTab;
    @ViewID(R.id.ibSearchBtn)
    ImageButton ibSearchBtn;
    @ViewID(R.id.tvTotal)
    TextView tvTotal;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.etKeywords)
    EditText etKeywords;
    @ViewID(R.id.imageView)
    AppCompatImageView imageView;

    private HomeAdapter mHomeAdapter;

    private HttpUtil httpUtil;
    private ArrayList<CustomTabEntity> mTabEntitiesSearch = new ArrayList<>();
    /**
     * Index of the selected tab, 0 to 5, in the order the tabs are added in initR. It picks the
     * request in refreshData and loadmoreData and the page counter that updateData advances.
     */
    private int type = 0;
    /**
     * Last submitted search text. It starts with the value passed in the launching intent.
     */
    private String keywords = "";
    private int total = 0;
    /**
     * Next page to request for tabs 0 to 5. refreshData resets only the current tab's counter to
     * 1, and updateData advances it only after a non-empty reply, so each tab keeps its own
     * position across tab switches.
     */
    private int page0 = 1, page1 = 1, page2 = 1, page3 = 1, page4 = 1, page5 = 1;
    /**
     * Generation counter. Each request captures its value, and its reply is applied only if no
     * refresh or tab change has bumped the counter since.
     */
    private int searchSeq = 0;
    private List<SearchBean.DataBean.ListBean> companyList, teamList, expertList, projectList, qualificationList, recordList;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @Override
    protected void onViewCreated(Bundle saveInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_search);

        // The launching intent can preselect a tab and prefill the search box. Without a type
        // extra, the first tab is used.
        type = getIntent().getIntExtra("type", 0);
        keywords = getIntent().getStringExtra("keywords");
        if (!keywords.equals("")) {
            etKeywords.setText(keywords);
        }
        httpUtil = new HttpUtil(getContext());
        initR();
    }

    private void initR() {
        tvTotal.setText("搜索结果：0条");
        companyList = new ArrayList<>();
        teamList = new ArrayList<>();
        expertList = new ArrayList<>();
        projectList = new ArrayList<>();
        qualificationList = new ArrayList<>();
        recordList = new ArrayList<>();
        mTabEntitiesSearch.add(new TabEntity("企业"));
        mTabEntitiesSearch.add(new TabEntity("团队"));
        mTabEntitiesSearch.add(new TabEntity("专家"));
        mTabEntitiesSearch.add(new TabEntity("项目"));
        mTabEntitiesSearch.add(new TabEntity("资质"));
        mTabEntitiesSearch.add(new TabEntity("备案"));
        mSearchTab.setTabData(mTabEntitiesSearch);
        // The select listener is attached after this call, so the first search is started by the
        // direct mSearchTabClick call below, not by a tab callback.
        mSearchTab.setCurrentTab(type);
        mSearchTabClick(type);
        //Tab对切换逻辑
        mSearchTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mSearchTabClick(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //搜索逻辑
        ibSearchBtn.setOnClickListener(v -> {
            // Only this button copies the typed text into `keywords`. Pull-to-refresh, tab
            // switches and load-more reuse the last submitted value.
            keywords = etKeywords.getText().toString();
            refreshData();
        });

        mHomeAdapter = new HomeAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mHomeAdapter);

        // Pull-to-refresh restarts the current tab from page one.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());

        // Load-more requests the next page of the current tab and appends it.
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        // Network failures (code -1) stop the refresh spinner and swap the list area for the
        // offline overlay. Any other error code only stops the spinner.
        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            refreshLayout.finishRefresh(true);
            if (errorInfo.code == -1) {
                //显示网络错误 隐藏数据错误
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
        // Retry hides the offline overlay and starts a refresh through the layout, so the spinner
        // and the refresh listener run just as for a pull.
        btn_empty_refresh.setOnClickListener(v -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshLayout.autoRefresh();
        });
    }

    /**
     * Starts a fresh search for the current tab. It zeroes the result count, re-enables load-more,
     * clears the shared adapter and hides the empty view, then requests page one of that tab's
     * endpoint.
     */
    private void refreshData() {
        tvTotal.setText("搜索结果：0条");
        refreshLayout.resetNoMoreData();
        // Bumping the counter before the request means replies still in flight from the previous
        // search are ignored, so they cannot append stale rows to the adapter just cleared.
        searchSeq++;
        mHomeAdapter.clear();
        list_empty.setVisibility(View.GONE);
        switch (type) {
            case 0:
                page0 = 1;
                companyList.clear();
                searchCompany(keywords);
                break;
            case 1:
                page1 = 1;
                teamList.clear();
                searchTeam(keywords);
                break;
            case 2:
                page2 = 1;
                expertList.clear();
                searchProfessional(keywords);
                break;
            case 3:
                page3 = 1;
                projectList.clear();
                searchProject(keywords);
                break;
            case 4:
                page4 = 1;
                qualificationList.clear();
                searchQualification(keywords);
                break;
            case 5:
                page5 = 1;
                recordList.clear();
                searchCompanyByArea(keywords);
                break;
        }
    }

    /**
     * Requests the current tab's stored page without resetting the counter or the adapter, so new
     * rows are appended. The page sent is whatever updateData last advanced it to.
     */
    private void loadmoreData() {
        switch (type) {
            case 0:
                searchCompany(keywords);
                break;
            case 1:
                searchTeam(keywords);
                break;
            case 2:
                searchProfessional(keywords);
                break;
            case 3:
                searchProject(keywords);
                break;
            case 4:
                searchQualification(keywords);
                break;
            case 5:
                searchCompanyByArea(keywords);
                break;
        }
        // The load-more spinner is closed as soon as the request is sent, not when its reply
        // arrives.
        refreshLayout.finishLoadmore(true);
    }

    /**
     * Record tab: queries the company endpoint, sending the typed text as service_name, a region
     * name such as a province.
     */
    private void searchCompanyByArea(String area_name) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page5 + "");
        map.put("service_name", area_name);
        map.put("limit", App.DEFAULT_SIZE + "");
        // Captured before the call so the callback can tell whether a newer search has started
        // since.
        final int seq = searchSeq;
        httpUtil.getSearchCompany(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean tData) {
                if (seq == searchSeq) updateData(tData);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Qualification tab: also uses the company endpoint, but sends the text as superior together
     * with is_superior set to 1.
     */
    private void searchQualification(String qualification) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page4 + "");
        map.put("superior", qualification);
        map.put("is_superior", "1");
        map.put("limit", App.DEFAULT_SIZE + "");
        final int seq = searchSeq;
        httpUtil.getSearchCompany(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean tData) {
                if (seq == searchSeq) updateData(tData);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Project tab: sends the keywords with the project page counter to the project endpoint.
     */
    private void searchProject(String keywords) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page3 + "");
        map.put("limit", App.DEFAULT_SIZE + "");
        map.put("keywords", keywords);
        final int seq = searchSeq;
        httpUtil.getSearchProject(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean tData) {
                if (seq == searchSeq) updateData(tData);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Expert tab: same parameters as the project search, sent to the professional endpoint with
     * page2.
     */
    private void searchProfessional(String keywords) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page2 + "");
        map.put("limit", App.DEFAULT_SIZE + "");
        map.put("keywords", keywords);
        final int seq = searchSeq;
        httpUtil.getSearchProfessional(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean tData) {
                if (seq == searchSeq) updateData(tData);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Team tab: adds is_external set to 1 to the usual page, limit and keywords parameters.
     */
    private void searchTeam(String keywords) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page1 + "");
        map.put("limit", App.DEFAULT_SIZE + "");
        map.put("is_external", "1");
        map.put("keywords", keywords);
        final int seq = searchSeq;
        httpUtil.getSearchTeam(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean tData) {
                if (seq == searchSeq) updateData(tData);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Company tab: searches companies by name keywords with page0.
     */
    private void searchCompany(String keywords) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page0 + "");
        map.put("keywords", keywords);
        map.put("limit", App.DEFAULT_SIZE + "");
        final int seq = searchSeq;
        httpUtil.getSearchCompany(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean tData) {
                if (seq == searchSeq) updateData(tData);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Applies one page of results to the current tab. The type read here is still the tab that
     * made the request, because a tab change bumps searchSeq and the caller drops the stale reply
     * before this point. The total shown comes from the server, not from the number of rows
     * loaded.
     */
    private void updateData(SearchBean.DataBean tData) {
        total = tData.getTotal();
        tvTotal.setText("搜索结果：" + total + "条");
        if (total > 0) {
            mHomeAdapter.addAll(tData.getList());
            // A reply shorter than App.DEFAULT_SIZE is treated as the last page. For instance, 7
            // rows against a size of 10 disables load-more. A full last page leaves load-more on,
            // and the next request then returns an empty list.
            if (tData.getList().size() < App.DEFAULT_SIZE) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
            // The counter advances only after rows arrive. For example, a first page of 10 moves
            // page0 from 1 to 2, so the next load-more asks for page 2.
            if (type == 0) {
                page0++;
            } else if (type == 1) {
                page1++;
            } else if (type == 2) {
                page2++;
            } else if (type == 3) {
                page3++;
            } else if (type == 4) {
                page4++;
            } else if (type == 5) {
                page5++;
            }
        } else {
            // An empty reply ends paging for this search until the next refreshData calls
            // resetNoMoreData.
            refreshLayout.finishLoadmoreWithNoMoreData(); //将不会再次触发加载更多事件
            // A page counter still at 1 means no row has arrived for this search, so the empty
            // view appears. An empty later page only stops load-more and keeps the rows already
            // shown.
            if (this.type == 0 && page0 == 1) {
                list_empty.setVisibility(View.VISIBLE);
            } else if (this.type == 1 && page1 == 1) {
                list_empty.setVisibility(View.VISIBLE);
            } else if (this.type == 2 && page2 == 1) {
                list_empty.setVisibility(View.VISIBLE);
            } else if (this.type == 3 && page3 == 1) {
                list_empty.setVisibility(View.VISIBLE);
            } else if (this.type == 4 && page4 == 1) {
                list_empty.setVisibility(View.VISIBLE);
            } else if (this.type == 5 && page5 == 1) {
                list_empty.setVisibility(View.VISIBLE);
            }
        }
        mHomeAdapter.notifyDataSetChanged();
        // Called on every applied reply, including load-more replies, so the refresh spinner
        // always closes once data lands.
        refreshLayout.finishRefresh(true);
    }

    /**
     * Switches to a tab. It records the tab, drops replies to the old tab, moves the indicator
     * image, changes the hint and reloads with the current keywords.
     */
    private void mSearchTabClick(int position) {
        type = position;
        searchSeq++;
        //修改搜索位置
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Each tab is 40dp wide after a 16dp start offset. Tab 2 gives 40 * 2 + 16 = 96dp,
        // converted to pixels.
        layoutParams.leftMargin = Utils.dip2px(40) * position + Utils.dip2px(16);
        imageView.setLayoutParams(layoutParams);
        //修改placeholder
        String placeholder;
        switch (position) {
            case 1:
                placeholder = "输入团队名称/专业关键字查找团队";
                break;
            case 2:
                placeholder = "输入专家名称/专业关键字查找专家";
                break;
            case 3:
                placeholder = "输入项目名称关键字查找项目";
                break;
            case 4:
                placeholder = "输入资质关键字查找企业";
                break;
            case 5:
                placeholder = "输入地域一级省市查找该地域备案企业，例:重庆";
                break;
            // Out-of-range positions fall through to the company hint.
            default:
            case 0:
                placeholder = "输入企业名称关键字查找企业";
        }
        etKeywords.setHint(placeholder);
        // When autoRefresh reports that no refresh was started, refreshData is called directly so
        // the new tab still loads.
        if (!refreshLayout.autoRefresh()) refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means row-click events are handled only while this screen
        // is visible.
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
    }

    /**
     * Handles row taps posted by the adapter on the main thread. The event carries the adapter
     * position, which is resolved against the shared adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(HomeAdapter.RecommendHolderClickEvent event) {
        if (event != null) {
            SearchBean.DataBean.ListBean dataBean = mHomeAdapter.getItem(event.position);
            getDetailPage(dataBean);
        }
    }

    /**
     * Opens the screen for a result row. Enter types 1, 2 and 3 open the company, team and
     * professional screens, each passing the id under its own extra name. Any other enter type is
     * dispatched by object type: task, vip, internal or source. Other object types open nothing.
     */
    private void getDetailPage(SearchBean.DataBean.ListBean dataBean) {
        if (dataBean.getEnterType() == 1) {
            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
            intent.putExtra("companyId", dataBean.getId()).putExtra("enter_type", dataBean.getEnterType());
            startActivity(intent);
        } else if (dataBean.getEnterType() == 2) {
            Intent intent = new Intent(getContext(), TeamDetailActivity.class);
            intent.putExtra("teamId", dataBean.getId());
            startActivity(intent);
        } else if (dataBean.getEnterType() == 3) {
            Intent intent = new Intent(getContext(), ProfessionalDetailActivity.class);
            intent.putExtra("professionalId", dataBean.getId());
            startActivity(intent);
        } else {
            // A null or empty stored token counts as logged out. Only the internal branch checks
            // it.
            String token = SharedPreferencesUtil.getString("token");
            if (dataBean.getObjectType().equals("task")) {
                IntentBuilder.Builder().putExtra("id", dataBean.getId()).startParentActivity(this, TaskDetailFragment.class, true);
            } else if (dataBean.getObjectType().equals("vip")) {
                IntentBuilder.Builder().putExtra("id", dataBean.getId()).startParentActivity(this, VipDetailFragment.class, true);
            } else if (dataBean.getObjectType().equals("internal")) {
                // Internal items need a login first. Logged-in users can open the item only when
                // can_view is 1; otherwise a dialog shows the row's description with an upgrade
                // option.
                if (token == null || token.isEmpty()) {
                    IntentBuilder.Builder(this, LoginActivity.class).startActivity();
                } else if (dataBean.getCanView() == 1) {
                    IntentBuilder.Builder().putExtra("id", dataBean.getId()).startParentActivity(this, InternalDetailFragment.class, true);
                } else {
                    tipsDialog(dataBean.getDescription());
                }

            } else if (dataBean.getObjectType().equals("source")) {

                // Source items flagged as H5 open in the web page fragment with sharing and
                // favorites extras. The others open the native source detail.
                if (dataBean.getIsH5() == 1) {
                    String description = dataBean.getName();
                    String shareTitle = dataBean.getName();
                    // The share icon is chosen by the row type: 0 gives SOURCE_ICON_0 and any
                    // other value gives SOURCE_ICON_1, appended to the WAP base address.
                    String image = getString(R.string.HTTP_WAP) + (dataBean.getType() == 0 ? ShareTypeConfig.SOURCE_ICON_0 : ShareTypeConfig.SOURCE_ICON_1);
                    String shareUrl;
                    try {
                        // The item URL is percent-encoded as the url query parameter of the
                        // redirect address. If encoding fails, the raw URL is shared instead.
                        shareUrl = ShareTypeConfig.redirect + "?url=" + URLEncoder.encode(dataBean.getUrl(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        shareUrl = dataBean.getUrl();
                    }
                    IntentBuilder.Builder().putExtra("url", dataBean.getUrl())
                            .putExtra("title", getString(R.string.text_details_into))
                            .putExtra("shareTitle", shareTitle)
                            .putExtra("showContact", true)
                            .putExtra("description", description)
                            .putExtra("image", image)
                            .putExtra("showFavorites", true)//显示收藏按钮
                            .putExtra("shareUrl", shareUrl)
                            .putExtra("id", dataBean.getId())
                            .putExtra("shareType", "source")
                            .putExtra("isFavorites", dataBean.getIsFavorites() == 1) //收藏状态
                            .startParentActivity(this, UriFragment.class, true);

                } else {
                    IntentBuilder.Builder().putExtra("id", dataBean.getId()).startParentActivity(this, SourceDetailFragment.class, true);
                }
            }

        }
    }

    /**
     * Shows a tip dialog with the given message. The positive button closes it and opens the user
     * grade screen; cancel only closes it.
     */
    private void tipsDialog(String message) {

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IntentBuilder.Builder().startParentActivity(getActivity(), UserGradeFragment.class, true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // Focus is cleared even when no window token is given, so the cursor leaves the box either
        // way.
        etKeywords.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 点击EditText之外的地方隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked. The event is always passed on, so taps elsewhere
        // still work after the keyboard hides.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getActivity().getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 当前焦点为EditText且触摸点落在其区域之外时返回true
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns false whenever the focused view is not an EditText, including when nothing has
        // focus.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the edge counts as outside. For
            // example, a box at left 32, top 200, 600 wide and 100 high covers 32 to 632 by 200 to
            // 300, and a touch at (50, 350) returns true.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Tab entry holding only a title. Both icon getters return 0, so the tabs show text only.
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

/*
 * Shows the user's favorites as category tabs, with a paged, pull-to-refresh list under each tab.
 * At startup the category list arrives through a LiveData observer, which rewrites the tab titles
 * with server counts and loads the first page. Switching tabs, pull-to-refresh and the empty-view
 * button all restart paging through refreshData, while load-more requests the next page.
 * refreshData and getList share a request counter, so responses for an earlier tab or refresh are
 * dropped when they arrive late. Item clicks arrive as EventBus events while the screen is
 * started; they either open a detail screen chosen by the item's type or confirm and cancel the
 * favorite, then reload the list and decrement the tab count.
 */
package com.weldanor.app.ui.ucenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.FavoritesAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.news.NewsDetailBean;
import com.weldanor.app.bean.ucenter.FavoritesBean;
import com.weldanor.app.bean.ucenter.FavoritesCategoryBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.enter.PerformanceDetailFragment;
import com.weldanor.app.ui.enter.ProductDetailFragment;
import com.weldanor.app.ui.internal.InternalDetailFragment;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.ui.task.TaskDetailFragment;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.ui.vip.VipDetailFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_my_fav)
public class MyFavActivity extends BaseActivity {
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;
    @ViewID(R.id.title)
    TextView titleTv;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Placeholder titles shown until categories arrive; the server list only replaces these
     * entries index by index and never adds any, so there are always six tabs.
     */
    private final String[] tabTxt = new String[]{"企业(0)", "团队(0)", "专家(0)", "资讯(0)", "项目(0)", "产品(0)"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index into both the tabs and categoryList; switchTab keeps it below categoryList.size() once
     * categories are loaded.
     */
    private int tabPosition = 0;
    /**
     * Used only in the empty-state message; switchTab replaces it with the selected category's
     * name.
     */
    private String categoryName = "企业";
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;
    private List<FavoritesCategoryBean.DataBean.ListBean> categoryList = new ArrayList<FavoritesCategoryBean.DataBean.ListBean>();
    /**
     * Refers to the categoryList element for the selected tab, so writes through it change that
     * element too. It stays null until categories load, and getList makes no request while it is
     * null.
     */
    private FavoritesCategoryBean.DataBean.ListBean currentCategory;
    /*列表*/
    private FavoritesAdapter favoritesAdapter;
    /**
     * Next page to request; refreshData resets it to 1 and it only advances after a non-empty
     * response.
     */
    private int page = 1;
    /**
     * Incremented on every refresh; getList snapshots it so that responses arriving after a newer
     * refresh are ignored.
     */
    private int listRequestId = 0;

    private List<FavoritesBean.DataBean.ListBean> list = new ArrayList<>();
    HttpUtil httpUtil;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_my_fav);

        showLoadingDialogs();
        // HttpUtil must exist before initR, which issues requests and observes its LiveData.
        httpUtil = new HttpUtil(getContext());
        initR();
    }

    private void initR() {
        categoryList = new ArrayList<FavoritesCategoryBean.DataBean.ListBean>();
        // Tabs are built from the placeholders so the layout has entries before the network
        // answers.
        for (int i = 0; i < tabTxt.length; i++) {
            mTabEntities.add(new TabEntity(tabTxt[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(tabPosition);

        favoritesAdapter = new FavoritesAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(favoritesAdapter);

        // Pull-to-refresh restarts from page 1, while load-more continues from the current page.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData(true);
        });
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            loadmoreData();
        });

        // The callback's methods do nothing; the categories are handled by the LiveData observer
        // registered just below.
        httpUtil.getFavoritesCategory(new CallBack<FavoritesCategoryBean.DataBean>() {
            @Override
            public void call(FavoritesCategoryBean.DataBean data) {
            }

            @Override
            public void dismiss() {
            }
        });
        // If the category list is empty, the placeholder tabs stay and currentCategory stays null,
        // so no list request follows.
        httpUtil.getFavoritesCategoryLiveData().observe(this, data -> {
            GlobalDialogManager.getInstance().dismiss();
            if (data.getList().size() > 0) {
                categoryList = data.getList();
                for (int i = 0; i < categoryList.size(); i++) {
                    // set only replaces existing placeholders, so each category index must be
                    // below six; for example, a category named 团队 with total 4 is titled "团队(4)".
                    mTabEntities.set(i, new TabEntity(categoryList.get(i).getName() + "(" + categoryList.get(i).getTotal() + ")"));
                }
                // tabPosition is 0 on the first load, but it keeps its value if categories are
                // delivered again, so the selected tab survives a reload.
                currentCategory = categoryList.get(tabPosition);
                //更新标题
                mTabLayout.setCurrentTab(tabPosition);
                mTabLayout.setTabData(mTabEntities);
                // Loads the first page for the selected category.
                refreshData(true);
            }
        });
        // Every error, whatever its code, shows the empty view with the current categoryName; code
        // -1 also swaps in the offline layout, once, if it is not already showing.
        httpUtil.getErrorLiveData().observe(this, data -> {
            GlobalDialogManager.getInstance().dismiss();
            if (data != null && !TextUtils.isEmpty(data.message)) {
                showToast(data.message);
            }
            if (data != null && data.code == -1 && net_off_fl.getVisibility() == View.GONE) {
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
            list_empty.setVisibility(View.VISIBLE);
            titleTv.setText("暂无" + categoryName + "收藏数据！");
        });
        // Restores the normal layouts before reloading, undoing what the error observer showed.
        btn_empty_refresh.setOnClickListener(v -> {
            if (list_empty.getVisibility() == View.VISIBLE) {
                list_empty.setVisibility(View.GONE);
            }
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshData(true);
        });

        //切换tab索引
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    //切换菜单
    private void switchTab(int position) {
        // Reselecting the current tab does nothing, and onTabReselect is empty as well.
        if (tabPosition == position) {
            return;
        }
        // Before categories load, or past their end, the highlight is moved back so the
        // highlighted tab and the list keep matching.
        if (position >= categoryList.size()) {
            mTabLayout.setCurrentTab(tabPosition);
            return;
        }
        tabPosition = position;
        currentCategory = categoryList.get(tabPosition);
        categoryName = currentCategory.getName();
        // Loads page 1 of the new category; any response still in flight for the old tab is
        // dropped by the request id check.
        refreshData(false);
    }

    private void refreshData(boolean showLoading) {
        // Clears the previous category's state: hides the empty view, resets the no-more-data
        // flag, empties the adapter, sets page to 1 and replaces the list.
        if (list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }
        refreshLayout.resetNoMoreData();
        favoritesAdapter.clear();
        page = 1;
        list = new ArrayList<>();
        // Example: with listRequestId at 1, a tab switch makes it 2, and a response that captured
        // 1 then returns without touching the list.
        listRequestId++;
        getList();
    }

    private void loadmoreData() {
        getList();
        // The load-more indicator is closed as soon as the request is sent, not when its response
        // arrives.
        refreshLayout.finishLoadmore(true);
    }

    private void getList() {
        // Reached when categories are missing or empty; the refresh is finished as failed so the
        // spinner stops.
        if (currentCategory == null) {
            refreshLayout.finishRefresh(false);
            list_empty.setVisibility(View.VISIBLE);
            return;
        }
        // Compared in the callback with the field, which any later refreshData will have
        // incremented.
        final int requestId = listRequestId;
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", currentCategory.getType());
        // type is the selected category's type, and limit is the page size that the short-page
        // check below compares against.
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getFavoritesList(map, new CallBack<FavoritesBean>() {
            @Override
            public void call(FavoritesBean data) {
                // The dialog is dismissed before the staleness check, so a dropped response still
                // closes it.
                GlobalDialogManager.getInstance().dismiss();
                if (requestId != listRequestId) {
                    return;
                }
                // An empty or missing page ends paging; only on page 1 does it mean the category
                // has no favorites at all.
                if (data == null || data.getData() == null || data.getData().getList() == null || data.getData().getList().size() <= 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                        titleTv.setText("暂无" + categoryName + "收藏数据！");
                    }
                } else {
                    list.addAll(data.getData().getList());
                    favoritesAdapter.addAll(data.getData().getList());
                    if (page == 1) {
                        // Only the first page is checked for being short. For example, with a
                        // limit of 10 and 7 items returned, paging ends at once. A short later
                        // page leaves load-more enabled until a following request comes back
                        // empty.
                        if (data.getData().getList().size() < App.DEFAULT_SIZE) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                    // An empty load does not advance page, so the next request asks for the same
                    // page again.
                    page++;
                }

                favoritesAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means item events are handled only
        // while the screen is started; events posted while it is stopped do not reach it.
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

    /*事件接收*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(FavoritesAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            // event.position indexes the adapter, which holds the items in the order they were
            // loaded.
            FavoritesBean.DataBean.ListBean entity = favoritesAdapter.getItem(event.position);
            switch (event.btnType) {
                case "item":
                    getDetailPage(entity);
                    break;
                case "cancel":
                    // Cancelling needs confirmation; setFavorites is called only from the positive
                    // button.
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("确认取消收藏？");
                    builder.setTitle(R.string.title_pay_status_tips);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Map<String, String> options = new HashMap<>();
                            // The item's type and object id identify the favorite for
                            // setFavorites.
                            options.put("type", entity.getType());
                            options.put("id", String.valueOf(entity.getObjectId()));
                            httpUtil.setFavorites(options, new SuccessBack<String>() {
                                @Override
                                public void success(String view) {
                                    showToast("取消收藏成功");
                                    //重新刷新一次数据
                                    refreshData(true);
                                    // The tab count is adjusted locally rather than by reloading
                                    // categories: a total of 3 becomes 2, and 0 would become -1
                                    // and is clamped to 0. currentCategory and
                                    // categoryList.get(tabPosition) are the same object, so both
                                    // setTotal calls write to it.
                                    int total = currentCategory.getTotal() - 1;
                                    currentCategory.setTotal(Math.max(total, 0));
                                    categoryList.get(tabPosition).setTotal(Math.max(total, 0));
                                    // setTabData is called again so the layout redraws the new
                                    // title.
                                    mTabEntities.set(tabPosition, new TabEntity(currentCategory.getName() + "(" + currentCategory.getTotal() + ")"));
                                    mTabLayout.setTabData(mTabEntities);
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    }

    private void getDetailPage(FavoritesBean.DataBean.ListBean entity) {
        // An objectStatus of 0 stops every type before any screen opens.
        if (entity.getObjectStatus() == 0) {
            showToast("数据已下架");
            return;
        }
        // company, team and professional open only with the matching enterType of 1, 2 or 3.
        // Otherwise they fall into the else branch, which has no case for those types, so nothing
        // opens.
        if (entity.getType().equals("company") && entity.getEnterType() == 1) {
            //企业
            Intent item = new Intent(getContext(), CompanyDetailActivity.class);
            item.putExtra("companyId", entity.getObjectId()).putExtra("enter_type", entity.getEnterType());
            startActivity(item);
        } else if (entity.getType().equals("team") && entity.getEnterType() == 2) {
            //团队
            Intent item1 = new Intent(getContext(), TeamDetailActivity.class);
            item1.putExtra("teamId", entity.getObjectId());
            startActivity(item1);
        } else if (entity.getType().equals("professional") && entity.getEnterType() == 3) {
            Intent item2 = new Intent(getContext(), ProfessionalDetailActivity.class);
            item2.putExtra("professionalId", entity.getObjectId());
            startActivity(item2);
        } else {
            // The token is read once and checked only by the task, internal and member branches;
            // the other types open without login.
            String token = SharedPreferencesUtil.getString("token");
            if (entity.getType().equals("task")) {
                if (token == null || token.isEmpty()) {
                    //未登录,未登录就跳转登录界面
                    IntentBuilder.Builder(this, LoginActivity.class).startActivity();
                } else {
                    IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(this, TaskDetailFragment.class, true);
                }
            } else if (entity.getType().equals("internal")) {
                if (token == null || token.isEmpty()) {
                    //未登录,未登录就跳转登录界面
                    IntentBuilder.Builder(this, LoginActivity.class).startActivity();
                } else {
                    // A canView of 1 opens the detail; any other value shows the upgrade prompt
                    // with the item's description as its message.
                    if (entity.getCanView() == 1) {
                        IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(this, InternalDetailFragment.class, true);
                    } else {
                        //权限不足
                        tipsDialog(entity.getDescription());
                    }
                }
            } else if (entity.getType().equals("member")) {  //与内邻相同
                if (token == null || token.isEmpty()) {
                    //未登录,未登录就跳转登录界面
                    IntentBuilder.Builder(this, LoginActivity.class).startActivity();
                } else {
                    if (entity.getCanView() == 1) {
                        IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(this, InternalDetailFragment.class, true);
                    } else {
                        //权限不足
                        tipsDialog(entity.getDescription());
                    }
                }
            } else if (entity.getType().equals("source")) {
                // When isH5 is 1, the item's own url opens in UriFragment with sharing and
                // favorite flags; otherwise the native source detail opens.
                if (entity.getIsH5() == 1) {
                    IntentBuilder.Builder().putExtra("url", entity.getUrl()).putExtra("title", getString(R.string.text_details_into)).putExtra("shareTitle", entity.getTitle()).putExtra("showContact", true).putExtra("description", entity.getDescription()).putExtra("image", entity.getImage()).putExtra("showFavorites", true).putExtra("isFavorites", true).putExtra("shareUrl", getString(R.string.HTTP_WAP)).putExtra("id", entity.getObjectId()).putExtra("shareType", "source").startParentActivity(this, UriFragment.class, true);
                } else {
                    IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(this, SourceDetailFragment.class, true);
                }
            } else if (entity.getType().equals("news")) {
                if (entity.getIsH5() == 1) {
                    // The read count is raised without waiting: the callback ignores the result,
                    // and the page opens immediately.
                    httpUtil.addNewsReadNumber(entity.getObjectId(), new CallBack<NewsDetailBean.DataBean.ItemBean>() {
                        @Override
                        public void call(NewsDetailBean.DataBean.ItemBean data) {
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
                    IntentBuilder.Builder().putExtra("url", entity.getUrl()).putExtra("title", getString(R.string.text_news_title)).putExtra("shareTitle", entity.getTitle()).putExtra("description", entity.getDescription()).putExtra("image", entity.getImage()).putExtra("showFavorites", true).putExtra("shareUrl", getString(R.string.HTTP_WAP)).putExtra("id", entity.getObjectId()).putExtra("shareType", "news").putExtra("isFavorites", true).startParentActivity(this, UriFragment.class, true);
                } else {
                    // For non-H5 news, the url is the WAP base plus URL_NEWS with the {mId}
                    // placeholder replaced by the object id; for example, an id of 42 turns
                    // "{mId}" into "42". The same url is passed as shareUrl.
                    String url = getString(R.string.HTTP_WAP) + HttpUtil.URL_NEWS;
                    url = url.replace("{mId}", String.valueOf(entity.getObjectId()));
                    IntentBuilder.Builder().putExtra("url", url).putExtra("title", getString(R.string.text_news_title)).putExtra("shareTitle", entity.getTitle()).putExtra("description", entity.getDescription()).putExtra("image", entity.getImage()).putExtra("showFavorites", true).putExtra("shareUrl", url).putExtra("id", entity.getObjectId()).putExtra("shareType", "news").putExtra("isFavorites", true).startParentActivity(getActivity(), UriFragment.class, true);
                }
            } else if (entity.getType().equals("product")) {
                IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(getActivity(), ProductDetailFragment.class, true);
            } else if (entity.getType().equals("performance")) {
                IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(getActivity(), PerformanceDetailFragment.class, true);
            } else if (entity.getType().equals("project_vip")) {
                // Types that match no branch are silently ignored.
                IntentBuilder.Builder().putExtra("id", entity.getObjectId()).startParentActivity(getActivity(), VipDetailFragment.class, true);
            }
        }
    }

    /**
     * Shown for internal or member items whose canView is not 1; the positive button opens
     * UserGradeFragment and the negative button only closes the dialog.
     */
    private void tipsDialog(String tips) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(tips);
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IntentBuilder.Builder().startParentActivity(getActivity(), UserGradeFragment.class, true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * A minimal CustomTabEntity that carries only a title, with both icon ids set to 0. As a
     * non-static inner class, each instance holds a reference to the activity.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String tab) {
            this.title = tab;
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

/*
 * Builds a home screen with a banner, a notice flipper, four image cards, two ad slots, a search
 * bar with six category tabs, and a paged list of recommendations in four categories: company,
 * team, expert and project. HttpUtil supplies all data. Index data and each category's search
 * pages arrive through LiveData observers registered in onViewCreated(Bundle); ads, the token
 * check and the address lookup use callbacks instead. Each category has its own cache list and
 * page counter. A page is always cached, but it is pushed into the shared HomeAdapter only when
 * its category matches recommendPosition. Tab taps, pull-to-refresh, load-more, the
 * "update_home_info" broadcast and a location change all end in onClick, refreshData, loadmoreData
 * or changeCityRefresh, which pick the category from recommendPosition. Taps on list items and ad
 * items arrive as EventBus events and are sent to detail screens by enter type, object type or
 * type string.
 */
package com.weldanor.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.AdAdapter;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.adapter.ImageAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AdBean;
import com.weldanor.app.bean.AddressBean;
import com.weldanor.app.bean.BannerDataBean;
import com.weldanor.app.bean.IndexBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.enter.IndexActivity;
import com.weldanor.app.ui.enter.PerformanceDetailFragment;
import com.weldanor.app.ui.enter.ProductDetailFragment;
import com.weldanor.app.ui.home.CaptureResultFragment;
import com.weldanor.app.ui.home.HomeItemActivity;
import com.weldanor.app.ui.home.ResourceFragment;
import com.weldanor.app.ui.home.SearchActivity;
import com.weldanor.app.ui.internal.InternalDetailFragment;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.ui.task.TaskDetailFragment;
import com.weldanor.app.ui.task.TaskFragment;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.ui.vip.VipDetailFragment;
import com.weldanor.app.ui.vip.VipFragment;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.MyLocationUtil;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.view.CommonItemDecoration;
import com.weldanor.app.widget.Lists;
import com.weldanor.app.widget.RoundImageView;
import com.weldanor.app.zxing.android.CaptureActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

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
 * Every view field below is read only from onViewCreated(Bundle) onward, so they must all be
 * filled before that hook runs.
 */
@ContentView(R.layout.fragment_home_page)
public class HomePageFragment extends BaseFragment {
    /**
     * Container of the inline recommendation tabs; its top edge is the scroll threshold for
     * swapping in the pinned tabTop.
     */
    @ViewID(R.id.tab_layout)
    private ViewGroup tabLayout;

    /**
     * Pinned copy of the four recommendation tabs, shown inside tabTop; its selection is mirrored
     * onto mTabLayout and the other way round.
     */
    @ViewID(R.id.tablayout_top)
    CommonTabLayout mTabLayoutTop;

    /**
     * Six search categories; the index of the current tab becomes the "type" extra sent to
     * SearchActivity.
     */
    @ViewID(R.id.searchTab)
    CommonTabLayout mSearchTab;

    /**
     * Inline recommendation tabs, using the same four titles in the same order as mTabLayoutTop,
     * so tab indexes mean the same in both.
     */
    @ViewID(R.id.tablayout)
    CommonTabLayout mTabLayout;

    /**
     * Wrapper for the two-column ad grid; it is shown only when the AP0022 request returns at
     * least one item.
     */
    @ViewID(R.id.home_ad)
    LinearLayout homeAd;

    @ViewID(R.id.home_ad_recyclerview)
    RecyclerView homeAdRecyclerview;

    /**
     * Top-left card; the index observer loads its image into homeadltImg and initCard sets its tap
     * target.
     */
    @ViewID(R.id.home_ad_l_t)
    View homeadlt;

    @ViewID(R.id.homeadlt_img)
    RoundImageView homeadltImg;

    /**
     * Bottom-left card, filled from the index field adv_left_bottom.
     */
    @ViewID(R.id.home_ad_l_b)
    View homeadlb;

    @ViewID(R.id.homeadlb_img)
    RoundImageView homeadlbImg;

    /**
     * Top-right card, filled from adv_right_top.
     */
    @ViewID(R.id.home_ad_r_t)
    View homeadrt;

    @ViewID(R.id.homeadrt_img)
    RoundImageView homeadrtImg;

    /**
     * Bottom-right card, filled from adv_right_bottom.
     */
    @ViewID(R.id.home_ad_r_b)
    View homeadrb;

    @ViewID(R.id.homeadrb_img)
    RoundImageView homeadrbImg;

    /**
     * A single list shows whichever recommendation category is selected; its contents are replaced
     * on every tab switch or refresh.
     */
    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.nested_scroll)
    NestedScrollView nestedScrollView;

    /**
     * Notice ticker, rebuilt by initFlipper each time index data carries notices.
     */
    @ViewID(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    @ViewID(R.id.toolbar)
    Toolbar mToolbar;

    @ViewID(R.id.gps)
    LinearLayout mGpsll;

    /**
     * Pull-to-refresh runs the listener set in initRecyclerView, which reloads the index data and
     * the selected category; load-more runs loadmoreData.
     */
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.banner)
    Banner bannerView;

    /**
     * Its height minus 45 dp is where the scroll view jumps when a pinned tab is chosen.
     */
    @ViewID(R.id.other_layout)
    LinearLayout otherLayout;

    @ViewID(R.id.scan)
    AppCompatImageView scan;

    /**
     * Offline layout, shown by the error observer for code -1 and hidden again by
     * btn_empty_refresh.
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.etKeywords)
    EditText etKeywords;

    /**
     * Shown only when the first page of the selected category comes back empty; onClick hides it
     * on every tab switch.
     */
    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;

    /**
     * Pinned tab bar that replaces tabLayout once the page scrolls past it.
     */
    @ViewID(R.id.tab_top)
    LinearLayout tabTop;

    /**
     * Underline marker for the search tabs; mSearchTabClick moves it 40 dp for each tab index.
     */
    @ViewID(R.id.imageView)
    AppCompatImageView imageView;

    @ViewID(R.id.ibSearchBtn)
    ImageButton ibSearchBtn;

    /**
     * Single image for the AP0028 ad slot; it is hidden when that slot is empty.
     */
    @ViewID(R.id.newAd)
    AppCompatImageView newAd;

    /**
     * The scroll listener sets its height to 64 dp normally and to 110 dp while tabTop is pinned,
     * which makes room for the pinned tabs.
     */
    @ViewID(R.id.appbar)
    LinearLayout appbar;

    @ViewID(R.id.location_text)
    TextView mLocationTv;
    /**
     * One adapter shared by all four categories, so what it holds always belongs to the current
     * recommendPosition or to a refresh in progress.
     */
    private HomeAdapter mHomeAdapter;
    /**
     * Holds the AP0022 grid items; AdHolderClickEvent positions index into it.
     */
    private AdAdapter adAdapter;
    /**
     * Titles for the inline, pinned and search tab layouts, filled once in initTab.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(), mTabEntitiesTop = new ArrayList<>(), mTabEntitiesSearch = new ArrayList<>();
    /**
     * recommendPosition runs 0 to 3 for company, team, expert and project and drives every switch
     * on category; goIndustryPage navigates only while categoryId is above 0.
     */
    private int recommendPosition = 0, categoryId=0;
    /**
     * getLocation writes provinceId, but the request methods read the province id from preferences
     * directly.
     */
    private String categoryTitle="",provinceId;
    /**
     * Banner items built from index data; the refresh listener replaces it with a new empty list
     * before asking for index data again.
     */
    private List<BannerDataBean> bannerDataBeanList = new ArrayList<>();
    /**
     * Per-category caches, created in initRecyclerView, so they are null before that call; onClick
     * shows them without a request when they are non-empty.
     */
    private List<SearchBean.DataBean.ListBean> companyList,teamList,expertList,projectList;
    /**
     * Next page to request for company, team, expert and project. Each is reset to 1 on refresh or
     * city change and grows only when a non-empty page arrives.
     */
    private int cPage=1,tPage=1,pPage=1,prPage=1;
    private HttpUtil httpUtil;
    /**
     * Kept in the same order as the flipper views, so the notice tapped at index i is
     * noticeList.get(i).
     */
    private List<IndexBean.DataBean.NoticeBean> noticeList = new ArrayList<>();
    private List<AdBean.DataBean.ListBean> adList=new ArrayList<>();
    /**
     * Only the first element is used, both for the image and for the tap target.
     */
    private List<AdBean.DataBean.ListBean> newAdList=new ArrayList<>();
    /**
     * Latest index payload. The refresh listener sets it to null, and banner taps are ignored
     * until the next payload arrives.
     */
    private IndexBean.DataBean indexDataBean;


    /**
     * Only forwards to the base class; the setup lives in the overload that takes just the Bundle.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * httpUtil must exist first, because getLocation, initAd and initRecyclerView all send
     * requests through it. initRecyclerView must run before the observers below, because they add
     * to the cache lists it creates.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        httpUtil = new HttpUtil(getContext());//初始化 httpUtil
        // Shows the stored city, or starts a device location lookup when no city id is stored yet.
        getLocation();
        initBanner();
        initButton();
        initCard();
        initAd();
        initTab();
        // Also sends the first index request and the first page of all four categories.
        initRecyclerView();

        /**
         * 搜索和推荐自动切换 TAB
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener needs API 23, so on older devices the pinned tabs never appear and the
            // inline tabs stay put.
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Pinned-tab switching uses a margin: tabTop replaces the inline tabs once
                    // scrollY passes tabLayout's top, but the inline tabs come back only when
                    // scrollY drops below that top minus tabTopHeight plus 10 px. If
                    // tabLayout.getTop() is 800 and dip2px(45) gives 135, tabTop appears above 800
                    // and goes away below 675, so small scrolls near 800 do not flicker.
                    int tabTopHeight=Utils.dip2px(45);
                    // The GONE check makes the swap happen once per crossing rather than on every
                    // scroll event past the threshold.
                    if (tabTop.getVisibility() == View.GONE && v.getScrollY() > tabLayout.getTop()) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appbar.getLayoutParams();
                        // 110 dp leaves room for the pinned tabs under the toolbar; the restore
                        // branch goes back to 64 dp.
                        layoutParams.height = Utils.dip2px(110);
                        appbar.setLayoutParams(layoutParams);

                        tabTop.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);

                    } else {
                        // Every scroll event that does not pin the tabs posts its own delayed
                        // check. Each check reads visibility and scroll position again when it
                        // runs, so only the position 500 ms later decides whether the inline tabs
                        // return.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (tabTop.getVisibility() == View.VISIBLE && v.getScrollY() < tabLayout.getTop()-tabTopHeight+10) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appbar.getLayoutParams();
                                    layoutParams.height = Utils.dip2px(64);
                                    appbar.setLayoutParams(layoutParams);

                                    tabTop.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 500);
                    }
                }
            });
        }

        /**
         * 监听
         * */
        httpUtil.getIndexLiveData().observe(getViewLifecycleOwner(),(indexData)->{

            // Stored before the sections are parsed, so banner taps can look up entries by
            // position as soon as the banner shows them.
            indexDataBean=indexData;

            // An exception in any section ends the whole block, so the sections after it keep
            // their previous content.
            try {
                if(indexData.getBanner()!=null && indexData.getBanner().size()>0){
                    for (int i = 0; i < indexData.getBanner().size(); i++) {
                        IndexBean.DataBean.BannerBean bannerBean=indexData.getBanner().get(i);
                        // Built in the same order as indexData.getBanner(), which lets the banner
                        // tap listener use its position on that list.
                        bannerDataBeanList.add(new BannerDataBean(bannerBean.getLitpic(),bannerBean.getTitle(),1));
                    }
                    bannerView.setDatas(bannerDataBeanList);
                }

                if(indexData.getNotice()!=null && indexData.getNotice().size()>0) {
                    ArrayList<String> noticeTextList= Lists.newArrayList();
                    // Replaced together with the flipper texts so that tap positions stay in line
                    // with the notices.
                    noticeList=indexData.getNotice();
                    for (int i = 0; i < indexData.getNotice().size(); i++) {
                        noticeTextList.add(indexData.getNotice().get(i).getTitle());
                    }
                    initFlipper(noticeTextList);
                }

                // For each of the four cards, the small picture is used when it is non-null and
                // non-empty; otherwise the full picture is used. Only element 0 of each list is
                // read.
                if(indexData.getAd()!=null && indexData.getAd().size()>0) {
                    if(indexData.getAd().get(0).getListpicSmall()!=null && !indexData.getAd().get(0).getListpicSmall().isEmpty()){
                        GlideUtlis.with(getContext(),indexData.getAd().get(0).getListpicSmall(),homeadltImg);
                    }else{
                        GlideUtlis.with(getContext(),indexData.getAd().get(0).getLitpic(),homeadltImg);
                    }
                }

                if(indexData.getAdv_left_bottom()!=null && indexData.getAdv_left_bottom().size()>0) {
                    if(indexData.getAdv_left_bottom().get(0).getListpicSmall()!=null && !indexData.getAdv_left_bottom().get(0).getListpicSmall().isEmpty()){
                        GlideUtlis.with(getContext(),indexData.getAdv_left_bottom().get(0).getListpicSmall(),homeadlbImg);
                    }else{
                        GlideUtlis.with(getContext(),indexData.getAdv_left_bottom().get(0).getLitpic(),homeadlbImg);
                    }
                }

                if(indexData.getAdv_right_top()!=null && indexData.getAdv_right_top().size()>0) {
                    if(indexData.getAdv_right_top().get(0).getLitpicSmall()!=null && !indexData.getAdv_right_top().get(0).getLitpicSmall().isEmpty()){
                        GlideUtlis.with(getContext(),indexData.getAdv_right_top().get(0).getLitpicSmall(),homeadrtImg);
                    }else{
                        GlideUtlis.with(getContext(),indexData.getAdv_right_top().get(0).getLitpic(),homeadrtImg);
                    }
                }

                if(indexData.getAdv_right_bottom()!=null && indexData.getAdv_right_bottom().size()>0) {
                    if(indexData.getAdv_right_bottom().get(0).getLitpicSmall()!=null && !indexData.getAdv_right_bottom().get(0).getLitpicSmall().isEmpty()){
                        GlideUtlis.with(getContext(),indexData.getAdv_right_bottom().get(0).getLitpicSmall(),homeadrbImg);
                    }else{
                        GlideUtlis.with(getContext(),indexData.getAdv_right_bottom().get(0).getLitpic(),homeadrbImg);
                    }
                }

            }catch (Exception e){
                // The message is read and dropped, so a failed section leaves no trace.
                e.getMessage();
            }

        });

        //共享单位推荐-企业
        httpUtil.getSearchCompanyLiveData().observe(getViewLifecycleOwner(),(search)->{
            // Worked case, if App.DEFAULT_SIZE were 10: a full page of 10 is cached and shown, and
            // cPage goes from 1 to 2; a page of 7 is shown, then no-more-data is set. An empty
            // reply on page 1 shows the empty layout, while on a later page it only stops
            // load-more. Pages are cached even when another tab is selected, so onClick can show
            // them later.
            if(search.getList().size()>0) {
                companyList.addAll(search.getList());

                if (recommendPosition == 0) {
                    mHomeAdapter.addAll(search.getList());
                    if (search.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                cPage++;
            }else{
                if (recommendPosition == 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    //第一页无数据时显示空布局
                    if (cPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Called on every reply, empty or not, so the pull-to-refresh spinner always stops
            // once a category answers.
            updateData();
        });
        //共享单位推荐-团队
        httpUtil.getSearchTeamLiveData().observe(getViewLifecycleOwner(),(search)->{
            // Same flow as the company observer, for position 1 with tPage and teamList.
            if(search.getList().size()>0) {
                teamList.addAll(search.getList());
                if (recommendPosition == 1) {
                    mHomeAdapter.addAll(search.getList());
                    if (search.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                tPage++;
            }else{
                if (recommendPosition == 1) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (tPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            updateData();
        });
        //共享单位推荐-专家
        httpUtil.getSearchProfessionalLiveData().observe(getViewLifecycleOwner(),(search)->{
            // Same flow for position 2 with pPage and expertList.
            if(search.getList().size()>0){
                expertList.addAll(search.getList());
                if (recommendPosition == 2) {
                    mHomeAdapter.addAll(search.getList());
                    if (search.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                pPage++;
            }else{
                if (recommendPosition == 2) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (pPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            updateData();
        });
        //共享单位推荐-项目
        httpUtil.getSearchProjectLiveData().observe(getViewLifecycleOwner(),(search)->{
            // Same flow for position 3 with prPage and projectList.
            if(search.getList().size()>0) {
                projectList.addAll(search.getList());
                if (recommendPosition == 3) {
                    mHomeAdapter.addAll(search.getList());
                    if (search.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                prPage++;
            }else{
                if (recommendPosition == 3) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (prPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            updateData();
        });

        mGpsll.setOnClickListener((v)->startActivity(new Intent(getContext(), LocationActivity.class)));

        // The receiver set up here is unregistered in onDestroy; each "update_home_info" broadcast
        // reloads the location label and all four categories.
        IntentFilter intentFilter = new IntentFilter("update_home_info");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        // 扫二维码权限申请
        scan.setOnClickListener((View v) -> {
            // A null or empty token sends the user to login before any camera permission is asked
            // for.
            String token = SharedPreferencesUtil.getString("token");
            if (token == null || token.isEmpty()) {
                IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
            } else {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 申请 CAMERA 权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    goScan();
                }
            }
        });

        // Any error stops the refresh spinner. Code -1 also swaps in the offline layout, but only
        // when it is not already showing.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            refreshLayout.finishRefresh(true);
            if (info.code == -1 && net_off_fl.getVisibility() == View.GONE) {
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
        });

        // Restores the normal layout first, then autoRefresh goes through the refresh listener and
        // so reloads the index and the selected category.
        btn_empty_refresh.setOnClickListener((v) -> {

            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshLayout.autoRefresh();
        });

    }

    /**
     * Matched in onActivityResult to pick out the scanner's result.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra key under which the scan result carries the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    /**
     * The loading dialog shown here is dismissed in onActivityResult, or in
     * onRequestPermissionsResult on denial. The server token check must reply with the exact
     * string "success" before the scanner opens; any other reply leads to login.
     */
    private void goScan() {
        showLoadingDialogs();
        //重新校验 token 是否要重新登录
        httpUtil.findByToken(new SuccessBack<String>() {
                                 @Override
                                 public void success(String success) {
                                     if (success.equals("success")) {
                                         Intent intent = new Intent(getContext(), CaptureActivity.class);
                                         startActivityForResult(intent, REQUEST_CODE_SCAN);
                                     } else {
                                         IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                                     }
                                 }

                             }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The scan button is the only place shown here that uses request code 1; all other codes
        // are ignored.
        switch (requestCode) {
            case 1:
                // 如果请求被取消，那么结果数组就是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    // 拒绝权限申请
                    GlobalDialogManager.getInstance().dismiss();
                    showToast("你拒绝了权限申请，可能无法打开相机扫码哟！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        请求返回的数据
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loading dialog from goScan is dismissed for every result, including cancelled scans
        // and other request codes.
        super.onActivityResult(requestCode, resultCode, data);
        GlobalDialogManager.getInstance().dismiss();
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                // An empty decoded string stops here with a toast instead of opening the result
                // page.
                if (content.isEmpty()) {
                    showToast("未识别二维码数据");
                    return;
                }
                //扫码请求
                IntentBuilder.Builder().putExtra("sign", content)
                        .startParentActivity(getActivity(), CaptureResultFragment.class, true);
            }
        }
    }

    /**
     * getLocation runs first so the label shows the stored city; changeCityRefresh then reloads
     * every category, and those requests read the province id from preferences.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            getLocation();

            changeCityRefresh();

        }
    };

    /**
     * Ends only the pull-to-refresh state; load-more is ended in loadmoreData and by the
     * no-more-data calls in the observers.
     */
    private void updateData(){
        refreshLayout.finishRefresh(true);
    }

    /**
     * The adapter starts with the list from BannerDataBean.getTestData3(); the index observer
     * replaces it through setDatas.
     */
    private void initBanner() {
        bannerView.setAdapter(new ImageAdapter(BannerDataBean.getTestData3()));
        //样式设置
        bannerView.setIndicator(new CircleIndicator(getActivity()));
        bannerView.setIndicatorSelectedColorRes(R.color.text_ff1a70ff);
        bannerView.setIndicatorNormalColorRes(R.color.white);
        bannerView.setIndicatorGravity(IndicatorConfig.Direction.CENTER);//指示器居中
        // The 6 dp width serves as both indicator sizes and as each margin. The bottom margin is
        // three times it, 18 dp, which lifts the dots off the banner edge.
        int indicatorWidth = BannerUtils.dp2px(6);
        bannerView.setIndicatorWidth(indicatorWidth, indicatorWidth);
        //指示器高度
        bannerView.setIndicatorHeight(Utils.dip2px(3));
        //指示器边距
        bannerView.setIndicatorMargins(new IndicatorConfig.Margins(indicatorWidth, indicatorWidth, indicatorWidth, indicatorWidth * 3));
        //设置圆角
        if (Build.VERSION.SDK_INT >= 21) {
            bannerView.setBannerRound(BannerUtils.dp2px(3));
        }
        //bannerView监听
        bannerView.setOnBannerListener((data, position) ->
        {
            // Taps are ignored while indexDataBean is null, for example during a refresh. With a
            // single banner the position is forced to 0, so a position reported by the banner
            // cannot fall outside that one-item list.
            if(indexDataBean !=null && indexDataBean.getBanner().size()>0){
                if(indexDataBean.getBanner().size()==1){
                    position=0;
                }
                getTypedate(indexDataBean.getBanner().get(position).getType(),indexDataBean.getBanner().get(position).getTypedate(),indexDataBean.getBanner().get(position).getIsProduct(),indexDataBean.getBanner().get(position).getIndustryId(),indexDataBean.getBanner().get(position).getCompanyId());
            }
        });
    }

    //自动轮播文字
    private void initFlipper(ArrayList<String> list) {
        //清除viewFlipper中的item,重新添加
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        int length = list.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                //每一个item填充的是布局，不是文本
                View view = View.inflate(getActivity(), R.layout.marquee_view, null);
                TextView textView = view.findViewById(R.id.title);
                textView.setText(list.get(i));
                int finalI = i;
                textView.setOnClickListener(v -> {
                    // The notice id replaces {mId}; for id 42 the page is HTTP_WAP +
                    // "/notice.html?mId=42". The id is read from noticeList when the tap happens,
                    // not when the view is built.
                    String url = (getString(R.string.HTTP_WAP) + "/notice.html?mId={mId}").replace("{mId}",String.valueOf(noticeList.get(finalI).getId()));
                    IntentBuilder.Builder().putExtra("url", url).putExtra("title",noticeList.get(finalI).getTitle()).startParentActivity(getActivity(), UriFragment.class, true);
                });
                viewFlipper.addView(view);
            }
            //第一次进来也有动画
            viewFlipper.setInAnimation(getContext(), R.anim.news_in);
            viewFlipper.setOutAnimation(getContext(), R.anim.news_out);
            //设置轮播控件翻页的间隔时间
            viewFlipper.setAutoStart(true);
            // Each notice stays 3000 ms before the next one slides in with the news_in and
            // news_out animations.
            viewFlipper.setFlipInterval(3000);
            //开始轮播
            viewFlipper.startFlipping();
        }
    }

    //跳转行业页面
    private void goIndustryPage() {
        // Does nothing while categoryId is 0 or below.
        if (categoryId > 0) {
            Intent intent = new Intent(getContext(), HomeItemActivity.class);
            intent.putExtra("id", categoryId).putExtra("title", categoryTitle);
            startActivity(intent);
        }
    }

    //四个卡片功能
    private void initCard() {
        // The card images come from the index observer; here each card gets a fixed target screen
        // that does not depend on index data.
        homeadrt.setOnClickListener(view -> {
            SharedPreferencesUtil.getString("token");
            IntentBuilder.Builder().startParentActivity(getBaseActivity(), VipFragment.class, true);
        });

        // enterType 0 is the only extra IndexActivity receives from this card.
        homeadrb.setOnClickListener(view -> IntentBuilder.Builder(view.getContext(), IndexActivity.class).putExtra("enterType", 0).startActivity());

        homeadlt.setOnClickListener(view -> {
                IntentBuilder.Builder().startParentActivity(getActivity(), ResourceFragment.class, true);
        });

        homeadlb.setOnClickListener(view -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), TaskFragment.class, true);
        });
    }

    //广告
    private void initAd() {
        // Two ad positions are requested: AP0022 fills the grid, and AP0028 fills the single newAd
        // image.
        Map<String, String> params = new HashMap<>();
        params.put("ap_position", "AP0022");
        params.put("addk", "1");

        adAdapter = new AdAdapter(getContext());
        homeAdRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        CommonItemDecoration commonItemDecoration = new CommonItemDecoration(0, 0, 5);
        homeAdRecyclerview.addItemDecoration(commonItemDecoration);
        homeAdRecyclerview.setAdapter(adAdapter);

        httpUtil.getAdPositionLists(params, new SuccessBack<List<AdBean.DataBean.ListBean>>() {

            @Override
            public void success(List<AdBean.DataBean.ListBean> list) {
                // A non-empty reply is added item by item and reveals the grid; an empty one hides
                // it and leaves adList empty.
                if (list.size() > 0) {
                    adList=list;

                    for (AdBean.DataBean.ListBean adData : adList) {
                        adAdapter.add(adData);
                    }
                    homeAd.setVisibility(View.VISIBLE);
                }else{
                    adList=new ArrayList<>();
                    homeAd.setVisibility(View.GONE);
                }
            }
        });

        Map<String, String> newAdParams = new HashMap<>();
        newAdParams.put("ap_position", "AP0028");
        newAdParams.put("addk", "1");
        httpUtil.getAdPositionLists(newAdParams, new SuccessBack<List<AdBean.DataBean.ListBean>>() {
            @Override
            public void success(List<AdBean.DataBean.ListBean> adDatas) {
                if (adDatas.size() > 0) {
                    newAdList=adDatas;
                    // Only the first item's picture is shown, matching the tap handler below,
                    // which also uses item 0.
                    GlideUtlis.with(getContext(),adDatas.get(0).getLitpic(),newAd);
                    newAd.setVisibility(View.VISIBLE);
                }else{
                    newAd.setVisibility(View.GONE);
                }
            }
        });

        // newAdList starts empty, so taps before the AP0028 reply arrives do nothing.
        newAd.setOnClickListener(v -> {
            if (newAdList.size() > 0) {
                AdBean.DataBean.ListBean adData=newAdList.get(0);
                getTypedate(adData.getType(),adData.getTypedate(),adData.getIs_product(),adData.getIndustry_id(),adData.getCompany_id());
            }
        });
    }

    /**
     * Maps a type string to a destination, with typedate as the payload. A return happens first if
     * either string is empty. For company, team, professional, product, performance and source,
     * typedate is parsed as an int id; a non-number throws, the catch swallows it, and the tap
     * does nothing. Example: type "company" with typedate "15" opens CompanyDetailActivity with
     * companyId 15 and enter_type 1. Unknown types fall through with no action.
     */
    private void getTypedate(String type,String typedate,int isProduct,String industryId,int companyId){
        try {
            if(type.isEmpty() || typedate.isEmpty()){
                return;
            }
            if(type.equals("other")){
                // For "other", typedate is the page address itself, opened in UriFragment.
                IntentBuilder.Builder().putExtra("url",typedate).putExtra("title", getString(R.string.text_details_into)).startParentActivity(getActivity(), UriFragment.class, true);
            }else if(type.equals("company")){
                Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                intent.putExtra("companyId", Integer.parseInt(typedate)).putExtra("enter_type",1);
                startActivity(intent);
            }else if(type.equals("team")){
                Intent intent = new Intent(getContext(), TeamDetailActivity.class);
                intent.putExtra("teamId", Integer.parseInt(typedate));
                startActivity(intent);
            }else if(type.equals("professional")){
                Intent intent = new Intent(getContext(), ProfessionalDetailActivity.class);
                intent.putExtra("professionalId", Integer.parseInt(typedate));
                startActivity(intent);
            }else if(type.equals("news")){
                // For "news", typedate is not parsed; it is placed into {mId} of HttpUtil.URL_NEWS
                // as text.
                String url = (getString(R.string.HTTP_WAP) + HttpUtil.URL_NEWS).replace("{mId}", typedate);
                Intent intent = new Intent(getContext(), VideoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.text_news_title));
                startActivity(intent);
            }else if(type.equals("product")){
                IntentBuilder.Builder().putExtra("id", Integer.parseInt(typedate)).startParentActivity(getActivity(), ProductDetailFragment.class, true);
            }else if(type.equals("performance")){
                IntentBuilder.Builder().putExtra("id", Integer.parseInt(typedate)).startParentActivity(getActivity(), PerformanceDetailFragment.class, true);
            }else if(type.equals("source")){
                IntentBuilder.Builder().putExtra("id", Integer.parseInt(typedate)).startParentActivity(getBaseActivity(), SourceDetailFragment.class, true);
            }else if(type.equals("tel")){
                // For "tel", typedate is passed to ContactUtils.dialog as the contact value.
                ContactUtils.dialog(getContext(),"联系我们",typedate);
            }
        }catch (Exception e){
            // A null type or typedate also throws inside the try and is swallowed the same way.
            e.getMessage();
        }
    }

    //导航
    private void initTab() {
            // Both recommendation layouts get the same four titles in the same order, so a
            // position from either one is a valid recommendPosition.
            mTabEntities.add(new TabEntity("企业推荐"));
            mTabEntities.add(new TabEntity("团队推荐"));
            mTabEntities.add(new TabEntity("专家推荐"));
            mTabEntities.add(new TabEntity("项目推荐"));
            mTabLayout.setTabData(mTabEntities);
            mTabLayout.setCurrentTab(recommendPosition);

            mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int pos) {
                    // Both layouts and recommendPosition are set before onClick, because its
                    // autoRefresh path runs refreshData, which reads recommendPosition.
                    mTabLayout.setCurrentTab(pos);
                    mTabLayoutTop.setCurrentTab(pos);
                    mTabLayout.invalidate();
                    recommendPosition=pos;
                    onClick(pos);
                }

                @Override
                public void onTabReselect(int pos) {
                }
            });

            mTabEntitiesTop.add(new TabEntity("企业推荐"));
            mTabEntitiesTop.add(new TabEntity("团队推荐"));
            mTabEntitiesTop.add(new TabEntity("专家推荐"));
            mTabEntitiesTop.add(new TabEntity("项目推荐"));

            mTabLayoutTop.setTabData(mTabEntitiesTop);
            mTabLayoutTop.setCurrentTab(recommendPosition);

            mTabLayoutTop.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int pos) {
                    //当切换导航栏的时候刷新的分类
                    int h = otherLayout.getHeight()-Utils.dip2px(45);
                    nestedScrollView.scrollTo(0, h);
                    mTabLayoutTop.setCurrentTab(pos);
                    mTabLayout.setCurrentTab(pos);
                    mTabLayoutTop.invalidate();
                    recommendPosition=pos;
                    onClick(pos);
                }

                @Override
                public void onTabReselect(int pos) {
                }
            });

            // Indexes 0 to 5 match the cases in mSearchTabClick and become the "type" extra for
            // SearchActivity.
            mTabEntitiesSearch.add(new TabEntity("企业"));
            mTabEntitiesSearch.add(new TabEntity("团队"));
            mTabEntitiesSearch.add(new TabEntity("专家"));
            mTabEntitiesSearch.add(new TabEntity("项目"));
            mTabEntitiesSearch.add(new TabEntity("资质"));
            mTabEntitiesSearch.add(new TabEntity("备案"));
            mSearchTab.setTabData(mTabEntitiesSearch);

            mSearchTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int pos) {
                    mSearchTabClick(pos);
                }

                @Override
                public void onTabReselect(int pos) {
                    
                }
            });

            // The keyboard is hidden before the activity starts. The raw text is sent even when it
            // is empty.
            ibSearchBtn.setOnClickListener((view)->{
                hideKeyboard(view.getWindowToken());
                String keywords = etKeywords.getText().toString();
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("type", mSearchTab.getCurrentTab());
                intent.putExtra("keywords", keywords);
                startActivity(intent);
            });
    }

    //搜索tab点击处理
    private void mSearchTabClick(int pos){
        // The marker's left margin is 16 dp plus 40 dp per index; for tab 3 that is 16 + 120 = 136
        // dp. Each part is converted to pixels separately, so rounding is applied to each part.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.leftMargin = Utils.dip2px(16)+Utils.dip2px(40)*pos;
        imageView.setLayoutParams(layoutParams);
        // The company hint is the default, used for index 0 and for any index outside 1 to 5.
        String hintText="输入企业名称关键字查找企业";
        switch (pos){
            case 1:
                hintText="输入团队名称/专业关键字查找团队";
                break;
            case 2:
                hintText="输入专家名称/专业关键字查找专家";
                break;
            case 3:
                hintText="输入项目名称关键字查找项目";
                break;
            case 4:
                hintText="输入资质关键字查找企业";
                break;
            case 5:
                hintText="输入地域一级省市查找该地域备案企业，例:重庆";
                break;
        }
        etKeywords.setHint(hintText);
    }

    /**
     * 首页切换“推荐”
     * */
    public void onClick(int pos) {
        // No-more-data is reset first. A category with cached items is shown from cache with no
        // request. An empty cache calls autoRefresh, whose listener runs refreshData for the
        // recommendPosition the tab listener has already set. The empty layout is hidden either
        // way and comes back only if the first page is empty.
        refreshLayout.resetNoMoreData();
        // No default case, so a position outside 0 to 3 only resets no-more-data and hides the
        // empty layout.
        switch (pos) {
            case 0:
                // A cached category replaces the adapter contents item by item and sends no
                // request; cPage keeps its value, so load-more continues from where this category
                // stopped.
                if(companyList.size() >0){
                    mHomeAdapter.clear();
                   for(SearchBean.DataBean.ListBean company : companyList){
                       mHomeAdapter.add(company);
                   }
                }else{
                    refreshLayout.resetNoMoreData();
                    refreshLayout.autoRefresh();
                }

                break;
            case 1:
                if(teamList.size() >0){
                    mHomeAdapter.clear();
                    for(SearchBean.DataBean.ListBean team : teamList){
                        mHomeAdapter.add(team);
                    }
                }else{
                    refreshLayout.resetNoMoreData();
                    refreshLayout.autoRefresh();
                }

                break;
            case 2:
                if(expertList.size() >0){
                    mHomeAdapter.clear();
                    for(SearchBean.DataBean.ListBean expert : expertList){
                        mHomeAdapter.add(expert);
                    }
                }else{
                    refreshLayout.resetNoMoreData();
                    refreshLayout.autoRefresh();
                }

                break;
            case 3:
                if(projectList.size() >0){
                    mHomeAdapter.clear();
                    for(SearchBean.DataBean.ListBean project : projectList){
                        mHomeAdapter.add(project);
                    }

                }else{
                    refreshLayout.resetNoMoreData();
                    refreshLayout.autoRefresh();
                }
        }
        // Hidden on every switch; an observer shows it again only if a first page comes back
        // empty.
        if(list_empty.getVisibility()==View.VISIBLE){
            list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * The caches are created before anything else here, because the observers registered
     * afterwards in onViewCreated add to them.
     */
    private void initRecyclerView() {
        bannerDataBeanList=new ArrayList<>();
        companyList=new ArrayList<>();
        teamList=new ArrayList<>();
        expertList=new ArrayList<>();
        projectList=new ArrayList<>();
        //广告请求
        httpUtil.getIndexData();
        mHomeAdapter = new HomeAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mHomeAdapter);
        //刷新
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // Clearing indexDataBean blocks banner taps until fresh data arrives, and the banner
            // is emptied so old slides are not shown meanwhile.
            indexDataBean=null;
            bannerDataBeanList=new ArrayList<>();
            bannerView.setDatas(bannerDataBeanList);
            httpUtil.getIndexData();//请求首页广告banner
            refreshData();//列表
       });
        //加载更多
        refreshLayout.setOnLoadmoreListener(refreshLayout1 -> {
            loadmoreData();
        });

        // recommendPosition is still 0 here, so refreshData asks for company page 1 and the next
        // three calls ask for the other categories' first pages. All four caches start filling at
        // once.
        refreshData();
        getTeam();
        getProfessional();
        getProject();
    }

    /**
     * Only the selected category is reset: its page goes back to 1, its cache is cleared and page
     * 1 is requested. The other caches and counters are left as they are, even though the adapter
     * is emptied.
     */
    private void refreshData() {
        refreshLayout.resetNoMoreData();
        mHomeAdapter.clear();
        switch (recommendPosition){
            case 0:
                cPage=1;
                companyList.clear();
                getCompany();
                break;
            case 1:
                tPage=1;
                teamList.clear();
                getTeam();
                break;
            case 2:
                pPage=1;
                expertList.clear();
                getProfessional();
                break;
            case 3:
                prPage=1;
                projectList.clear();
                getProject();
                break;
        }
    }

    /**
     * Requests the current page counter of the selected category; the counter moves on only when a
     * non-empty reply reaches its observer.
     */
    private void loadmoreData(){

        switch (recommendPosition){
            case 0:
                getCompany();
                break;
            case 1:
                getTeam();
                break;
            case 2:
                getProfessional();
                break;
            case 3:
                getProject();
                break;
        }

        // Load-more is marked finished as soon as the request is sent, not when the reply arrives.
        refreshLayout.finishLoadmore(true);
    }
    //请求共享单位推荐-企业
    private void getCompany(){
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(cPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        //推荐值
        params.put("is_recommend","1");
        //地址
        params.put("province_id", SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID));

        // This callback does nothing with the page; the list is handled in the
        // getSearchCompanyLiveData observer registered in onViewCreated.
        httpUtil.getSearchCompany(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean object) {

            }

            @Override
            public void dismiss() {
            }
        });
    }

    //请求共享单位推荐-团队
    private void getTeam(){
        // Same request shape as getCompany with tPage, plus is_external set to 1.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(tPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        //推荐值
        params.put("is_recommend","1");
        params.put("is_external","1");
        //地址
        params.put("province_id", SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID));
        // Handled by the getSearchTeamLiveData observer, not by this empty callback.
        httpUtil.getSearchTeam(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean object) {
            }

            @Override
            public void dismiss() {
            }
        });
    }

    //请求共享单位推荐-专家
    private void getProfessional(){

        // Same request shape as getCompany, with pPage.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        //推荐值
        params.put("is_recommend","1");
        //地址
        params.put("province_id", SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID));
        // Handled by the getSearchProfessionalLiveData observer.
        httpUtil.getSearchProfessional(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean object) {
            }

            @Override
            public void dismiss() {
            }
        });
    }

    //请求共享单位推荐-项目
    private void getProject(){
        // The recommend flag goes under the key recommend here, not is_recommend as in the other
        // three requests.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(prPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        //推荐值
        params.put("recommend","1");
        //地址
        params.put("province_id", SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID));
        // Handled by the getSearchProjectLiveData observer.
        httpUtil.getSearchProject(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean object) {
            }

            @Override
            public void dismiss() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so taps on list and ad items are handled
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the receiver registered in onViewCreated; it runs before super so the activity is
     * still reachable.
     */
    @Override
    public void onDestroy() {
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * event.position indexes the adapter's current contents, which belong to the selected
     * category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(HomeAdapter.RecommendHolderClickEvent event) {
        if (event != null) {
            getDetailPage(mHomeAdapter.getItem(event.position));
        }
    }

    /**
     * Ad grid taps share the same type dispatch as the banner and the newAd image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(AdAdapter.AdHolderClickEvent event) {

        if (event != null) {
            AdBean.DataBean.ListBean adData=adAdapter.getItem(event.position);
            getTypedate(adData.getType(),adData.getTypedate(),adData.getIs_product(),adData.getIndustry_id(),adData.getCompany_id());
        }
    }

    /**
     * Enter types 1, 2 and 3 open company, team and expert pages by id. Any other enter type is
     * routed by object type: task, vip, internal or source. Any other object type does nothing.
     */
    private void getDetailPage(SearchBean.DataBean.ListBean companyBean){

            if (companyBean.getEnterType() == 1) {
                Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                intent.putExtra("companyId", companyBean.getId()).putExtra("enter_type",companyBean.getEnterType());
                startActivity(intent);

            } else if (companyBean.getEnterType() == 2) {
                Intent intent = new Intent(getContext(), TeamDetailActivity.class);
                intent.putExtra("teamId", companyBean.getId());
                startActivity(intent);
            } else if (companyBean.getEnterType() == 3) {
                Intent intent = new Intent(getContext(), ProfessionalDetailActivity.class);
                intent.putExtra("professionalId", companyBean.getId());
                startActivity(intent);
            } else {
                //token验证
                String token = SharedPreferencesUtil.getString("token");

                if (companyBean.getObjectType().equals("task")) {
                    IntentBuilder.Builder().putExtra("id", companyBean.getId()).startParentActivity(getBaseActivity(), TaskDetailFragment.class, true);
                } else if (companyBean.getObjectType().equals("vip")) {
                    IntentBuilder.Builder().putExtra("id", companyBean.getId()).startParentActivity(getBaseActivity(), VipDetailFragment.class, true);
                } else if (companyBean.getObjectType().equals("internal")) {

                    //强制登录
                    if (token == null || token.isEmpty()) {
                        IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                    } else {
                        // A logged-in user sees the internal page only when canView is 1;
                        // otherwise a dialog shows the item's description with an option to
                        // upgrade.
                        if (companyBean.getCanView() == 1) {
                            //跳转
                            IntentBuilder.Builder().putExtra("id", companyBean.getId()).startParentActivity(getBaseActivity(), InternalDetailFragment.class, true);
                        } else {
                            tipsDialog(companyBean.getDescription());

                        }
                    }

                } else if (companyBean.getObjectType().equals("source")) {

                    // is_h5 为 1 则跳转h5否则跳转内容
                    if (companyBean.getIsH5() == 1) {
                        // 收藏分享功能
                        String image = getString(R.string.HTTP_WAP) + (companyBean.getType() == 0 ?ShareTypeConfig.SOURCE_ICON_0:ShareTypeConfig.SOURCE_ICON_1);
                        String shareUrl;
                        try {
                            // The item address is URL-encoded as a query value, so "a/b?c=1"
                            // becomes "a%2Fb%3Fc%3D1" after redirect + "?url=". UTF-8 is always
                            // supported in Java, so the catch below falls back to the raw address
                            // only in theory.
                            shareUrl = ShareTypeConfig.redirect + "?url=" + URLEncoder.encode(companyBean.getUrl(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            shareUrl = companyBean.getUrl();
                        }
                        IntentBuilder.Builder().putExtra("url", companyBean.getUrl())
                                .putExtra("title", getString(R.string.text_details_into))
                                .putExtra("shareTitle", companyBean.getName())
                                .putExtra("showContact", true)
                                .putExtra("description", companyBean.getName())
                                .putExtra("image", image)
                                .putExtra("showFavorites",true)
                                .putExtra("shareUrl",shareUrl)
                                .putExtra("id",companyBean.getId())
                                .putExtra("shareType","source")
                                .putExtra("isFavorites",companyBean.getIsFavorites()==1?true:false)
                                .startParentActivity(getBaseActivity(), UriFragment.class, true);
                    } else {
                        IntentBuilder.Builder().putExtra("id", companyBean.getId()).startParentActivity(getBaseActivity(), SourceDetailFragment.class, true);
                    }

                }


            }
    }

    /**
     * The positive button opens UserGradeFragment; the negative one only closes the dialog.
     */
    private void tipsDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), UserGradeFragment.class, true);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 获取定位地址
     * */
    private int times=0;
    /**
     * A stored city id wins. With no id, the device location is looked up and sent to getAddress,
     * whose reply stores the id and short name and shows the name. Any exception, such as a
     * missing location, schedules another try 2 s later.
     */
    private void getLocation(){

        if(!SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID).equals("")){
            mLocationTv.setText(SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_NAME));
            provinceId=SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID);
        }else{
            Location location=MyLocationUtil.getMyLocation();
            times++;
            try {//北纬，东经
                double longitude = 0;
                //获取经度 ，若经度小于0
                if ((longitude = location.getLongitude()) < 0) {
                    longitude = -longitude;
                }
                //获得纬度
                double latitude = location.getLatitude();
                httpUtil.getAddress(latitude,longitude,new SuccessBack<AddressBean.DataBean>() {
                    @Override
                    public void success(AddressBean.DataBean data) {

                        SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_ID,String.valueOf(data.getId()));
                        SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_NAME,data.getShortName());
                        mLocationTv.setText(data.getShortName());
                    }
                });
            } catch (Exception e) {
                // times is already raised when this runs, so calls 1, 2 and 3 may retry and the
                // fourth failure stops, which gives at most four attempts without a stored id.
                if(times<=3){
                    mLocationTv.postDelayed(new Runnable(){
                        public void run() { getLocation(); }
                    }, 2000);
                }
            }
        }

    }

    /**
     * refreshData restarts the active category from page 1. The other three are cleared and
     * requested again from page 1.
     */
    private void changeCityRefresh(){
        // All four counters and caches are reset before refreshData, so the three extra requests
        // below also ask for page 1.
        cPage=1;tPage=1;pPage=1;prPage=1;
        companyList.clear();teamList.clear();expertList.clear();projectList.clear();
        refreshData();
        // refreshData has already covered the selected category, so each case asks for the other
        // three. For recommendPosition 2, refreshData fetches experts and this case fetches
        // company, team and project.
        switch (recommendPosition){
            case 0:
                getTeam();
                getProfessional();
                getProject();
                break;
            case 1:
                getCompany();
                getProfessional();
                getProject();
                break;
            case 2:
                getCompany();
                getTeam();
                getProject();

                break;
            case 3:

                getCompany();
                getTeam();
                getProfessional();

                break;
        }
    }

    /**
     * Focus is cleared even when the token is null; the keyboard is asked to hide only with a
     * window token and an input method manager available.
     */
    private void hideKeyboard(IBinder token) {
        etKeywords.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Has no statements; onViewCreated still calls it during setup.
     */
    private void initButton() {
    }

    /**
     * Tab entry holding only a title; both icon getters return 0, and the tab layouts receive
     * these entries through setTabData.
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

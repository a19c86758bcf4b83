/*
 * Shows a team's detail page: a header filled from a team detail request, and two fragment pages
 * in a ViewPager beneath a row of hand-built tabs. onViewCreated reads the team id from the intent
 * before calling init. init sends the request, builds tabs and pages in the same index order, and
 * observes the error and team results. Tab clicks move the pager, and the page listener repaints
 * the tabs, so clicks and swipes keep a single highlight. buildShareDialog, overriding the base
 * activity, offers four platforms and shares a web link through shareImage.
 */
package com.weldanor.app.ui.enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.base.FragmentAdapter;
import com.weldanor.app.bean.RestErrorInfo;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.Lists;
import com.weldanor.app.widget.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

@ContentView(R.layout.activity_team_layout)
public class CompanyTeamActivity extends BaseActivity {
    @ViewID(R.id.ic_image_rv)
    RoundImageView ic_image_rv;
    @ViewID(R.id.viewPage)
    ViewPager mViewPager;
    @ViewID(R.id.tablayout)
    LinearLayout tablayout;
    @ViewID(R.id.ivContact)
    ImageView ivContact;
    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.industry_name)
    TextView industry_name;
    @ViewID(R.id.address)
    TextView address;
    @ViewID(R.id.category_name)
    TextView category_name;
    @ViewID(R.id.is_recommend)
    ImageView is_recommend;
    /**
     * Tab views in page order; index i here is page i in the pager.
     */
    private List<View> viewLists = Lists.newArrayList();
    /**
     * Last selected page, kept by the page listener.
     */
    private int index = 0;
    private HttpUtil httpUtil;
    /**
     * Team id from the intent, left at 0 when the extra is absent.
     */
    private int id = 0;
    /**
     * Must be assigned before layoutInflater runs, because each tab's width is divided by its
     * size.
     */
    private List<String> teamTabs;
    /**
     * Fixed at 2 and passed to both fragments; nothing in this class changes it.
     */
    private int enterType = 2; // 企业：1,团队：2,专家：3

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        /*-------------设置状态栏--------------*/
        ImmersionBar.with(this)
                //设置状态栏深色字体
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_team_details);
        // Stays visible until the error observer or the team observer closes it.
        showLoadingDialogs();
        httpUtil = new HttpUtil(this);
        // Read before init, because init sends the request and builds the fragments with this id.
        id = getIntent().getIntExtra("teamId", 0);
        init();
        ivContact.setOnClickListener(view -> {
            // The contact dialog is opened with a title string here.
            ContactUtils.dialog(getContext(), "联系我们");
        });
    }

    private void init() {
        // Sent before the observers attach; LiveData delivers the latest value when an observer
        // becomes active, so the result is still received.
        httpUtil.getTeamDetail(id);
        httpUtil.getErrorLiveData().observe(this, new Observer<RestErrorInfo>() {
            @Override
            public void onChanged(RestErrorInfo restErrorInfo) {
                // Any error closes the loading dialog, and a toast follows only for a non-empty
                // message.
                dissdNetLoadingDialogs();
                if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
                    showToast(restErrorInfo.message);
                }
            }
        });
        // Both are cleared together so the tab row position and the viewLists index stay equal.
        tablayout.removeAllViews();
        viewLists.clear();
        teamTabs = Lists.newArrayList("团队详情", "团队业绩");
        // Tab tags 0 and 1 must line up with the two fragments added below in the same order.
        layoutInflater(teamTabs.get(0), 0);
        layoutInflater(teamTabs.get(1), 1);
        List<Fragment> list = Lists.newArrayList();
        list.add(TeamDetailFragment.newInstance(id, enterType));
        list.add(PerformanceFragment.newInstance(id, enterType));
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list, teamTabs));
        // A limit of 2 with two pages keeps both pages alive once created.
        mViewPager.setOffscreenPageLimit(teamTabs.size());
        // Set before the listener is added, so the initial highlight comes from layoutInflater
        // rather than onPageSelected.
        mViewPager.setCurrentItem(0, false);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        /**
         * 团队
         */
        httpUtil.getTeamDetailLiveData().observe(this, team -> {
            dissdNetLoadingDialogs();
            if (team.getLogo() != null && !team.getLogo().isEmpty()) {
                GlideUtlis.with(getContext(), team.getLogo(), ic_image_rv);
            }
            if (team.getIsRecommend() == 1) {
                is_recommend.setVisibility(View.VISIBLE);
            }
            name_tv.setText(team.getName());
            category_name.setText("类型：" + team.getCategoryName());
            industry_name.setText("行业：" + team.getIndustryName());
            // Area and address are joined with no separator, so area X and address Y show as XY.
            address.setText("所在地：" + team.getAreaInfo() + team.getAddress());
            //分享内容添加工具栏
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            //是否已收藏
            if (team.getIsFavorites() == 1) { //1 已收藏
                // Only a favorited flag of 1 alters the toolbar.
                mToolbar.changeFavorites(1, false);
            }
            // Each {id} in COMPANY_TEAM_URL is replaced by the team id, so for id 7 each {id}
            // becomes 7.
            setMenuRightEvent("team", id, team.getName(), team.getDescription(),
                    team.getLogo(), ShareTypeConfig.COMPANY_TEAM_URL.replace("{id}", String.valueOf(id)));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /*---------------给工具条添加相应的TAB数据-------------*/
    private void layoutInflater(String name, int i) {
        View viewMain = getLayoutInflater().inflate(R.layout.tab_group_layout, null);
        TextView textView_three = viewMain.findViewById(R.id.tab_three_tv);
        // Two tabs split the screen in half with integer division: both 1080 px and 1081 px give
        // 540 px each.
        textView_three.getLayoutParams().width = App.getInitialize().getScreenWidth() / teamTabs.size();//按屏幕宽度平分
        // The page index travels in the tag for the click listener.
        textView_three.setTag(i); //Tag 数据
        textView_three.setText(name + ""); //设置文字描述
        if (i == 0) {
            textView_three.setBackgroundResource(R.drawable.detail_tab_selected); //默认第一位
        }
        // Index 1 is the last tab here; its 2 px side margins are applied through layout params on
        // the inflated root.
        if (i == 1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 0, 2, 0); //设置Margins--两个TextView之间的间隔
            viewMain.setLayoutParams(lp);//设置属性
        }
        // Moves the pager without animation, and the resulting onPageSelected repaints the tabs.
        textView_three.setOnClickListener(v -> {
            int position = (int) v.getTag();
            mViewPager.setCurrentItem(position, false); //点击对应视界
        });
        tablayout.addView(viewMain); //把View放入布局
        viewLists.add(viewMain); //集合中添加View
    }
    /*---------------设置工具条的背景颜色----------------*/

    private void setTabBackgroundColor(int position) {
        // Highlights only the tab at position and resets every other one.
        for (int i = 0; i < viewLists.size(); i++) {
            TextView textView_three = viewLists.get(i).findViewById(R.id.tab_three_tv);
            if (position == i) {
                textView_three.setBackgroundResource(R.drawable.detail_tab_selected);
            } else {
                textView_three.setBackgroundResource(R.drawable.detail_tab_unselect);
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Runs for swipes and tab clicks alike, keeping index and the highlight on the shown
            // page.
            CompanyTeamActivity.this.index = i;
            setTabBackgroundColor(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    /*---------------第三方分享--------------*/
    @Override
    public void buildShareDialog(String title, String content, String image, String url) {
        // Styles the share board, with the indicator and cancel button hidden.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        // The board only chooses a platform; the actual share is built in shareImage from the
        // given title, content, image and url.
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Keyword to platform; any other keyword is ignored.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN, url, title, content, image);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, url, title, content, image);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ, url, title, content, image);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE, url, title, content, image);
                                break;
                            default:
                                break;
                        }
                    }
                }).open(config);
    }

    private void shareImage(SHARE_MEDIA platform, String url, String title, String content, String image) {
        // Wraps the link, title, description and thumbnail in one web share and sends it to the
        // chosen platform.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(getContext(), image));
        web.setDescription(content);
        new ShareAction(getActivity())
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only the result and error callbacks give feedback, each as a toast.
                        showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        showToast("分享失败:" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the share SDK drop its reference to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share SDK before the base class handles it, so platform
        // callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Shows one team's detail page. It reads the team id from the launching intent, requests the team
 * detail over HTTP, and fills the header views and the toolbar favourite and share menu when the
 * LiveData result arrives. Under the header, a hand-built row of three tabs drives a ViewPager of
 * three fragments, and each fragment gets the same id and entry type. Clicking a tab sets the
 * pager page, and each page change recolours the tabs. A loading dialog shown at startup is closed
 * when either an error or the detail arrives, and sharing goes through the Umeng share SDK, which
 * needs the result forwarding in onActivityResult and the release in onDestroy.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.base.FragmentAdapter;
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
public class TeamActivity extends BaseActivity {
    /**
     * Page index last reported by onPageSelected; it starts at 0.
     */
    private int index;

    @ViewID(R.id.tablayout)
    LinearLayout tablayout;

    @ViewID(R.id.viewPage)
    ViewPager mViewPager;
    /**
     * Tab views in the order they were added, so a list position equals a pager position;
     * setTabBackgroundColor relies on this to match a page to its tab.
     */
    private List<View> viewLists = Lists.newArrayList();
    private List<String> tabs;

    @ViewID(R.id.ic_image_rv)
    RoundImageView ic_image_rv;
    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.is_recommend)
    ImageView is_recommend;
    @ViewID(R.id.ivContact)
    ImageView ivContact;
    @ViewID(R.id.category_name)
    TextView category_name;
    @ViewID(R.id.industry_name)
    TextView industry_name;
    @ViewID(R.id.address)
    TextView address;

    private HttpUtil httpUtil;
    /**
     * Team id from the "teamId" intent extra, or 0 when the extra is absent; it is used for the
     * request, for every fragment and in the share link.
     */
    private int id;

    /**
     * Entry type passed unchanged to all three fragments.
     */
    private int enterType = 2;

    @Override
    protected void onCreatePre(Bundle bundle) {
        super.onCreatePre(bundle);
        // Read here, before onViewCreated, so that init() already has the id when it issues the
        // request.
        id = getIntent().getIntExtra("teamId", 0);
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_team_details);
        // Dismissed by either observer in init(), on an error or when the detail arrives.
        showLoadingDialogs();
        this.httpUtil = new HttpUtil(this);
        init();

        ivContact.setOnClickListener(v -> {
            ContactUtils.dialog(getContext(),"联系我们");
        });
    }

    private void init() {
        // The request is started before the observers are attached; because LiveData hands its
        // latest value to an observer once it becomes active, a result that lands in between still
        // reaches them.
        httpUtil.getTeamDetail(id);
        httpUtil.getErrorLiveData().observe(this, error -> {
            dissdNetLoadingDialogs();
            // Every error closes the dialog, but a toast appears only for codes other than 10000
            // that carry a non-empty message.
            if (error != null && error.code != 10000) {
                if (!TextUtils.isEmpty(error.message)) showToast(error.message);
            }
        });

        // Clearing both lists keeps tablayout and viewLists in step, so a repeated init() does not
        // leave extra tabs behind.
        tablayout.removeAllViews();
        viewLists.clear();

        // tabs must be set before layoutInflater runs, because layoutInflater divides the screen
        // width by tabs.size().
        tabs = Lists.newArrayList("团队详情", "团队获奖", "团队业绩");
        layoutInflater(tabs.get(0), 0);
        layoutInflater(tabs.get(1), 1);
        layoutInflater(tabs.get(2), 2);
        List<Fragment> fragments = Lists.newArrayList();

        // Fragments are added in the same order as the tab titles, because a tab's tag is used
        // directly as the page index.
        fragments.add(TeamDetailFragment.newInstance(id, enterType));
        fragments.add(QualificationFragment.newInstance(id, enterType, "暂无团队获奖"));
        fragments.add(PerformanceFragment.newInstance(id,enterType));
        FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabs);
        // The offscreen limit set next equals the page count (3), so every page stays alive while
        // the user switches tabs.
        mViewPager.setAdapter(pagerAdapter);
        // 设置viewpager缓存屏数
        mViewPager.setOffscreenPageLimit(tabs.size());
        // Opens page 0 without animation, which matches the selected background that
        // layoutInflater gives tab 0.
        mViewPager.setCurrentItem(0, false);
        //ViewPager滑动监听器
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Runs when the detail arrives: it fills the header, closes the dialog and sets up the
        // toolbar menu.
        httpUtil.getTeamDetailLiveData().observe(this, teamItemBean -> {
            if (teamItemBean.getLogo() != null && !teamItemBean.getLogo().isEmpty()) {
                GlideUtlis.with(getContext(), teamItemBean.getLogo(), ic_image_rv);
            }

            // The recommend badge is only ever made visible here; any value other than 1 leaves
            // the layout's default.
            if (teamItemBean.getIsRecommend() == 1) {
                is_recommend.setVisibility(View.VISIBLE);
            }

            name_tv.setText(teamItemBean.getName());
            category_name.setText("类型：" + teamItemBean.getCategoryName());
            industry_name.setText("行业：" + teamItemBean.getIndustryName());
            address.setText("所在地：" + teamItemBean.getAreaInfo() + teamItemBean.getAddress());
            dissdNetLoadingDialogs();

            mToolbar.inflateMenu(R.menu.toolbar_menu);

            // Only a value of 1 changes the favourite icon; other values leave the menu as
            // inflated.
            if (teamItemBean.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, false);
            }

            // Share link: when companyId is above 0, COMPANY_TEAM_URL is used as it is; otherwise
            // the "{id}" placeholder in TEAM_URL is replaced, so with id 57 the placeholder
            // becomes 57.
            setMenuRightEvent("team", id, teamItemBean.getName(), teamItemBean.getDescription(), teamItemBean.getLogo(),
                    teamItemBean.getCompanyId() > 0 ? ShareTypeConfig.COMPANY_TEAM_URL : ShareTypeConfig.TEAM_URL.replace("{id}", String.valueOf(id)));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one tab, sizes it, tags it with its page index and appends it to both tablayout and
     * viewLists; call it once per tab, in page order.
     */
    private void layoutInflater(String name, int position) {
        View view = getLayoutInflater().inflate(R.layout.tab_group_layout, null);
        TextView tabView = view.findViewById(R.id.tab_three_tv);
        // Each tab gets an equal share of the screen width, e.g. 1080 px / 3 tabs = 360 px.
        tabView.getLayoutParams().width = App.getInitialize().getScreenWidth() / tabs.size();
        // The tag is read back on click to choose the pager page.
        tabView.setTag(position);
        tabView.setText("" + name);
        if (position == 0) tabView.setBackgroundResource(R.drawable.detail_tab_selected);
        // Only the middle tab gets 2 px side margins.
        if (position == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 0, 2, 0);
            view.setLayoutParams(layoutParams);
        }
        //点击事件处理
        tabView.setOnClickListener(v -> {
            //选项卡点击时将事件交由viewpager处理
            int pagerPosition = (int) v.getTag();
            // false switches pages without a scroll animation; onPageSelected then recolours the
            // tabs.
            mViewPager.setCurrentItem(pagerPosition, false);
        });
        tablayout.addView(view);
        viewLists.add(view);
    }

    // 设置tablayout选项卡按钮背景色
    private void setTabBackgroundColor(int pos) {
        // Marks tab pos as selected and every other tab as unselected; pos is a pager index and
        // matches the order of viewLists.
        for (int i = 0; i < viewLists.size(); i++) {
            View view = viewLists.get(i);
            TextView tabView = view.findViewById(R.id.tab_three_tv);
            if (pos == i) {
                tabView.setBackgroundResource(R.drawable.detail_tab_selected);
            } else {
                tabView.setBackgroundResource(R.drawable.detail_tab_unselect);
            }
        }
    }

    // 手势左右滑动事件监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Only page selection is acted on; the scroll callbacks are empty.
            index = pos;
            // 处理选项卡滑动监听事件
            setTabBackgroundColor(pos);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Opens a share board listing four platforms. The board action only collects the choice; the
     * content actually sent is built by shareImage, and a keyword the switch does not match does
     * nothing.
     */
    @Override
    public void buildShareDialog(String title, String summary, String urlImg, String linkUrl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);

        new ShareAction(this).withText("hello").setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Each board keyword is mapped to the SHARE_MEDIA for the same target, and the
                // share arguments pass through unchanged.
                switch (snsPlatform.mKeyword) {
                    case "wechat":
                        shareImage(SHARE_MEDIA.WEIXIN, linkUrl, title, summary, urlImg);
                        break;
                    case "wxcircle":
                        shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, linkUrl, title, summary, urlImg);
                        break;
                    case "qq":
                        shareImage(SHARE_MEDIA.QQ, linkUrl, title, summary, urlImg);
                        break;
                    case "qzone":
                        shareImage(SHARE_MEDIA.QZONE, linkUrl, title, summary, urlImg);
                        break;
                }
            }
        }).open(config);

    }

    /**
     * Shares a web link card with linkUrl as its target, title and summary as its text and urlImg
     * loaded as the thumbnail. Toasts report success, or failure with the throwable's message;
     * start and cancel are silent.
     */
    private void shareImage(SHARE_MEDIA share_media, String linkUrl, String title, String summary, String urlImg) {
        UMWeb mMedia = new UMWeb(linkUrl);
        mMedia.setTitle(title);
        mMedia.setThumb(new UMImage(getContext(), urlImg));
        mMedia.setDescription(summary);
        new ShareAction(getActivity()).setPlatform(share_media)
                .withMedia(mMedia)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        showToast("分享失败" + ":" + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).share();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwarded to the share SDK first, so that it can deliver a platform's result to the
        // UMShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

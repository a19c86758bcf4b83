/*
 * Shows one expert's profile. It reads the expert id from the launching intent, requests the
 * detail through HttpUtil, and fills the header, the toolbar favourite state and the share menu
 * when the detail LiveData delivers. Below the header, a ViewPager holds three fragments under a
 * tab strip built by hand in tablayout. Tapping a tab moves the pager, and each page change
 * recolours the tabs, so tab tags, viewLists positions and pager positions must stay in the same
 * order. Sharing goes from buildShareDialog's board to shareImage, and onActivityResult and
 * onDestroy hand results and cleanup to UMShareAPI.
 */
package com.weldanor.app.ui.enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 专家详情页
 */

@ContentView(R.layout.activity_team_layout)
public class ProfessionalActivity extends BaseActivity {

    @ViewID(R.id.viewPage)
    ViewPager mViewPager;
    @ViewID(R.id.tablayout)
    LinearLayout tablayout;
    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.category_name)
    TextView category_name;
    @ViewID(R.id.industry_name)
    TextView industry_name;
    @ViewID(R.id.address)
    TextView address;
    @ViewID(R.id.ic_image_rv)
    RoundImageView ic_image_rv;
    @ViewID(R.id.is_recommend)
    ImageView is_recommend;
    @ViewID(R.id.ivContact)
    ImageView ivContact;

    private List<String> tabs;
    private List<View> viewLists = Lists.newArrayList();

    private HttpUtil httpUtil;
    /**
     * index records the last page reported by MyOnPageChangeListener; id is the expert id, 0 when
     * the intent has no "professionalId" extra.
     */
    private int index, id;
    /**
     * Passed unchanged to all three fragments.
     */
    private int enterType = 3;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // Read in onCreatePre so the id is set before onViewCreated calls init().
        id = getIntent().getIntExtra("professionalId", 0);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_professional_details);
        // Either the error observer or the detail observer dismisses this dialog, whichever fires.
        showLoadingDialogs();
        httpUtil = new HttpUtil(this);
        init();
        ivContact.setOnClickListener(v -> {
            ContactUtils.dialog(getContext(), "联系我们");
        });
    }

    private void init() {
        // The request starts before the observers below are attached. LiveData hands its latest
        // value to an observer once it becomes active, so an early reply is still shown.
        httpUtil.getProfessionalDetail(id);
        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            dissdNetLoadingDialogs();
            if (errorInfo != null && !TextUtils.isEmpty(errorInfo.message)) {
                showToast(errorInfo.message);
            }
        });
        // Clearing both containers restarts the tab strip at index 0, so tab tags line up with
        // pager positions again.
        tablayout.removeAllViews();
        viewLists.clear();
        // tabs must be set before layoutInflater runs, because each tab's width divides the screen
        // width by tabs.size().
        tabs = Lists.newArrayList(new String[]{"专家详情", "执业证书", "业绩展示"});
        layoutInflater(tabs.get(0), 0);
        layoutInflater(tabs.get(1), 1);
        layoutInflater(tabs.get(2), 2);
        List<Fragment> list = Lists.newArrayList();
        // Fragment order must match the tabs order, because a tab's tag is used directly as the
        // pager index.
        list.add(ProfessionalDetailFragment.newInstance(id, enterType));
        list.add(QualificationFragment.newInstance(id, enterType, "暂无执业证书"));
        list.add(PerformanceFragment.newInstance(id, enterType));
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list, tabs));
        // A limit of 3 is at least the 2 other pages, so all three fragments stay alive and none
        // reloads when you switch away and back.
        mViewPager.setOffscreenPageLimit(tabs.size());
        // Selecting page 0 when it is already current fires no onPageSelected, so layoutInflater
        // gives tab 0 its selected background up front.
        mViewPager.setCurrentItem(0, false);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        httpUtil.getProfessionalDetailLiveData().observe(this, data -> {
            if (data.getLogo() != null && !data.getLogo().isEmpty()){
                GlideUtlis.with(getContext(), data.getLogo(), ic_image_rv);
            }
            // Only ever made visible here; otherwise the layout's own visibility applies.
            if (data.getIsRecommend() == 1) {
                is_recommend.setVisibility(View.VISIBLE);
            }
            // Any sex value other than 1 shows 女.
            String sex = data.getSex() == 1 ? "男" : "女";
            name_tv.setText(data.getName() + "  " + sex + "  " + data.getEducation());
            category_name.setText("类型：" + data.getCategoryName());
            industry_name.setText("行业：" + data.getIndustryName());
            // Area and address are joined with no separator, and a null field shows as the text
            // "null".
            address.setText("所在地：" + data.getAreaInfo() + data.getAddress());
            dissdNetLoadingDialogs();
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            if (data.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, false);
            }
            // The share URL fills the {id} placeholder with the expert id, so id 42 gives the URL
            // with 42 in its place.
            setMenuRightEvent("professional", id, data.getName(), data.getDescription(), data.getLogo(),
                    ShareTypeConfig.PROFESSIONAL_URL.replace("{id}", String.valueOf(id)));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //创建指定自定义样式的Tab
    private void layoutInflater(String text, int tag) {
        // No parent is passed, so the root has no layout params until addView assigns them.
        View view = getLayoutInflater().inflate(R.layout.tab_group_layout, null);
        TextView text_tv = view.findViewById(R.id.tab_three_tv);
        // The text width is an equal share of the screen: a 1080 px screen and 3 tabs give 360 px
        // each.
        text_tv.getLayoutParams().width = App.getInitialize().getScreenWidth() / tabs.size();
        // The tag holds the pager position, which the click listener reads back.
        text_tv.setTag(tag);
        text_tv.setText("" + text);
        if (tag == 0){
            text_tv.setBackgroundResource(R.drawable.detail_tab_selected);
        }
        if (tag == 1) {
            // Only the middle tab gets 2 px side margins, separating it from its neighbours.
            // LinearLayout keeps these margins when it converts the params.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 0, 2, 0);
            view.setLayoutParams(layoutParams);
        }
        // The click only moves the pager; the background update comes from onPageSelected.
        text_tv.setOnClickListener(v -> {
            int index = (int) v.getTag();
            mViewPager.setCurrentItem(index, false);
        });
        tablayout.addView(view);
        // A view's index in viewLists equals its tag, which setTabBackgroundColor relies on.
        viewLists.add(view);
    }

    // 切换标签选中背景
    private void setTabBackgroundColor(int index) {
        // Gives exactly one tab the selected background and resets every other tab to unselected.
        for (int j = 0; j < viewLists.size(); j++) {
            TextView tv = viewLists.get(j).findViewById(R.id.tab_three_tv);
            if (index == j) {
                tv.setBackgroundResource(R.drawable.detail_tab_selected);
            } else {
                tv.setBackgroundResource(R.drawable.detail_tab_unselect);
            }
        }
    }

    /**
     * Only onPageSelected does any work; it keeps the tab highlight in step with swipes and tab
     * clicks alike.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            index = position;
            setTabBackgroundColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

    /**
     * Builds a share board listing WeChat, WeChat Moments, QQ and Qzone, with no indicator or
     * cancel button. The board itself shares nothing. Its click callback maps the chosen platform
     * to shareImage with the given title, summary, image and url.
     */
    @Override
    public void buildShareDialog(String title, String summary, String image, String url) {
        /**增加自定义按钮的分享面板**/
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));

        // 设置布局
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);

        // The text set here is not what gets shared; the click starts a separate ShareAction in
        // shareImage.
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Dispatches on the platform keyword; any keyword not listed here does
                        // nothing.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN, url, title, summary, image);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, url, title, summary, image);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ, url, title, summary, image);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE, url, title, summary, image);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * Shares a web link card: url as target, title, image as thumbnail and summary as description.
     * The result callbacks show a toast on success or error and stay silent on start or cancel.
     */
    private void shareImage(SHARE_MEDIA platform, String url, String title, String summary, String image) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // 缩略图
        web.setThumb(new UMImage(getContext(), image));
        // 分享描述
        web.setDescription(summary);
        new ShareAction(getActivity()).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast("分享失败:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from launched platform apps so the share SDK can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

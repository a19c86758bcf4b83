/*
 * Shows a company's detail page: a header and toolbar filled from a detail request, and three
 * fragment pages in a ViewPager beneath a row of hand-built tabs. onCreatePre reads the company id
 * and type from the intent. init then sends the request, builds tabs and pages in the same index
 * order, and observes the error and detail results. Tab clicks move the pager, and the pager's
 * selection callback repaints the tabs, so the highlight follows both clicks and swipes.
 * buildShareDialog, an override of the base activity, opens a platform picker and shares a web
 * link through shareImage.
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
 功能描述：企业详情展示
 */
@ContentView(R.layout.activity_company_layout)
public class CompanyProductActivity extends BaseActivity {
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
    @ViewID(R.id.category_name)
    TextView category_name;
    @ViewID(R.id.industry_name)
    TextView industry_name;
    @ViewID(R.id.service_area)
    TextView service_area;
    @ViewID(R.id.is_recommend)
    ImageView is_recommend;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    /**
     * Inflated tab views in page order; setTabBackgroundColor relies on list position i being
     * pager page i.
     */
    private List<View> viewLists = Lists.newArrayList();
    /**
     * Last selected page index, written by the page listener.
     */
    private int index = 0;
    private HttpUtil httpUtil;
    /**
     * Company id from the intent, 0 when the extra is missing; it is passed as-is to the request,
     * every fragment and the share link.
     */
    private int id = 0;
    /**
     * Passed unchanged to each fragment, and 1 when the intent carries no enter_type.
     */
    private int type = 1;//1:企业概况，2:团队详情，3：专家详情
    /**
     * Must be assigned before layoutInflater runs, since each tab's width is the screen width
     * divided by its size.
     */
    private List<String> tabs;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // Both extras fall back to defaults, so a missing companyId leaves id at 0, and that value
        // is still used in init.
        id = getIntent().getIntExtra("companyId", 0);
        type = getIntent().getIntExtra("enter_type", 1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        /*-------------设置状态栏--------------*/
        ImmersionBar.with(this)
                //设置状态栏深色字体
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_company_details);
        // The loading dialog stays up until either the error observer or the detail observer
        // dismisses it.
        showLoadingDialogs();
        httpUtil = new HttpUtil(this);
        init();
        ivContact.setOnClickListener(view -> {
            ContactUtils.dialog(getContext());
        });
    }

    private void init() {
        // The request goes out before the observers attach; LiveData hands its latest value to an
        // observer once it becomes active, so a result is not lost.
        httpUtil.getCompanyDetail(id);
        // Any error closes the loading dialog, and a toast appears only when the error carries a
        // non-empty message.
        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();
            if (info != null && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
        });
        // Clearing both together keeps the tab row and viewLists in step, so a view's list index
        // equals its page index.
        tablayout.removeAllViews();
        viewLists.clear();
        tabs = Lists.newArrayList("企业概况", "产品展示", "业绩展示");
        // Each call appends one tab tagged with its index; this order must match the fragment
        // order below.
        layoutInflater(tabs.get(0), 0);
        layoutInflater(tabs.get(1), 1);
        layoutInflater(tabs.get(2), 2);
        List<Fragment> list = Lists.newArrayList();
        // Every page receives the same id and type, and page i belongs to tab i.
        list.add(EnterDetailFragment.newInstance(id, type));
        list.add(ProductFragment.newInstance(id, type));
        list.add(PerformanceFragment.newInstance(id, type));
        //企业概况，产品展示，业绩展示
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list, tabs));
        // With a limit equal to the page count (3), every page stays created once built, so
        // switching tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(tabs.size());
        // This runs before the listener is added, so the first highlight comes from
        // layoutInflater, not from onPageSelected.
        mViewPager.setCurrentItem(0, false);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Fills the header from the detail record: the logo loads only when non-empty, and the
        // recommend badge shows only when the flag is 1. The labeled texts are built by string
        // concatenation, so a null field appears as the word null.
        httpUtil.getCompanyDetailLiveData().observe(this, rec -> {
            if (rec.getLogo() != null && !rec.getLogo().isEmpty()) {
                GlideUtlis.with(getContext(), rec.getLogo(), ic_image_rv);
            }
            if (rec.getIsRecommend() == 1) {
                is_recommend.setVisibility(View.VISIBLE);
            }
            name_tv.setText(rec.getName());
            category_name.setText("类型：" + rec.getCategoryName());
            industry_name.setText("行业：" + rec.getIndustryName());
            service_area.setText("所在地：" + rec.getAreaInfo() + rec.getAddress());
            // The info block is revealed only once detail data has arrived.
            net_off_on_rl.setVisibility(View.VISIBLE);
            dissdNetLoadingDialogs();
            //分享内容添加工具栏
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            //是否已收藏
            if (rec.getIsFavorites() == 1) { //1 已收藏
                // Only a favorited flag of 1 changes the toolbar; any other value leaves its
                // default state.
                mToolbar.changeFavorites(1, false);
            }
            // The share link swaps the {id} placeholder for the company id; for id 42, every {id}
            // in COMPANY_URL becomes 42.
            setMenuRightEvent("company", id, rec.getName(), rec.getDescription(),
                    rec.getLogo(), ShareTypeConfig.COMPANY_URL.replace("{id}", String.valueOf(id)));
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
        // Integer division splits the screen evenly: on a 1080 px wide screen, three tabs get 360
        // px each.
        textView_three.getLayoutParams().width = App.getInitialize().getScreenWidth() / tabs.size();//按屏幕宽度平分
        // The tag holds the page index that the click listener reads back.
        textView_three.setTag(i); //Tag 数据
        textView_three.setText(name + ""); //设置文字描述
        if (i == 0) {
            textView_three.setBackgroundResource(R.drawable.detail_tab_selected); //默认第一位
        }
        // Only the middle tab (index 1) gets 2 px side margins, separating it from its two
        // neighbors.
        if (i == 1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 0, 2, 0); //设置Margins--两个TextView之间的间隔
            viewMain.setLayoutParams(lp);//设置属性
        }
        // Selecting a page here triggers onPageSelected, which repaints the tabs; clicking the
        // current tab changes nothing.
        textView_three.setOnClickListener(v -> {
            int position = (int) v.getTag();
            mViewPager.setCurrentItem(position, false); //点击对应视界
        });
        tablayout.addView(viewMain); //把View放入布局
        viewLists.add(viewMain); //集合中添加View
    }
    /*---------------设置工具条的背景颜色----------------*/

    private void setTabBackgroundColor(int position) {
        // Exactly one tab, the one at position, gets the selected background, and all others are
        // reset, so any earlier highlight is cleared.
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
            // Records the index and repaints the tabs; this fires for swipes and tab clicks alike.
            CompanyProductActivity.this.index = i;
            setTabBackgroundColor(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    /*---------------第三方分享--------------*/
    @Override
    public void buildShareDialog(String title, String content, String image, String url) {
        // Styles the board: its title and colors are set, and the indicator and cancel button are
        // hidden.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        // The board only picks a platform; a click starts a separate ShareAction in shareImage
        // that carries the web link.
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Maps the board keyword to its platform; an unrecognized keyword shares
                        // nothing.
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
        // Builds one web share from the url, title, description and a thumbnail made from image,
        // and posts it to the chosen platform.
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
                        // Success and failure each show a toast; start and cancel show nothing.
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
        // Lets the share SDK drop its hold on this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so it can finish platform logins and deliver its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}

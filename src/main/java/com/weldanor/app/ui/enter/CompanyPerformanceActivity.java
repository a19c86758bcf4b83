/*
 * Shows a company detail screen whose third tab holds performance content: a header filled from a
 * company-detail request, a three-tab pager of fragments, a contact dialog button and a share
 * board. onViewCreated reads the company id and entry type from the Intent and then calls init,
 * which sends the request and wires up the tab views, the pager and two LiveData observers. The
 * detail observer fills the header and the share menu; the error observer ignores code 10000. Both
 * observers close the loading dialog. Hand-built tab views in viewLists follow the pager through
 * click listeners and MyOnPageChangeListener.
 */
package com.weldanor.app.ui.enter;

import android.annotation.SuppressLint;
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

@ContentView(R.layout.activity_company_layout)
public class CompanyPerformanceActivity extends BaseActivity {

    @ViewID(R.id.tablayout)
    LinearLayout tablayout;

    @ViewID(R.id.viewPage)
    ViewPager mViewPager;

    @ViewID(R.id.ic_image_rv)
    RoundImageView ic_image_rv;

    @ViewID(R.id.is_recommend)
    ImageView is_recommend;

    @ViewID(R.id.name_tv)
    TextView name_tv;

    @ViewID(R.id.category_name)
    TextView category_name;

    @ViewID(R.id.industry_name)
    TextView industry_name;

    @ViewID(R.id.service_area)
    TextView service_area;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    private HttpUtil httpUtil;

    /**
     * Tab titles; layoutInflater divides the screen width by this list's size, so it must be set
     * before any tab is inflated.
     */
    private List<String> tabs;

    /**
     * Tab views kept in page order, so entry i is repainted when page i is selected.
     */
    private List<View> viewLists = Lists.newArrayList();

    private int index = 0;
    /**
     * Company id from the "companyId" extra, defaulting to 0, and shared by the request, the
     * fragments and the share link.
     */
    private int id = 0;
    private int type = 1;

    @ViewID(R.id.ivContact)
    ImageView ivContact;

    /**
     * Extras are read before init because init sends the request with id at once; the loading
     * dialog opened here is closed by either observer.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_company_details);
        id = getIntent().getIntExtra("companyId", 0);
        type = getIntent().getIntExtra("enter_type", 1);
        showLoadingDialogs();
        httpUtil = new HttpUtil(this);
        init();

        ivContact.setOnClickListener(view -> {
            ContactUtils.dialog(getContext(), "联系我们");
        });
    }

    private void init() {
        // The request is sent before the observers are attached; LiveData delivers its latest
        // value when an observer becomes active, so the order does not drop a reply.
        httpUtil.getCompanyDetail(id);
        httpUtil.getErrorLiveData().observe(this, new Observer<RestErrorInfo>() {
            @Override
            public void onChanged(RestErrorInfo restErrorInfo) {
                dissdNetLoadingDialogs();
                // Errors with code 10000 are not shown; any other error with a non-empty message
                // becomes a toast. The dialog is closed in every case.
                if (restErrorInfo != null && restErrorInfo.code != 10000) {
                    if (!TextUtils.isEmpty(restErrorInfo.message))
                        showToast(restErrorInfo.message);
                }
            }
        });

        // Both lists are cleared together so that tab positions keep matching page positions.
        tablayout.removeAllViews();
        viewLists.clear();

        tabs = Lists.newArrayList("企业概况", "资质及奖项", "业绩展示");
        layoutInflater(tabs.get(0), 0);
        layoutInflater(tabs.get(1), 1);
        layoutInflater(tabs.get(2), 2);

        // The order here must match the tabs, since a clicked tab's tag is used as the page index.
        List<Fragment> list = Lists.newArrayList();
        list.add(EnterDetailFragment.newInstance(id, type)); // 企业概况
        list.add(QualificationFragment.newInstance(id, type, "暂无资质及奖项")); // 资质及奖项
        list.add(PerformanceFragment.newInstance(id, type)); // 业绩
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list, tabs));
        // A limit equal to the tab count keeps all three pages created.
        mViewPager.setOffscreenPageLimit(tabs.size());
        // Set before the listener is added, so page 0 is never reported; the first tab gets its
        // selected look in layoutInflater.
        mViewPager.setCurrentItem(0, false);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        httpUtil.getCompanyDetailLiveData().observe(this, companyItemBean -> {
            // The logo is requested only for a non-null, non-empty value.
            if (companyItemBean.getLogo() != null && !companyItemBean.getLogo().isEmpty()) {
                GlideUtlis.with(getContext(),companyItemBean.getLogo(),ic_image_rv);
            }
            // The badge is shown for a value of 1 and is not hidden again for any other value.
            if (companyItemBean.getIsRecommend() == 1) {
                is_recommend.setVisibility(View.VISIBLE);
            }

            name_tv.setText(companyItemBean.getName());
            category_name.setText("类型："+companyItemBean.getCategoryName());
            industry_name.setText("行业："+companyItemBean.getIndustryName());
            service_area.setText("所在地："+companyItemBean.getAreaInfo() + companyItemBean.getAddress());
            net_off_on_rl.setVisibility(View.VISIBLE);
            dissdNetLoadingDialogs();
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            if (companyItemBean.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, false);
            }
            // COMPANY_URL with "{id}" replaced by the id, e.g. 42, becomes the shared link.
            setMenuRightEvent("company", id, companyItemBean.getName(), companyItemBean.getDescription(), companyItemBean.getLogo(), ShareTypeConfig.COMPANY_URL.replace("{id}", String.valueOf(id)));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds one tab view with width = screen width / tab count (720 / 3 = 240), its position as
     * the tag and a click handler, then appends it to the container and viewLists.
     */
    @SuppressLint("InflateParams")
    private void layoutInflater(String tab, int index) {
        View v = getLayoutInflater().inflate(R.layout.tab_group_layout, null);
        TextView tv = v.findViewById(R.id.tab_three_tv);
        tv.getLayoutParams().width = App.getInitialize().getScreenWidth() / tabs.size();
        tv.setTag(index);
        tv.setText("" + tab);
        if (index == 0) {
            tv.setBackgroundResource(R.drawable.detail_tab_selected);
        }
        // The middle tab alone gets 2-pixel side margins.
        if (index == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 0, 2, 0);
            v.setLayoutParams(layoutParams);
        }
        // Clicking switches pages without animation; onPageSelected then updates the highlight.
        tv.setOnClickListener(v1 -> {
            int tag = (int) v1.getTag();
            mViewPager.setCurrentItem(tag, false);
        });
        tablayout.addView(v);
        viewLists.add(v);
    }

    /**
     * Paints the selected background on the tab at index and the unselected one on all the others.
     */
    private void setTabBackgroundColor(int index) {
        for (int i = 0; i < viewLists.size(); i++) {
            TextView tv = viewLists.get(i).findViewById(R.id.tab_three_tv);
            if (index == i) {
                tv.setBackgroundResource(R.drawable.detail_tab_selected);
            } else {
                tv.setBackgroundResource(R.drawable.detail_tab_unselect);
            }
        }
    }

    /**
     * Builds the share board for four platforms with a custom title and colours and no cancel
     * button; the chosen platform is shared through shareImage.
     */
    @Override
    public void buildShareDialog(String title, String message, String imgUrl, String shareUrl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Each known keyword selects its SHARE_MEDIA; anything else is ignored.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN, shareUrl, title, message, imgUrl);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, title, message, imgUrl);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ, shareUrl, title, message, imgUrl);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE, shareUrl, title, message, imgUrl);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * Builds a link card from the URL, title, description and a thumbnail loaded from img, and
     * shares it to one platform, toasting on success or with the error message on failure.
     */
    private void shareImage(SHARE_MEDIA media, String shareUrl, String title, String message, String img) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(new UMImage(getContext(), img));
        web.setDescription(message);

        new ShareAction(this.getActivity()).setPlatform(media)
                .withMedia(web).setCallback(new UMShareListener() {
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

    /**
     * Frees the share SDK's state for this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Here the superclass receives the result first and the share SDK second, so the SDK gets
     * platform callbacks after the base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Stores the page number and moves the highlight, so swipes and tab clicks end in the same
         * tab state.
         */
        @Override
        public void onPageSelected(int arg0) {
            index = arg0;
            setTabBackgroundColor(arg0);
            // arg0为页面编号
        }

    }
}

/*
 * Shows a company's profile for the id passed in the "companyId" intent extra, and falls back to a
 * placeholder when no id is given. With a valid id, initV first wires the rows that open
 * sub-screens for the same company, then initD requests the detail data through HttpUtil. The
 * detail observer fills every view, reveals the content, and only then adds the favourite/share
 * menu through setMenuRightEvent. Error results close the loading dialog and show a toast. Sharing
 * runs buildShareDialog, then a platform tap, then shareImage via the Umeng SDK, and
 * onActivityResult and onDestroy hand control to UMShareAPI.
 */
package com.weldanor.app.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import co.lujun.androidtagview.TagContainerLayout;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IntentBuilder;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_company_detail)
public class CompanyDetailActivity extends BaseActivity {
    @ViewID(R.id.ic_image_rv)
    AppCompatImageView logo;

    @ViewID(R.id.name_tv)
    TextView name;

    @ViewID(R.id.category_1)
    TextView category_1;

    @ViewID(R.id.category_2)
    TextView category_2;

    @ViewID(R.id.category_3)
    TextView category_3;

    @ViewID(R.id.category_4)
    TextView category_4;

    /**
     * 0 means the extra was missing; onViewCreated then shows the placeholder and sends no
     * request.
     */
    private int id = 0;

    @ViewID(R.id.tagIndustry)
    TagContainerLayout tagIndustry;
    @ViewID(R.id.address)
    TextView address;

    @ViewID(R.id.proxy_name)
    TextView proxyName;

    @ViewID(R.id.capital)
    TextView capital;

    @ViewID(R.id.found_date)
    TextView foundDate;

    @ViewID(R.id.service_area)
    TextView serviceArea;

    @ViewID(R.id.ivContact)
    ImageView ivContact;

    @ViewID(R.id.qualification)
    RelativeLayout qualificationRL;

    @ViewID(R.id.qualification_number)
    TextView qualificationNumber;

    @ViewID(R.id.employee)
    RelativeLayout employeeRL;

    @ViewID(R.id.employee_number)
    TextView employeeNumber;

    @ViewID(R.id.performance)
    RelativeLayout performanceRL;

    @ViewID(R.id.performance_number)
    TextView performanceNumber;

    @ViewID(R.id.honor)
    RelativeLayout honorRL;

    @ViewID(R.id.honor_number)
    TextView honorNumber;

    @ViewID(R.id.product)
    RelativeLayout productRL;

    @ViewID(R.id.product_number)
    TextView productNumber;

    @ViewID(R.id.is_recommend)
    AppCompatImageView isRecommend;

    @ViewID(R.id.business_license)
    AppCompatImageView businessLicense;

    @ViewID(R.id.business_scope)
    TextView businessScope;

    @ViewID(R.id.description)
    TextView description;

    /**
     * Holds the full-size business licence image URL for the licence click handler; it stays empty
     * until detail data arrives with a licence.
     */
    private List<String> list = new ArrayList<>();

    @ViewID(R.id.business_license_box)
    LinearLayout business_license_box;
    @ViewID(R.id.business_license_box_hr)
    View business_license_box_hr;

    @ViewID(R.id.productBox)
    LinearLayout productBox;

    /**
     * Replaced by a fixed-size Arrays.asList view when industry names arrive.
     */
    private List<String> industryList = new ArrayList<>();

    /**
     * Created in initD; both LiveData streams observed there come from this instance.
     */
    private HttpUtil httpUtil;

    /**
     * net_off_fl is the placeholder shown when there is no id, and net_off_on_rl is the content
     * area revealed after detail data loads.
     */
    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The status bar and toolbar share one colour, with a white title and white back icon so
        // they stay readable on it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.text_ff1a70ff)
                .init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);

        setTitle(R.string.text_company_details);
        id = getIntent().getIntExtra("companyId", 0);
        if (id == 0) {
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            // The listeners read the id field when they are clicked, and id is already set at this
            // point.
            initV();
            initD();
        }
    }

    private void initV() {

        /**
         * 联系我们
         */
        ivContact.setOnClickListener(view -> {
            ContactUtils.dialog(getContext(), "联系我们");
        });

        // Each counted row opens its own sub-screen and passes the same companyId extra.
        employeeRL.setOnClickListener(view -> {
            IntentBuilder.Builder(view.getContext(), EmployeeActivity.class)
                    .putExtra("companyId", id)
                    .startActivity();
        });

        qualificationRL.setOnClickListener(view -> {
            IntentBuilder.Builder(view.getContext(), QualificationActivity.class)
                    .putExtra("companyId", id)
                    .startActivity();
        });

        performanceRL.setOnClickListener(view -> {
            IntentBuilder.Builder(view.getContext(), PerformanceActivity.class)
                    .putExtra("companyId", id)
                    .startActivity();
        });

        honorRL.setOnClickListener(view -> {
            IntentBuilder.Builder(view.getContext(), HonorActivity.class)
                    .putExtra("companyId", id)
                    .startActivity();
        });

        productRL.setOnClickListener(view -> {
            IntentBuilder.Builder(view.getContext(), ProductActivity.class)
                    .putExtra("companyId", id)
                    .startActivity();
        });

        businessLicense.setOnClickListener(view -> {
            // Clicks before the data loads, or for a company without a small licence image, do
            // nothing because the list is still empty.
            if (list.size() > 0) {
                DataUtil.setData(getActivity(), list, 0);
            }
        });
    }

    /**
     * 获取数据
     */
    private void initD() {
        httpUtil = new HttpUtil(getContext());
        // Starts the request; its results arrive through the two observers registered below, which
        // are tied to this activity's lifecycle.
        httpUtil.getCompanyDetail(id);

        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();
            // The loading dialog closes on every error, but a toast appears only when the error
            // carries a non-empty message.
            if (info != null && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
        });

        httpUtil.getCompanyDetailLiveData().observe(this, entity -> {
            dissdNetLoadingDialogs();
            // With no logo URL, the layout's default image stays in place.
            if (entity.getLogo() != null && !entity.getLogo().isEmpty()) {
                GlideUtlis.with(getContext(), entity.getLogo(), logo);
            }

            // The recommend badge is only ever switched on here, never hidden.
            if (entity.getIsRecommend() == 1) {
                isRecommend.setVisibility(View.VISIBLE);
            }

            name.setText(entity.getName());

            // Extra category labels are hidden first, then each one is shown only if its part
            // exists and is non-empty. For example, "A,,C" splits to ["A", "", "C"], so category_1
            // shows "A", category_2 stays hidden and category_3 shows "C". String.split drops
            // trailing empty parts, so "A," gives just ["A"].
            category_2.setVisibility(View.GONE);
            category_3.setVisibility(View.GONE);
            category_4.setVisibility(View.GONE);
            String[] tempCategory = entity.getCategoryName().split(",");
            if (tempCategory.length > 0) {
                category_1.setText(tempCategory[0]);
                if (tempCategory.length > 1 && !tempCategory[1].isEmpty()) {
                    category_2.setText(tempCategory[1]);
                    category_2.setVisibility(View.VISIBLE);
                }
                if (tempCategory.length > 2 && !tempCategory[2].isEmpty()) {
                    category_3.setText(tempCategory[2]);
                    category_3.setVisibility(View.VISIBLE);

                }
                if (tempCategory.length > 3 && !tempCategory[3].isEmpty()) {
                    category_4.setText(tempCategory[3]);
                    category_4.setVisibility(View.VISIBLE);

                }
            }
            // Industry names are separated by spaces, so "Steel Glass" becomes two tags; an empty
            // string leaves the tag view untouched.
            if (!"".equals(entity.getIndustryName())) {
                industryList = Arrays.asList(entity.getIndustryName().split(" "));
                tagIndustry.setTags(industryList);
            }

            address.setText(entity.getAddress());

            proxyName.setText(entity.getProxyName());

            // The unit suffix is appended to the raw value, so 500 is shown as "500万元".
            capital.setText(entity.getCapital() + "万元");
            foundDate.setText(entity.getFoundDate());
            serviceArea.setText(entity.getServiceName());

            // Concatenating with "" turns each count into text, so setText takes a CharSequence
            // and does not treat the number as a string resource ID.
            qualificationNumber.setText("" + entity.getQualificationNumber());
            employeeNumber.setText("" + entity.getEmployeeNumber());
            performanceNumber.setText("" + entity.getPerformanceNumber());
            honorNumber.setText("" + entity.getHonorNumber());
            productNumber.setText("" + entity.getProductNumber());

            // The product section is shown only when isProduct is exactly 1; any other value hides
            // it.
            if (entity.getIsProduct() == 1) {
                productBox.setVisibility(View.VISIBLE);
            } else {
                productBox.setVisibility(View.GONE);
            }

            // The thumbnail uses the small licence URL, while the click viewer gets the full-size
            // URL added to list.
            if (entity.getBusinessLicenseSmall() != null && !entity.getBusinessLicenseSmall().isEmpty()) {
                GlideUtlis.with(getContext(), entity.getBusinessLicenseSmall(), businessLicense);
                list.add(entity.getBusinessLicense());
                business_license_box.setVisibility(View.VISIBLE);
                business_license_box_hr.setVisibility(View.VISIBLE);
            } else {
                business_license_box.setVisibility(View.GONE);
                business_license_box_hr.setVisibility(View.GONE);
            }
            businessScope.setText(entity.getBusinessScope());
            description.setText(entity.getDescription());

            // The content area becomes visible only after a successful detail result, so errors
            // leave it hidden.
            net_off_on_rl.setVisibility(View.VISIBLE);
            // The menu is inflated here, so favourite and share appear only once the data has
            // loaded.
            mToolbar.inflateMenu(R.menu.toolbar_menu_white);
            if (entity.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, true);
            }
            // The share link is built by replacing "{id}" in the COMPANY_URL template; for id 42,
            // every "{id}" becomes "42".
            setMenuRightEvent("company", id, entity.getName(), entity.getDescription(), entity.getLogo(), ShareTypeConfig.COMPANY_URL.replace("{id}", String.valueOf(id)));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void buildShareDialog(String shareTitle, String description, String image, String shareUrl) {
        // The panel settings match those in UriFragment.buildShareDialog.
        ShareBoardConfig config = new ShareBoardConfig();
        //自定义标题的内容
        config.setTitleText("———— 分享到 ————");
        //自定义标题的字体颜色
        config.setTitleTextColor(ContextCompat.getColor(CompanyDetailActivity.this, R.color.color_3d3d3d));
        //自定义 分享面板整体的背景颜色以及透明度
        config.setShareboardBackgroundColor(ContextCompat.getColor(CompanyDetailActivity.this, R.color.white));
        //自定义文字的颜色
        config.setMenuItemTextColor(ContextCompat.getColor(CompanyDetailActivity.this, R.color.color_3d3d3d));
        //顶部按钮无背景
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        //设置指示器是否显示
        config.setIndicatorVisibility(false);
        //ListView底部的“取消分享”的按钮是否显示出来
        config.setCancelButtonVisibility(false);

        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The platform is chosen by the tapped item's keyword, not by the
                        // share_media argument; an unknown keyword shares nothing.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN, shareUrl, shareTitle, description, image);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, shareTitle, description, image);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ, shareUrl, shareTitle, description, image);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE, shareUrl, shareTitle, description, image);
                                break;
                        }
                    }
                })
                .open(config);
    }

    /**
     * Builds a link card from url, title, a thumbnail loaded from image, and description; only
     * success and error produce a toast.
     */
    private void shareImage(SHARE_MEDIA platform, String url, String title, String description, String image) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(getContext(), image));  //缩略图
        web.setDescription(description);//描述

        new ShareAction(getActivity()).setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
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
                })
                .share();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share SDK is released after the activity's own teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here the result goes to the share SDK before super, while UriFragment calls super first.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}

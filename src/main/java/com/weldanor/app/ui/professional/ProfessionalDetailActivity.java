/*
 * Shows an expert's profile from the "professionalId" extra, with a zero id showing only the
 * offline panel. For a real id, initV wires the contact icon and the qualification row, which
 * opens CertificateActivity with the same id. initD shows a loading dialog, sends the detail
 * request and observes two LiveData. Errors only toast. A detail fills the fields, shows the
 * content panel, inflates the toolbar menu and hands name, description, logo and share URL to
 * setMenuRightEvent. buildShareDialog opens a board of four platforms, and shareImage sends the
 * chosen one a web card; the share library gets activity results and is released in onDestroy.
 */
package com.weldanor.app.ui.professional;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专家详情
 **/
@ContentView(R.layout.activity_professional)
public class ProfessionalDetailActivity extends BaseActivity {

    /**
     * 头像
     */
    @ViewID(R.id.ic_image_rv)
    AppCompatImageView logo;

    /**
     * 推荐标识
     */
    @ViewID(R.id.is_recommend)
    AppCompatImageView isRecommend;

    /**
     * 姓名
     */
    @ViewID(R.id.name_tv)
    TextView name;


    /**
     * 分类名称
     */
    @ViewID(R.id.category_name)
    TextView categoryName;

    /**
     * 所在地
     */
    @ViewID(R.id.address)
    TextView address;

    /**
     * 性别
     */
    @ViewID(R.id.sex_tv)
    TextView sexTv;

    /**
     * 学历名称
     */
    @ViewID(R.id.education_tv)
    TextView educationTv;

    /**
     * 出生日期
     */
    @ViewID(R.id.birthday_tv)
    TextView birthdayTv;

    /**
     * 擅长领域
     */
    @ViewID(R.id.tagIndustry)
    TagContainerLayout tagIndustry;


    /**
     * 职称
     */
    @ViewID(R.id.job_title_tv)
    TextView jobTitleTv;

    /**
     * 所在单位类型
     */
    @ViewID(R.id.unit_type)
    TextView unitType;

    @ViewID(R.id.job_name)
    TextView jobName;

    /**
     * 名称
     */
    @ViewID(R.id.unit)
    TextView unit;

    /**
     * 毕业学校
     */
    @ViewID(R.id.school)
    TextView school;

    /**
     * 所学专业
     */
    @ViewID(R.id.school_major)
    TextView schoolMajor;

    /**
     * 主要专业
     */
    @ViewID(R.id.specialize)
    TextView specialize;

    /**
     * 简介
     */
    @ViewID(R.id.description)
    TextView description;
    /**
     * Tapping this row opens the certificate list for the same expert.
     */
    @ViewID(R.id.qualification)
    RelativeLayout qualification;

    @ViewID(R.id.qualification_number)
    TextView qualification_number;

    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @ViewID(R.id.ivContact)
    ImageView ivContact;

    /**
     * Zero means no expert was supplied, matching getIntExtra's default.
     */
    private int id = 0;
    private List<String> list = new ArrayList<>();

    /**
     * Replaced by a fixed-size list from Arrays.asList each time a non-empty major arrives.
     */
    private List<String> industryList = new ArrayList<>();
    private HttpUtil httpUtil;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.text_ff1a70ff)
                .init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_professional_details);

        id = getIntent().getIntExtra("professionalId", 0);
        // With no id, no request is made and the offline panel is all that shows.
        if (id == 0) {
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            initV();
            initD();
        }
    }

    private void initV() {
        ivContact.setOnClickListener(v -> {
            ContactUtils.dialog(getContext(),"联系我们");
        });
        qualification.setOnClickListener(view -> {
            // The id travels under the key "id", which is what CertificateActivity reads.
            IntentBuilder.Builder(view.getContext(), CertificateActivity.class).putExtra("id", id).startActivity();
        });
    }

    private void initD() {
        // The dialog is shown before the request; each observer below dismisses it, whichever
        // result comes back.
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        httpUtil.getProfessionalDetail(id);

        // Errors only show their message; the content panel becomes visible only through the
        // detail observer.
        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            dissdNetLoadingDialogs();
            if (errorInfo != null) {
                if (!TextUtils.isEmpty(errorInfo.message)) {
                    showToast(errorInfo.message);
                }
            }
        });

        httpUtil.getProfessionalDetailLiveData().observe(this, bean -> {
            dissdNetLoadingDialogs();
            // A null or empty logo leaves the image view as it is.
            if (bean.getLogo() != null) {
                if (!bean.getLogo().isEmpty()) {
                    GlideUtlis.with(getContext(), bean.getLogo(), logo);
                }
            }
            // The badge is shown for 1 and never hidden here, so any other value keeps its layout
            // visibility.
            if (bean.getIsRecommend() == 1) {
                isRecommend.setVisibility(View.VISIBLE);
            }
            name.setText(bean.getName());
            categoryName.setText(bean.getCategoryName());
            address.setText(bean.getAreaInfo());
            // 1 shows the male label; any other value shows the female label.
            sexTv.setText(bean.getSex() == 1 ? "男" : "女");
            educationTv.setText(bean.getEducation());
            birthdayTv.setText(bean.getBirthday());
            // The major is split on single spaces into tags, so "a b" gives the tags "a" and "b".
            // An empty major leaves the tags unchanged.
            if (!"".equals(bean.getMajor())) {
                industryList = Arrays.asList(bean.getMajor().split(" "));
                tagIndustry.setTags(industryList);
            }

            jobTitleTv.setText(bean.getJobTitle());
            unitType.setText(bean.getUnitType());
            jobName.setText(bean.getJobName());
            unit.setText(bean.getUnit());
            school.setText(bean.getSchool());
            schoolMajor.setText(bean.getSchoolMajor());
            specialize.setText(bean.getSpecialize());
            description.setText(bean.getDescription());
            // The certification number is turned into text with String.valueOf before display.
            qualification_number.setText(String.valueOf(bean.getCertification_number()));
            // The content panel is revealed only after every field has been filled.
            net_off_on_rl.setVisibility(View.VISIBLE);

            mToolbar.inflateMenu(R.menu.toolbar_menu_white);

            if (bean.getIsFavorites() == 1) {
                // Only the value 1 marks the favorite; other values leave the menu state as
                // inflated.
                mToolbar.changeFavorites(1, true);
            }
            // The share URL is built by replacing the "{id}" placeholder with this expert's id;
            // for example, id 42 puts "42" where "{id}" stood.
            setMenuRightEvent("professional", id, bean.getName(), bean.getDescription(), bean.getLogo(), ShareTypeConfig.PROFESSIONAL_URL.replace("{id}", id + ""));
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void buildShareDialog(String id, String name, String image, String url) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        // The board shows no indicator and no cancel button.
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .setShareboardclickCallback((snsPlatform, share_media) -> {
                    // The clicked entry's keyword is mapped back to its platform; any keyword not
                    // listed here is ignored and nothing is shared.
                    switch (snsPlatform.mKeyword) {
                        case "wxcircle":
                            shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, url, id, name, image);
                            break;
                        case "wechat":
                            shareImage(SHARE_MEDIA.WEIXIN, url, id, name, image);
                            break;
                        case "qzone":
                            shareImage(SHARE_MEDIA.QZONE, url, id, name, image);
                            break;
                        case "qq":
                            shareImage(SHARE_MEDIA.QQ, url, id, name, image);
                            break;
                    }
                }).open(config);
    }

    private void shareImage(SHARE_MEDIA share_media, String url, String id, String name, String image) {

        // The card's title comes from the id argument, its description from the name argument, and
        // its thumbnail from the image argument.
        UMWeb web = new UMWeb(url);
        web.setTitle(id);
        web.setThumb(new UMImage(getContext(), image));  //缩略图
        web.setDescription(name);

        new ShareAction(getActivity()).setPlatform(share_media)
                .withMedia(web)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        // Only success and error give feedback; start and cancel are silent.
                        showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        showToast("分享失败:" + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                    }
                }).share();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the share library so that a platform returning to this activity can finish
        // the share and reach the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

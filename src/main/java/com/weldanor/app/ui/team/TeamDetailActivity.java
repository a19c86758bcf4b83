/*
 * Shows one team's profile for the "teamId" intent extra, with links to contact the team, open its
 * performance list and share it. A zero id shows only the offline panel. Otherwise initV attaches
 * the contact and performance click handlers, and initD requests the detail and observes
 * HttpUtil's error and detail LiveData. When the detail arrives, the observer fills the views,
 * reveals the content container, inflates the toolbar menu and passes the name, description, logo
 * and team URL to setMenuRightEvent. buildShareDialog overrides the base class method to open the
 * share board, and shareImage sends a web link card to the chosen platform.
 */
package com.weldanor.app.ui.team;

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
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_team_detail)
public class TeamDetailActivity extends BaseActivity {
    @ViewID(R.id.ic_image_rv)
    AppCompatImageView logo;
    @ViewID(R.id.is_recommend)
    AppCompatImageView isRecommend;
    @ViewID(R.id.name_tv)
    TextView name;
    @ViewID(R.id.category_name)
    TextView categoryName;
    @ViewID(R.id.tagIndustry)
    TagContainerLayout tagIndustry;
    @ViewID(R.id.address)
    TextView address;
    @ViewID(R.id.primary_name)
    TextView primaryName;
    @ViewID(R.id.num)
    TextView num;
    @ViewID(R.id.found_date)
    TextView foundDate;
    @ViewID(R.id.service_area)
    TextView serviceArea;
    @ViewID(R.id.superior)
    TextView superior;
    @ViewID(R.id.description)
    TextView description;
    @ViewID(R.id.performance_number)
    TextView performanceNumber;
    @ViewID(R.id.performance)
    RelativeLayout performanceRL;
    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    @ViewID(R.id.ivContact)
    ImageView ivContact;
    private HttpUtil httpUtil;
    /**
     * Team id from the intent; 0 blocks setup, and it is also the id handed on to the performance
     * screen.
     */
    private int id = 0;
    /**
     * Tags shown in tagIndustry; replaced by a fixed-size Arrays.asList view on each detail
     * response.
     */
    private List<String> industryList = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor((getResources().getColor(R.color.text_ff1a70ff)));//修改标题栏颜色
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));;//修改标题文字
        mToolbar.setNavigationIcon(R.mipmap.back_white);//更改返回图标
        setTitle(R.string.text_team_details);
        id = getIntent().getIntExtra("teamId",0);
        // With no id, neither click handlers nor the request are set up.
        if (id == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        }else{
            initV();
            initD();
        }
    }

    private void initV() {
        ivContact.setOnClickListener(v->ContactUtils.dialog(getContext(),"联系我们"));
        // Passes the same team id under the same "teamId" key that PerformanceActivity reads.
        performanceRL.setOnClickListener(v-> IntentBuilder.Builder(v.getContext(), PerformanceActivity.class)
                .putExtra("teamId",id).startActivity());
    }

    private void initD() {
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        httpUtil.getTeamDetail(id);
        // Only closes the dialog and toasts a non-empty message. It does not touch the content
        // container, which is made visible only on success.
        httpUtil.getErrorLiveData().observe(this, info->{
            dissdNetLoadingDialogs();
            if (info == null || TextUtils.isEmpty(info.message)) {

            } else {
                showToast(info.message);
            }
        });
        httpUtil.getTeamDetailLiveData().observe(this, bean -> {
            dissdNetLoadingDialogs();
            // The logo loads only when non-empty; otherwise the layout's own image stays.
            if (bean.getLogo() != null && !bean.getLogo().isEmpty()){
                GlideUtlis.with(getContext(),bean.getLogo(),logo);
            }
            // The badge is only ever made visible, never hidden, so any value other than 1 keeps
            // the layout's default visibility.
            if (bean.getIsRecommend() == 1){
                isRecommend.setVisibility(View.VISIBLE);
            }
            name.setText(bean.getName());
            categoryName.setText(bean.getCategoryName());
            // Industry names arrive as one space-separated string, e.g. "A B C" becomes three
            // tags. An empty string leaves the previous tags in place.
            if (!"".equals(bean.getIndustryName())){
                industryList = Arrays.asList(bean.getIndustryName().split(" "));
                tagIndustry.setTags(industryList);
            }
            address.setText(bean.getAddress());
            primaryName.setText(bean.getPrimaryName());
            num.setText(String.valueOf(bean.getNum()));
            foundDate.setText(bean.getFoundDate());
            serviceArea.setText(bean.getServiceName());
            performanceNumber.setText(String.valueOf(bean.getPerformanceNumber()));
            superior.setText(bean.getSuperior());
            description.setText(bean.getDescription());
            // The content container is revealed only after every field has been filled.
            net_off_on_rl.setVisibility(View.VISIBLE);
            //收藏
            mToolbar.inflateMenu(R.menu.toolbar_menu_white);
            if (bean.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, true);
            }
            // The share URL is ShareTypeConfig.TEAM_URL with its "{id}" placeholder replaced, e.g.
            // id 42 puts 42 where "{id}" was.
            setMenuRightEvent("team", id,
                    bean.getName(),
                    bean.getDescription(),
                    bean.getLogo(),
                    ShareTypeConfig.TEAM_URL.replace("{id}", String.valueOf(id)));

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void buildShareDialog(String title,String content,String img,String shareUrl){
        final ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(this, R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        new ShareAction(this)
                .withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (snsPlatform.mKeyword) {
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE,shareUrl,title,content,img);

                                break;
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN,shareUrl,title,content,img);

                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ,shareUrl,title,content,img);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE,shareUrl,title,content,img);
                                break;
                        }

                    }
                })
                .open(config);
    }
    /**
     * Wraps the link in a UMWeb with a title, a description and a thumbnail built from img, then
     * shares to the single given platform. Only success and error show a toast; start and cancel
     * stay silent.
     */
    private void shareImage(SHARE_MEDIA media,String url,String title,String content,String img){
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(getContext(), img));  //缩略图
        web.setDescription(content);//描述
        new ShareAction(getActivity()).setPlatform(media)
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
                        showToast("分享失败:"+throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the UMeng share API held for this activity after the base teardown.
        UMShareAPI.get(this).release();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the UMeng share SDK
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}

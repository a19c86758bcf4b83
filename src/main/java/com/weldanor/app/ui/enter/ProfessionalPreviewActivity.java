/*
 * Shows a full expert profile on one screen, built from a ProfessionalBean passed as JSON in the
 * "content" intent extra, without a network request. A missing or empty extra gives a blank bean.
 * The header, text fields, video choice and image-list parsing follow the same steps as the detail
 * activity and fragment, all done at once in onViewCreated. The lifecycle overrides manage the web
 * view and Jzvd players the same way as the detail fragment.
 */
package com.weldanor.app.ui.enter;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.enter.ProfessionalBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.view.X5WebView;
import com.weldanor.app.widget.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 *  专家-预览页
 */

@ContentView(R.layout.activity_professional_preview)
public class ProfessionalPreviewActivity extends BaseActivity {

    @ViewID(R.id.description)
    TextView mDescription;
    @ViewID(R.id.remark)
    TextView remarkTv;
    @ViewID(R.id.video_ll)
    LinearLayout video_ll;
    @ViewID(R.id.videoplayer)
    JzvdStd jzvdStd;
    @ViewID(R.id.major)
    TextView major;
    @ViewID(R.id.job_title)
    TextView job_title;
    @ViewID(R.id.specialize)
    TextView specialize;
    @ViewID(R.id.unit)
    TextView unit;
    @ViewID(R.id.work_experience)
    TextView work_experience;
    @ViewID(R.id.design_awards)
    TextView design_awards;
    @ViewID(R.id.patents)
    TextView patents;
    @ViewID(R.id.service_area_tv)
    TextView service_area_tv;
    @ViewID(R.id.novideo)
    AppCompatImageView novideo;
    @ViewID(R.id.text_webview)
    X5WebView webView;
    @ViewID(R.id.video_box)
    LinearLayout video_box;
    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;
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

    private ProfessionalBean data;
    private List<String> mPicList = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_professional_details);
        // All work below is synchronous, so the dialog is dismissed at the end of this same
        // method.
        showLoadingDialogs();
        String content = getIntent().getStringExtra("content");
        if (content == null || content.isEmpty()){
            data = new ProfessionalBean();
        }else{
            // Gson maps the JSON fields onto the bean; malformed JSON makes fromJson throw.
            data = new Gson().fromJson(content, ProfessionalBean.class);
        }

        if (data.getLogo() != null && !data.getLogo().isEmpty()){
            GlideUtlis.with(getContext(), data.getLogo(), ic_image_rv);
        }
        // Sex 1 shows 男 and 2 shows 女; any other value leaves it blank, unlike the detail
        // activity, which treats every value but 1 as 女.
        String sexs = "";
        if (data.getSex() == 1){
            sexs = "男";
        }else if (data.getSex() == 2){
            sexs = "女";
        }
        name_tv.setText(data.getName() + "  " + sexs + "  " + data.getEducation());
        category_name.setText("类型：" + data.getCategoryName());
        industry_name.setText("行业：" + data.getIndustryName());
        address.setText("所在地：" + data.getAreaInfo() + data.getAddress());
        mDescription.setText(data.getDescription());
        service_area_tv.setText(data.getServiceName());
        // With the next check, video_box becomes visible when either video URL is non-empty.
        if (data.getVideoUrl() != null && !data.getVideoUrl().isEmpty()){
            video_box.setVisibility(View.VISIBLE);
        }
        if ((data.getVideoUrl() == null || data.getVideoUrl().isEmpty()) && data.getVideoUrl2() != null && !data.getVideoUrl2().isEmpty()){
            video_box.setVisibility(View.VISIBLE);
        }
        major.setText(data.getMajor());
        job_title.setText(data.getJobTitle());
        specialize.setText(data.getSpecialize());
        unit.setText(String.valueOf(data.getUnit()));
        work_experience.setText(data.getWorkExperience());
        design_awards.setText(data.getDesignAwards());
        patents.setText(data.getPatents());
        remarkTv.setText(data.getRemark());
        // videoUrl wins; the web view loads videoUrl2 only when videoUrl is empty, and the
        // placeholder shows when both are empty.
        if (data.getVideoUrl() != null && !data.getVideoUrl().isEmpty()){
            video_ll.setVisibility(View.VISIBLE);
            jzvdStd.setUp(data.getVideoUrl(), "", 0);
            // The poster is fetched from the video URL plus ".jpg".
            GlideUtlis.with(getContext(), data.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
        }else {
            video_ll.setVisibility(View.GONE);
            if (data.getVideoUrl2() != null && !data.getVideoUrl2().equals("") && !data.getVideoUrl2().isEmpty()){
                webview_ll.setVisibility(View.VISIBLE);
                // Changes the pixel format of this activity's window before the web video loads.
                getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
                webView.loadUrl(data.getVideoUrl2());
            }else{
                webview_ll.setVisibility(View.GONE);
                novideo.setVisibility(View.VISIBLE);
            }
        }
        if (data.getImage() != null){
            // This parses the same way as the detail fragment. An entry without "url_small" uses
            // its full url in list.
            JsonArray jsonElements = new Gson().fromJson(data.getImage(), JsonArray.class);
            if (jsonElements != null && jsonElements.size() > 0){
                for (int i = 0; i < jsonElements.size(); i++) {
                    JsonObject result = new Gson().fromJson(jsonElements.get(i), JsonObject.class);
                    mPicList.add(result.get("url").getAsString());
                    try {
                        // Checking has() first means an entry without "url_small" falls back to
                        // its full URL instead of throwing.
                        String url2 = result.has("url_small") ? result.get("url_small").getAsString() : null;
                        if (url2 != null && !url2.isEmpty()){
                            list.add(url2);
                        }else{
                            list.add(result.get("url").getAsString());
                        }
                    } catch (Exception e){
                        String message = e.getMessage();
                    }
                }
            }
        }
        dissdNetLoadingDialogs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the web view paused in onPause.
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Each pause stops the web view, reloads its page and then releases every Jzvd player.
        webView.onPause();
        webView.reload();
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the activity's own teardown, then all players are
        // released.
        webView.destroy();
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}

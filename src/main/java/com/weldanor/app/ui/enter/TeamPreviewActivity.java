/*
 * Renders a team's detail page without any network call, from a TeamItemBean passed as JSON in the
 * "content" intent extra. The header and detail fields are filled with the same rules as the team
 * page and its detail tab, including the three-way choice between video player, web view and
 * placeholder. The loading dialog is shown and dismissed within onViewCreated. Playback pauses and
 * resumes with the activity and is released in onDestroy.
 */
package com.weldanor.app.ui.enter;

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
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.enter.TeamItemBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.view.X5WebView;
import com.weldanor.app.widget.RoundImageView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_team_preview)
public class TeamPreviewActivity extends BaseActivity {
    @ViewID(R.id.ic_image_rv)
    RoundImageView ic_image_rv;
    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.is_recommend)
    ImageView is_recommend;
    @ViewID(R.id.category_name)
    TextView category_name;
    @ViewID(R.id.industry_name)
    TextView industry_name;
    @ViewID(R.id.address)
    TextView address;
    @ViewID(R.id.description)
    TextView mDescription;
    @ViewID(R.id.service_area_tv)
    TextView service_area_tv;

    @ViewID(R.id.primary_name)
    TextView primary_name;
    @ViewID(R.id.primary_title)
    TextView primary_title;
    @ViewID(R.id.primary_detail)
    TextView primary_detail;

    @ViewID(R.id.num)
    TextView num;
    @ViewID(R.id.superior)
    TextView superior;
    @ViewID(R.id.remark)
    TextView remark;

    @ViewID(R.id.videoplayer)
    JzvdStd jzvdStd;

    @ViewID(R.id.text_webview)
    X5WebView webView;

    @ViewID(R.id.video_ll)
    LinearLayout video_ll;
    @ViewID(R.id.video_box)
    LinearLayout video_box;
    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;

    @ViewID(R.id.novideo)
    AppCompatImageView novideo;

    private TeamItemBean data;
    private List<String> list = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_team_details);
        String content = getIntent().getStringExtra("content");
        showLoadingDialogs();
        // Missing or empty content yields an empty bean, so the views are filled from the bean's
        // defaults instead of from parsed data.
        if (content == null || content.isEmpty()) {
            data = new TeamItemBean();
        } else {
            // Gson maps the JSON keys onto TeamItemBean's fields.
            data = new Gson().fromJson(content, TeamItemBean.class);
        }
        // The logo is loaded only when it is non-empty; otherwise the image view keeps its layout
        // default.
        if (data.getLogo() != null && !data.getLogo().isEmpty()) {
            GlideUtlis.with(getContext(), data.getLogo(), ic_image_rv);
        }
        name_tv.setText(data.getName());
        category_name.setText("类型：" + data.getCategoryName());
        industry_name.setText("行业：" + data.getIndustryName());
        // Area info and address are joined with no separator after the label.
        address.setText("所在地：" + data.getAreaInfo() + data.getAddress());
        mDescription.setText(data.getDescription());
        service_area_tv.setText(data.getServiceName());
        primary_name.setText(data.getPrimaryName());
        primary_title.setText(data.getPrimaryTitle());
        primary_detail.setText(data.getPrimaryDetail());

        // The count is shown with the 人 suffix, so 12 becomes "12人".
        num.setText(String.valueOf(data.getNum()) + "人");
        superior.setText(data.getSuperior());
        // A null or empty remark sets empty text.
        if(data.getRemark()!=null && !data.getRemark().isEmpty()){
            remark.setText(data.getRemark());
        }else{
            remark.setText("");
        }

        if (data.getVideoUrl() != null && !data.getVideoUrl().isEmpty()) {
            video_ll.setVisibility(View.VISIBLE);
            jzvdStd.setUp(data.getVideoUrl(), "", 0);
            // The poster comes from the video URL with ".jpg" appended, e.g. ".../a.mp4" gives
            // ".../a.mp4.jpg".
            GlideUtlis.with(getContext(), data.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
        }else{
            video_ll.setVisibility(View.GONE);
            // videoUrl2 is used only when videoUrl is empty; when both are empty, the placeholder
            // image appears.
            if(data.getVideoUrl2()!=null && !data.getVideoUrl2().equals("") && !data.getVideoUrl2().isEmpty()){
                webview_ll.setVisibility(View.VISIBLE);
                webView.loadUrl(data.getVideoUrl2());
            }else{
                webview_ll.setVisibility(View.GONE);
                novideo.setVisibility(View.VISIBLE);
            }
        }

        // All binding above runs synchronously, so the dialog shows only while the JSON is parsed
        // and the views are filled.
        dissdNetLoadingDialogs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike the detail fragment, which releases its players on pause, the preview pauses
        // playback here and resumes it in onResume.
        Jzvd.goOnPlayOnPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onDestroy() {
        // Players are released and the web view destroyed before super.onDestroy(), so neither
        // outlives the activity.
        Jzvd.releaseAllVideos();
        webView.destroy();
        super.onDestroy();
    }
}

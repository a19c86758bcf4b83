/*
 * Shows the detail tab of a team page. It reads the team id from its arguments, issues its own
 * team-detail request separate from the host activity's, and fills the description, leader,
 * headcount and remark fields when the result arrives. Media appears in one of three ways: a video
 * player when videoUrl is set, otherwise a web view for videoUrl2, otherwise a placeholder image.
 * The player and the web view follow the fragment's pause, resume and destroy.
 */
package com.weldanor.app.ui.enter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.view.X5WebView;

@ContentView(R.layout.fragment_team_detail)
public class TeamDetailFragment extends BaseFragment {
    @ViewID(R.id.description)
    TextView mDescription;
    private int id, enterType;
    private HttpUtil httpUtil;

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


    /**
     * Arguments survive fragment recreation, so id and enterType are restored in onCreate without
     * constructor parameters.
     */
    public static TeamDetailFragment newInstance(int mId, int mEnterType) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", mId);
        args.putInt("enterType", mEnterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            id = args.getInt("id");
            enterType = args.getInt("enterType");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // A separate HttpUtil per fragment means its LiveData carries only this fragment's
        // request.
        this.httpUtil = new HttpUtil(getContext());
        httpUtil.getTeamDetail(id);
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed;
        // unlike in the host activity, every non-empty error message is toasted whatever its code.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), error -> {
            dissdNetLoadingDialogs();
            if (error != null) {
                if (!TextUtils.isEmpty(error.message)) showToast(error.message);
            }
        });

        httpUtil.getTeamDetailLiveData().observe(getViewLifecycleOwner(), teamItemBean -> {
            dissdNetLoadingDialogs();
            mDescription.setText(teamItemBean.getDescription());
            service_area_tv.setText(teamItemBean.getServiceName());
            primary_name.setText(teamItemBean.getPrimaryName());
            primary_title.setText(teamItemBean.getPrimaryTitle());
            primary_detail.setText(teamItemBean.getPrimaryDetail());
            // The count is shown with the 人 suffix, so 12 becomes "12人".
            num.setText(String.valueOf(teamItemBean.getNum())+"人");
            superior.setText(teamItemBean.getSuperior());
            // A null or empty remark clears the text, so no stale value stays on screen.
            if(teamItemBean.getRemark()!=null && !teamItemBean.getRemark().isEmpty()){
                remark.setText(teamItemBean.getRemark());
            }else{
                remark.setText("");
            }
            if (teamItemBean.getVideoUrl() != null && !teamItemBean.getVideoUrl().isEmpty()) {
                video_ll.setVisibility(View.VISIBLE);
                jzvdStd.setUp(teamItemBean.getVideoUrl(), "", 0);
                // The poster is loaded from the video URL with ".jpg" appended, e.g. ".../a.mp4"
                // gives ".../a.mp4.jpg".
                GlideUtlis.with(getContext(), teamItemBean.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
            }else{
                video_ll.setVisibility(View.GONE);
                // videoUrl2 is only consulted when videoUrl is empty; when both are empty, the
                // placeholder image is shown.
                if(teamItemBean.getVideoUrl2()!=null && !teamItemBean.getVideoUrl2().equals("") && !teamItemBean.getVideoUrl2().isEmpty()){
                    webview_ll.setVisibility(View.VISIBLE);
                    webView.loadUrl(teamItemBean.getVideoUrl2());
                }else{
                    webview_ll.setVisibility(View.GONE);
                    novideo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player consumed the back press, for example by
        // leaving full screen, and the fragment then stops here.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Pausing the web view and releasing every player stops playback when the fragment leaves
        // the screen.
        webView.onPause();
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and all players released, so neither outlives the fragment.
        webView.destroy();
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }


}

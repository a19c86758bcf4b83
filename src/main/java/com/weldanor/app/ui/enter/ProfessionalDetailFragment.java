/*
 * First page of the expert pager. It requests the same expert detail by id and fills the text
 * fields. For video it chooses one of three: the JzvdStd player for videoUrl, a web view for
 * videoUrl2 when videoUrl is empty, or a placeholder image when both are empty. It also parses the
 * image field, a JSON array, into full-size and small URL lists. The lifecycle overrides pause,
 * reload and destroy the web view and release all Jzvd players when the page leaves.
 */
package com.weldanor.app.ui.enter;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.view.X5WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家详情
 */

@ContentView(R.layout.fragment_professional_detail)
public class ProfessionalDetailFragment extends BaseFragment {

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
    @ViewID(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewID(R.id.novideo)
    AppCompatImageView novideo;
    @ViewID(R.id.text_webview)
    X5WebView webView;
    @ViewID(R.id.video_box)
    LinearLayout video_box;
    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;

    private HttpUtil httpUtil;
    /**
     * Full image URLs; list holds the small version of each, or the full one when the small one is
     * empty. Both grow on every emission and are never cleared.
     */
    private List<String> mPicList = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    /**
     * These are static and hold whatever the last newInstance call set. The values are also
     * stored in arguments, which the detail request reads.
     */
    private static int id;
    private static int enterType;

    /**
     * Writes id and enterType both into the arguments and into the shared static fields.
     */
    public static ProfessionalDetailFragment newInstance(int id, int enterType) {
        ProfessionalDetailFragment fragment = new ProfessionalDetailFragment();
        ProfessionalDetailFragment.id = id;
        ProfessionalDetailFragment.enterType = enterType;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("enterType", enterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        httpUtil = new HttpUtil(getContext());
        // Uses the argument id when arguments exist, falling back to the static id when they are
        // null or lack the key.
        httpUtil.getProfessionalDetail(getArguments() != null ? getArguments().getInt("id", id) : id);
        // The dialog is always dismissed, but a toast appears only for a non-null error whose code
        // is not 10000 and whose message is non-empty.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), data -> {
            dissdNetLoadingDialogs();
            if (data != null){
                if (data.code != 10000){
                    if (!TextUtils.isEmpty(data.message)) {
                        showToast(data.message);
                    }
                }
            }
        });
        // Observing with the view lifecycle owner detaches this observer when the view is
        // destroyed.
        httpUtil.getProfessionalDetailLiveData().observe(getViewLifecycleOwner(), info -> {
            dissdNetLoadingDialogs();
            mDescription.setText(info.getDescription());
            service_area_tv.setText(info.getServiceName());
            // Together with the next check, this shows video_box when either video URL is
            // non-empty. Nothing here hides it again.
            if (info.getVideoUrl() != null && !info.getVideoUrl().isEmpty()){
                video_box.setVisibility(View.VISIBLE);
            }
            if ((info.getVideoUrl() == null || info.getVideoUrl().isEmpty()) && info.getVideoUrl2() != null && !info.getVideoUrl2().isEmpty()){
                video_box.setVisibility(View.VISIBLE);
            }
            major.setText(info.getMajor());
            job_title.setText(info.getJobTitle());
            specialize.setText(info.getSpecialize());
            unit.setText(String.valueOf(info.getUnit()));
            work_experience.setText(info.getWorkExperience());
            design_awards.setText(info.getDesignAwards());
            patents.setText(info.getPatents());
            remarkTv.setText(info.getRemark());
            // videoUrl takes priority; videoUrl2 is used only when videoUrl is null or empty.
            if (info.getVideoUrl() != null && !info.getVideoUrl().isEmpty()){
                video_ll.setVisibility(View.VISIBLE);
                jzvdStd.setUp(info.getVideoUrl(), "", 0);
                // The poster URL is the video URL with ".jpg" appended, so .../a.mp4 becomes
                // .../a.mp4.jpg.
                GlideUtlis.with(getContext(), info.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
            }else {
                video_ll.setVisibility(View.GONE);
                if (info.getVideoUrl2() != null && !info.getVideoUrl2().equals("") && !info.getVideoUrl2().isEmpty()){
                    webview_ll.setVisibility(View.VISIBLE);
                    // Changes the pixel format of the whole hosting activity's window, not just
                    // this fragment's.
                    getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
                    webView.loadUrl(info.getVideoUrl2());
                }else{
                    webview_ll.setVisibility(View.GONE);
                    novideo.setVisibility(View.VISIBLE);
                }
            }
            if (info.getImage() != null){
                // Expects a JSON array of objects, each with a "url" and an optional "url_small".
                JsonArray jsonElements = new Gson().fromJson(info.getImage(), JsonArray.class);
                if (jsonElements != null && jsonElements.size() > 0){
                    for (int i = 0; i < jsonElements.size(); i++) {
                        JsonObject result = new Gson().fromJson(jsonElements.get(i), JsonObject.class);
                        mPicList.add(result.get("url").getAsString());
                        // When "url_small" is missing, get returns null and the call below throws.
                        // The catch then skips the entry for list only, so list can end up shorter
                        // than mPicList.
                        try {
                            String url2 = result.get("url_small").getAsString();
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
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player itself used the back press, and the page
        // stays open.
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
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the fragment's own teardown.
        webView.destroy();
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}

/*
 * Shows the details of one company: the description, a business licence image, several text fields
 * and a video. onViewCreated restores id and enterType, requests the company detail from HttpUtil
 * and fills the views from the detail LiveData, while an error LiveData reports failures as
 * toasts. The video area takes one of three states: the built-in player for videoUrl, a web view
 * for videoUrl2, or a placeholder image. The pause, resume and destroy callbacks pause or release
 * the player and web view along with the fragment.
 */
package com.weldanor.app.ui.enter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.view.X5WebView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_enter_detail)
public class EnterDetailFragment extends BaseFragment {

    /**
     * Static, so every instance shares these two values. newInstance writes them, and
     * onViewCreated then overwrites them from the arguments, keeping the static value when a key
     * is missing.
     */
    private static int enterType = 1;

    private static int id;

    @ViewID(R.id.videoplayer)
    JzvdStd jzvdStd;

    @ViewID(R.id.text_webview)
    X5WebView webView;


    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;

    @ViewID(R.id.business_license)
    AppCompatImageView business_license;

    @ViewID(R.id.video_ll)
    LinearLayout video_ll;

    @ViewID(R.id.superior)
    TextView superior;

    @ViewID(R.id.remark)
    TextView remark;

    @ViewID(R.id.description)
    TextView mDescription;

    @ViewID(R.id.novideo)
    AppCompatImageView novideo;

    @ViewID(R.id.proxy_name)
    TextView proxy_name;

    @ViewID(R.id.service_area_tv)
    TextView service_area_tv;

    @ViewID(R.id.tvRemark)
    TextView tvRemark;

    private HttpUtil httpUtil;
    /**
     * Full-size licence image URLs for the viewer that opens when the small licence image is
     * tapped. It is filled only when a small image exists.
     */
    private List<String> list = new ArrayList<>();

    public static com.weldanor.app.ui.enter.EnterDetailFragment newInstance(int idd, int enterTypes) {
        com.weldanor.app.ui.enter.EnterDetailFragment fragment = new com.weldanor.app.ui.enter.EnterDetailFragment();
        id = idd;
        enterType = enterTypes;
        Bundle args = new Bundle();
        args.putInt("id", idd);
        args.putInt("enterType", enterTypes);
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
        if (getArguments() != null) {
            id = getArguments().getInt("id", id);
            enterType = getArguments().getInt("enterType", enterType);
        }
        // The request goes out before the observers below are attached; a LiveData hands its
        // latest value to an observer when that observer starts, so the result still reaches it.
        httpUtil.getCompanyDetail(id);

        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), error -> {
            dissdNetLoadingDialogs();
            if (error != null) {
                // Code 10000 never produces a toast; any other code shows one only when its
                // message is not empty.
                if (error.code != 10000) {

                    if (!TextUtils.isEmpty(error.message)) {
                        showToast(error.message);
                    }
                }
            }
        });

        httpUtil.getCompanyDetailLiveData().observe(getViewLifecycleOwner(), data -> {
            dissdNetLoadingDialogs();
            mDescription.setText(data.getDescription());
            if (data.getBusinessLicenseSmall() != null && !data.getBusinessLicenseSmall().isEmpty()) {
                GlideUtlis.with(getContext(), data.getBusinessLicenseSmall(), business_license);
                // The small image is displayed, and the full-size one is kept for the viewer.
                list.add(data.getBusinessLicense());
            }
            service_area_tv.setText(data.getServiceName());
            proxy_name.setText(data.getProxyName());
            superior.setText(data.getSuperior());
            if (data.getRemark() != null && !data.getRemark().isEmpty()) {
                remark.setText(data.getRemark());
            } else {
                remark.setText("");
            }
            if (data.getVideoUrl() != null && !data.getVideoUrl().isEmpty()) {
                video_ll.setVisibility(View.VISIBLE);
                jzvdStd.setUp(data.getVideoUrl(), "", 0);
                // The poster is loaded from the video URL with .jpg appended, so a video at
                // …/a.mp4 takes its poster from …/a.mp4.jpg.
                GlideUtlis.with(getContext(), data.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
            } else {
                video_ll.setVisibility(View.GONE);
                // Reached only when videoUrl is empty. A non-empty videoUrl2 is shown in the web
                // view, and with neither URL the placeholder image appears.
                if (data.getVideoUrl2() != null && !data.getVideoUrl2().equals("")&& !data.getVideoUrl2().isEmpty()) {
                    webview_ll.setVisibility(View.VISIBLE);
                    webView.loadUrl(data.getVideoUrl2());
                }else {
                    webview_ll.setVisibility(View.GONE);
                    novideo.setVisibility(View.VISIBLE);
                }
            }

        });

        business_license.setOnClickListener(v -> {
            if (list.size() > 0) {
                // Opens the viewer at index 0, the first stored licence image. Nothing happens
                // while no licence was loaded.
                DataUtil.setData(getActivity(), list, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, and the fragment
        // then goes no further.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
        // Every player is released on pause, so playback does not continue while the fragment is
        // not in front.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //重要，退出时记得退出视频播放
        Jzvd.releaseAllVideos();
        webView.destroy();
    }
}

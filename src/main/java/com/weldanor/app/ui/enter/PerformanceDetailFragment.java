/*
 * Shows the details of one performance record whose id comes from the host activity's intent.
 * onViewCreated requests the record, then fills the text views and builds thumbnail rows and
 * document rows from JSON arrays in the response. It chooses a native video player or a web view
 * for the video, and sets up the toolbar favourite and share menu. Image taps open a preview over
 * mPicList, and document taps open UriFragment. buildShareDialog and shareImage drive the share
 * board, and the lifecycle callbacks pause or release the video player, web view and share SDK.
 */
package com.weldanor.app.ui.enter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.enter.PerformanceItemBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.view.X5WebView;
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
import java.util.List;

@ContentView(R.layout.fragment_performance_detail)
public class PerformanceDetailFragment extends BaseFragment {

    @ViewID(R.id.category)
    TextView category;

    @ViewID(R.id.name_tv)
    TextView name_tv;

    @ViewID(R.id.service_area)
    TextView service_area;

    @ViewID(R.id.content_tv)
    TextView content;

    @ViewID(R.id.image_ll)
    LinearLayout image_ll;

    @ViewID(R.id.document_ll)
    LinearLayout document_ll;

    @ViewID(R.id.videoplayer)
    JzvdStd jzvdStd;

    @ViewID(R.id.text_webview)
    X5WebView webView;

    @ViewID(R.id.video_ll)
    LinearLayout video_ll;

    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;

    @ViewID(R.id.startTime)
    TextView startTime;

    @ViewID(R.id.endTime)
    TextView endTime;

    @ViewID(R.id.industryName)
    TextView industryName;

    @ViewID(R.id.ivContact)
    ImageView ivContact;

    private HttpUtil httpUtil;
    /**
     * Record id read from the intent in onAttach; non-positive values send the user back to
     * MainActivity.
     */
    private int id;
    /**
     * Full-size image URLs in response order; index i matches the position given to thumbnail i.
     */
    private List<String> mPicList = new ArrayList<>();
    private List<String> mDocumentList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach so the id is set before onViewCreated issues the request.
        id = getIntent().getIntExtra("id",0);
        if(id <= 0){
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_performance_detail);
        setNavigationOnClickListener();

        // Closed either by the success callback or the error observer, both through
        // GlobalDialogManager.
        showLoadingDialogs();

        httpUtil = new HttpUtil(getContext());
        httpUtil.getPerformanceDetail(id, new SuccessBack<PerformanceItemBean.DataBean>() {
            @Override
            public void success(PerformanceItemBean.DataBean result) {
                // Dismissed first so the dialog also goes away when the result or its item is
                // null.
                GlobalDialogManager.getInstance().dismiss();
                if (result != null) {
                    if(result.getItem() != null) {
                        PerformanceItemBean.DataBean.ItemBean data = result.getItem();
                        name_tv.setText(data.getTitle());
                        // The start time decides whether the end-time row is shown; with no start
                        // time the row is hidden even though its text is still set below.
                        if (data.getStartTime() != null) {
                            endTime.setVisibility(View.VISIBLE);
                            startTime.setText("开始时间："+data.getStartTime());
                        }else {
                            endTime.setVisibility(View.GONE);
                        }
                        // A null end time shows an open-ended "until now" label instead of a date.
                        if (data.getEndTime() != null) {
                            endTime.setText("结束时间："+data.getEndTime());
                        }else{
                            endTime.setText("结束时间：至今");
                        }
                        service_area.setText(data.getAreaInfo());
                        category.setText("类型："+data.getCategoryName());
                        industryName.setText("行业："+data.getIndustryName());
                        Spanned html_article_content = Html.fromHtml(data.getContent());
                        content.setText(html_article_content);
                        if(data.getImage() != null) {
                            // The image field is a JSON string holding an array of objects with
                            // "url" and optional "url_small".
                            JsonArray jsonArray = new Gson().fromJson(data.getImage(), JsonArray.class);
                            if (jsonArray != null && jsonArray.size() > 0) {
                                image_ll.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject jsonObject1 = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                                    // The full URL is added before the try block, so mPicList
                                    // keeps every image and index i still matches even if building
                                    // that thumbnail fails.
                                    mPicList.add(jsonObject1.get("url").getAsString());
                                    try {
                                        // A missing or JSON-null url_small gives null, and an
                                        // empty one also falls back to the full URL for the
                                        // thumbnail.
                                        String urlSmall = jsonObject1.has("url_small") && !jsonObject1.get("url_small").isJsonNull()
                                                ? jsonObject1.get("url_small").getAsString() : null;
                                        if(urlSmall != null && !urlSmall.isEmpty()){
                                            addViewImage(urlSmall,i);
                                        }else{
                                            addViewImage(jsonObject1.get("url").getAsString(),i);
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                            }
                        }
                        if(data.getDocument() != null) {
                            // Each document object must carry "name" and "url"; each one becomes a
                            // tappable row.
                            JsonArray jsonArray = new Gson().fromJson(data.getDocument(), JsonArray.class);
                            if (jsonArray != null && jsonArray.size() > 0) {
                                document_ll.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject jsonObject0 = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                                    addViewDocument( jsonObject0.get("name").getAsString(),jsonObject0.get("url").getAsString());
                                }
                            }
                        }
                        //视频
                        if(data.getVideoUrl() != null && !data.getVideoUrl().isEmpty()){
                            video_ll.setVisibility(View.VISIBLE);
                            jzvdStd.setUp(data.getVideoUrl(), "", 0);
                            GlideUtlis.with(getContext(),data.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
                        }else{
                            video_ll.setVisibility(View.GONE);
                            if(data.getVideoUrl2() != null && !data.getVideoUrl2().equals("") && !data.getVideoUrl2().isEmpty()){
                                webview_ll.setVisibility(View.VISIBLE);
                                // The window is switched to a translucent pixel format before the
                                // web video page loads.
                                getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
                                webView.loadUrl(data.getVideoUrl2());
                            }else{
                                webview_ll.setVisibility(View.GONE);
                            }
                        }

                        // The menu is inflated only after a successful load, so favourite and
                        // share appear once data exists.
                        mToolbar.inflateMenu(R.menu.toolbar_menu);
                        // A value of 1 shows the item as already favourited.
                        if(data.getIsFavorites() == 1){
                            mToolbar.changeFavorites(1,false);
                        }
                        //设置右侧
                        setMenuRightEvent("performance",id,data.getTitle(),data.getContent(),data.getLitpic(), ShareTypeConfig.PERFORMANCE_URL.replace("{id}",String.valueOf(id)));

                    }
                }
            }
        });

        // Bound to the view lifecycle so the observer stops when the fragment's view is destroyed.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            GlobalDialogManager.getInstance().dismiss();
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
        });

        ivContact.setOnClickListener(v -> ContactUtils.dialog(getContext()));
    }


    /**
     * Shows the thumbnail at url and makes a tap open the full-size list at position.
     */
    private void addViewImage(String url,int position) {
        View view = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView img = view.findViewById(R.id.img);
        GlideUtlis.with(getContext(),url,img);
        view.setOnClickListener(v -> {
            // The size check keeps the preview from opening with an empty list.
            if(mPicList.size() > 0) {
                DataUtil.setData(getActivity(), mPicList, position);
            }
        });
        image_ll.addView(view);
    }

    private void addViewDocument(String title,String url){
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView title_tv = view.findViewById(R.id.document_name);
        title_tv.setText(title);
        // Appends the URL's extension to the shown name, e.g. "Report" with ".../r.pdf" shows
        // "Report.pdf"; no dot means no suffix.
        int index = url.lastIndexOf(".");
        if(index > -1){
            title_tv.append(url.substring(index));
        }
        // Opens UriFragment in a parent activity with the document URL and title.
        view.setOnClickListener(v -> IntentBuilder.Builder()
                .putExtra("url",url)
                .putExtra("title",title)
                .startParentActivity(getActivity(), UriFragment.class,true)
        );
        document_ll.addView(view);
    }


    @Override
    public void onBackPressed() {
        // When the video player reports that it handled back, the fragment does not close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The web view is reloaded and then paused, and every video is released, so playback stops
        // when the fragment leaves the foreground.
        webView.reload();
        super.onPause();
        webView.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super, and the share SDK is released after videos stop.
        webView.destroy();
        super.onDestroy();
        Jzvd.releaseAllVideos();
        UMShareAPI.get(getBaseActivity()).release();
    }


    @Override
    public void buildShareDialog(String title,String content,String img,String share_url) {
        // Styles the share board with a white background, dark text and no indicator or cancel
        // button.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        // The board lists four platforms; the actual share is sent by a separate ShareAction in
        // shareImage, so the "hello" text here is not what gets shared.
        new ShareAction(getActivity()).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Maps the tapped board item's keyword to its platform; other keywords do
                        // nothing.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN,share_url,title,content,img);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE,share_url,title,content,img);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ,share_url,title,content,img);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE,share_url,title,content,img);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * Shares a web link card whose title, description and thumbnail come from the record; only
     * success and error show a toast, while start and cancel are ignored.
     */
    private void shareImage(SHARE_MEDIA type,String url,String title,String descr,String img) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(getContext(), img));
        web.setDescription(descr);
        new ShareAction(getActivity())
                .setPlatform(type)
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
                }).share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can finish shares that returned from
        // another app.
        UMShareAPI.get(getBaseActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows one source item's details: title, industry, category, area and date, then either an H5
 * page or rich-text content with attached documents, plus an optional video. onAttach checks the
 * intent id, and onViewCreated(Bundle) creates the HTTP helper and starts getData on a new thread;
 * the success callback then fills the views, the toolbar menu and the share data. Tapping a
 * document first asks for storage write permission, and the pending document waits in tmpFileUrl
 * and tmpFileName until onRequestPermissionsResult opens it. buildShareDialog offers four
 * platforms and shareImage sends a web link; the video player and the share SDK are released in
 * onPause and onDestroy.
 */
package com.weldanor.app.ui.source;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.source.SourceDetailBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.OfficePlayerActivity;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.view.InitWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zzhoujay.richtext.RichText;

@ContentView(R.layout.fragment_source_detail)
public class SourceDetailFragment extends BaseFragment {
    @ViewID(R.id.videoplayer)
    JzvdStd jzvdStd;
    @ViewID(R.id.content_tv)
    TextView content;
    @ViewID(R.id.industry_tv)
    TextView mIndustryTv;
    @ViewID(R.id.category_tv)
    TextView mCategoryTv;
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;
    @ViewID(R.id.create_at_tv)
    TextView mCreateAtTv;
    @ViewID(R.id.name_tv)
    TextView mNameTv;
    @ViewID(R.id.serviceAreaNameTv)
    TextView serviceAreaNameTv;
    @ViewID(R.id.text_webview)
    WebView text_webview;

    @ViewID(R.id.video_ll)
    LinearLayout video_ll;
    @ViewID(R.id.document_ll)
    LinearLayout document_ll;
    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;
    @ViewID(R.id.ivContact)
    ImageView ivContact;

    /**
     * Source id from the intent extra "id", or 0 when absent. It is used as the request key, the
     * favorites and share id, and inside the share URL.
     */
    private int id;
    private HttpUtil httpUtil;
    /**
     * Loaded item; it starts as an empty bean and is replaced by the success callback.
     */
    private SourceDetailBean.DataBean.ItemBean item;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        id = getIntent().getIntExtra("id", 0);
        // A missing or non-positive id returns the user to MainActivity; getData also checks this
        // and skips the request.
        if (id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The contact icon opens the shared contact dialog. It is wired in this overload,
        // separately from the data setup in onViewCreated(Bundle).
        ivContact.setOnClickListener(clickedView->{
            ContactUtils.dialog(getContext(),"联系我们");
        });
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_details_into);
        setNavigationOnClickListener();
        // The RichText cache directory is set here, before any content is rendered into the
        // content view.
        RichText.initCacheDir(getContext());
        httpUtil = new HttpUtil(getContext());
        item = new SourceDetailBean.DataBean.ItemBean();
        // getData runs on a background thread. It only issues the request from there; the views
        // are filled in the success callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();

        // Error LiveData is bound to the view lifecycle. Each error dismisses the loading dialog,
        // and codes other than 10000 that carry a message also show a toast.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            GlobalDialogManager.getInstance().dismiss();
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }

        });
    }

    private void getData() {
        if (id <= 0) {
            return;
        }
        httpUtil.getSourceDetailData(id, new SuccessBack<SourceDetailBean.DataBean.ItemBean>() {
            @Override
            public void success(SourceDetailBean.DataBean.ItemBean obj) {
                GlobalDialogManager.getInstance().dismiss();
                item = obj;

                mNameTv.setText(obj.getTitle());
                mIndustryTv.setText("行业：" + obj.getIndustry_name());
                mCategoryTv.setText("类别：" + obj.getCategory_name());
                mServiceAreaTv.setText(obj.getArea_info());
                serviceAreaNameTv.setVisibility(View.VISIBLE);
                mCreateAtTv.setText(TimeUtil.formatData(obj.getCreate_at(), "yyyy-MM-dd"));

                // An is_h5 of 1 shows the web view and loads the item URL. Any other value hides
                // it, renders the content field as rich text, and is the only branch that adds
                // document rows.
                if (obj.getIs_h5() == 1) {
                    webview_ll.setVisibility(View.VISIBLE);
                    InitWebView.initWeb(text_webview);
                    /**加载html*/
                    text_webview.loadUrl(obj.getUrl());
                } else {
                    webview_ll.setVisibility(View.GONE);
                    try {
                        // Rendering failures are caught and printed, so the document rows, video,
                        // menu and share data are still set up after a bad content string.
                        RichText.from(obj.getContent()).into(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Each document adds one row, in list order. With a null or empty list, the
                    // document section keeps its layout visibility.
                    if (obj.getDocument() != null && obj.getDocument() != null && obj.getDocument().size() > 0) {
                        document_ll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < obj.getDocument().size(); i++) {
                            addViewDocument(obj.getDocument().get(i).getName(), obj.getDocument().get(i).getUrl());
                        }
                    }
                }

                // The video section is hidden for a null or empty URL; otherwise the player gets
                // the URL with an empty title.
                if(obj.getVideo_url()==null||obj.getVideo_url().isEmpty()){
                    video_ll.setVisibility(View.GONE);
                }else{
                    video_ll.setVisibility(View.VISIBLE);
                    jzvdStd.setUp(obj.getVideo_url(), "", 0);
                }

                // 显示指定菜单资源
                mToolbar.inflateMenu(R.menu.toolbar_menu);

                // Only a favorites flag of 1 changes the toolbar's favorites state; any other
                // value leaves the default.
                if (obj.getIsFavorites() == 1) {
                    mToolbar.changeFavorites(1, false);
                }

                // The share image is the HTTP_WAP string plus SOURCE_ICON_0 when bidding is 0, or
                // SOURCE_ICON_1 otherwise. The share URL is SOURCE_URL with "{id}" replaced, so id
                // 42 puts "42" in place of "{id}".
                setMenuRightEvent("source", id, obj.getTitle(), obj.getContent(), getString(R.string.HTTP_WAP) + (obj.getBidding() == 0 ? ShareTypeConfig.SOURCE_ICON_0 : ShareTypeConfig.SOURCE_ICON_1), ShareTypeConfig.SOURCE_URL.replace("{id}", String.valueOf(id)));
            }
        });
    }

    private void addViewDocument(String title, String url) {
        // The row is inflated with no parent and then appended to document_ll, so rows appear in
        // the order they are added. Each row's click opens its own url and title through
        // loadOffice.
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView textView = view.findViewById(R.id.document_name);
        textView.setText(title);

        view.setOnClickListener(view1 -> {
            loadOffice(url, title);
        });
        document_ll.addView(view);
    }

    /**
     * Pending document while the storage permission request is open; an empty url means nothing is
     * waiting.
     */
    private String tmpFileUrl = "";
    private String tmpFileName = "";

    /**
     * 下载文件
     */
    private void loadOffice(String url, String title) {
        // Without WRITE_EXTERNAL_STORAGE, the document is stored in the tmp fields and the
        // permission is requested with code 1. With the permission granted, OfficePlayerActivity
        // opens at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            tmpFileUrl = url;
            tmpFileName = title;
            ActivityCompat.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            OfficePlayerActivity.actionStart(getContext(), url, title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Opens the stored document only if the first result is granted and a url is
                // pending. An empty results array, as from a cancelled request, falls through to
                // the denial toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!tmpFileUrl.isEmpty()) {
                        OfficePlayerActivity.actionStart(getBaseActivity(), tmpFileUrl, tmpFileName);
                    }
                } else {
                    showToast("你拒绝了权限申请，可能无法下载文件到本地哟！");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player handled the back press itself, for example
        // by leaving full screen, and in that case the screen stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video once the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        // Releases the share SDK tied to the host activity, along with all video players.
        UMShareAPI.get(getBaseActivity()).release();
    }

    @Override
    public void buildShareDialog(String title, String description, String img, String shareUrl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        // The board lists WeChat, WeChat Moments, QQ and Qzone. The click handler maps each board
        // keyword to its SHARE_MEDIA and passes the same title, description, image and link to
        // shareImage; a keyword outside these four does nothing.
        new ShareAction(getActivity()).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN, shareUrl, title, description, img);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, title, description, img);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ, shareUrl, title, description, img);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE, shareUrl, title, description, img);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * Shares a web link with title, description and thumbnail to the given platform.
     */
    private void shareImage(SHARE_MEDIA media, String targetUrl, String title, String description, String imgUrl) {
        // The link is shared as a web card made of the target URL, the title, a thumbnail loaded
        // from imgUrl and the description.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(getContext(), imgUrl));  //缩略图
        web.setDescription(description);//描述
        // The callback shows a toast only on success and on failure, the latter with the error's
        // message. Start and cancel are ignored.
        new ShareAction(getActivity())
                .setPlatform(media)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    /**
                     * @descrption 分享开始的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    /**
                     * @descrption 分享成功的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        showToast("分享成功");
                    }

                    /**
                     * @descrption 分享失败的回调
                     * @param platform 平台类型
                     * @param t 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        showToast("分享失败:" + t.getMessage());
                    }

                    /**
                     * @descrption 分享取消的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to the share SDK
        UMShareAPI.get(getBaseActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

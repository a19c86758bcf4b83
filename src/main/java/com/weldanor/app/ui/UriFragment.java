/*
 * Shows a web page in an X5WebView, with the URL, title and sharing/favourite options all taken
 * from the host activity's intent extras. onViewCreated reads those extras, shows a loading
 * dialog, and starts the page load. It hides the dialog on a fixed timer, then adds the
 * favourite/share toolbar menu only when the extras allow it. A share request reaches the
 * buildShareDialog override, which opens a platform panel; a tap on a platform goes to shareImage,
 * which sends a link card through the Umeng share SDK. The WebView follows the fragment's pause,
 * resume and destroy calls, and activity results are passed on to UMShareAPI.
 */
package com.weldanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.GlobalDialogManager;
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

@ContentView(R.layout.fragment_uri)
public class UriFragment extends BaseFragment {
    @ViewID(R.id.text_webview)
    private X5WebView webView;
    private String url;
    private String title;
    /**
     * Replaced in onViewCreated; if their extras are absent, shareTitle and description fall back
     * to the page title.
     */
    private String shareTitle = "";
    private boolean showContactStatus = false;
    private String shareType = "";
    private boolean isFavorites = false;
    private boolean showFavorites = false;
    /**
     * Stays 0 when the "id" extra is missing, and 0 alone keeps the favourite menu off because
     * that needs id > 0.
     */
    private int id;
    @ViewID(R.id.ivContact)
    ImageView ivContact;
    @ViewID(R.id.showContact)
    LinearLayout showContact;
    private String description = "";
    private String shareUrl = "";
    private String image = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setNavigationOnClickListener();

        // Extras come from the host activity's intent through getIntent(), not from fragment
        // arguments, so the activity must be started with these keys.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("title");
        if (bundle != null) {
            // A missing "showContact" key leaves the contact button hidden further down.
            showContactStatus = bundle.getBoolean("showContact", false);
        }
        setTitle(title);
        // This dialog is closed by the delayed runnable below, not by any page-load callback.
        showLoadingDialogs();
        webView.loadUrl(url);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView.setDrawingCacheEnabled(true);
        // Dismisses the shared GlobalDialogManager dialog after 2 * 1000 = 2000 ms, whether or not
        // the page has finished loading.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                GlobalDialogManager.getInstance().dismiss();
            }
        }, 2 * 1000);
        // These values only feed the toolbar menu and the share card, so they are read after the
        // load has started.
        id = bundle.getInt("id", 0);
        shareTitle = bundle.getString("shareTitle", title);
        shareType = bundle.getString("shareType", "");
        isFavorites = bundle.getBoolean("isFavorites", false);
        showFavorites = bundle.getBoolean("showFavorites", false);
        description = bundle.getString("description", title);
        // Defaults: the link is the HTTP_WAP string resource followed by "/", and the thumbnail is
        // HTTP_WAP followed by ShareTypeConfig.LOGO_ICON.
        shareUrl = bundle.getString("shareUrl", getString(R.string.HTTP_WAP) + "/");
        image = bundle.getString("image", getString(R.string.HTTP_WAP) + ShareTypeConfig.LOGO_ICON);
        // All three must hold; for example, showFavorites true with id 0 or an empty shareType
        // gives no menu at all.
        if (showFavorites && id > 0 && !shareType.isEmpty()) {
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            if (isFavorites) {
                // Marks the item as already a favourite; the company detail screen makes the same
                // call with true as the second argument.
                mToolbar.changeFavorites(1, false);
            }
            setMenuRightEvent(shareType, id, shareTitle, description, image, shareUrl);
        }

        if (showContactStatus) {
            /**
             * 联系我们
             */
            ivContact.setOnClickListener(view -> {
                // The "source" share type uses the ContactUtils.dialog overload that takes a
                // title; every other type uses the plain one.
                if (shareType.equals("source")) {
                    ContactUtils.dialog(getContext(), "联系我们");
                } else {
                    ContactUtils.dialog(getContext());
                }
            });
        } else {
            // Without the flag, the whole contact container is removed from the layout, not just
            // the icon.
            showContact.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the share SDK is released last.
        webView.destroy();
        super.onDestroy();
        UMShareAPI.get(getBaseActivity()).release();
    }

    @Override
    public void onPause() {
        // The WebView is paused before the fragment's own pause and resumed after its resume, so
        // it runs only while the fragment is active.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void buildShareDialog(String shareTitle, String description, String image, String shareUrl) {
        // Panel settings: fixed title text, dark text on a white background, no item background
        // shape, and no page indicator or cancel button.
        ShareBoardConfig config = new ShareBoardConfig();
        //自定义标题的内容
        config.setTitleText("———— 分享到 ————");
        //自定义标题的字体颜色
        config.setTitleTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        //自定义 分享面板整体的背景颜色以及透明度
        config.setShareboardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        //自定义文字的颜色
        config.setMenuItemTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        //顶部按钮无背景
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        //设置指示器是否显示
        config.setIndicatorVisibility(false);
        //ListView底部的“取消分享”的按钮是否显示出来
        config.setCancelButtonVisibility(false);

        // The "hello" text belongs only to this panel action; the content actually shared is the
        // web card built in shareImage.
        new ShareAction(getActivity()).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The platform to share to is chosen by the tapped item's keyword and the
                        // share_media argument is not used; a keyword outside the four cases does
                        // nothing.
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
     * Builds a link card from url, title, a thumbnail loaded from the image string, and
     * description, then shares it straight to the given platform.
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
                        // Only success and error give the user feedback; start and cancel are
                        // ignored.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK gets the results of the platform screens it launched.
        UMShareAPI.get(getBaseActivity()).onActivityResult(requestCode, resultCode, data);

    }
}

/*
 * Shows one product's detail page. onAttach reads the product id from the host intent and falls
 * back to MainActivity when it is not positive. onViewCreated shows a loading dialog and requests
 * the detail. The success callback fills the text views, builds image thumbnails and document rows
 * from JSON arrays, shows either the Jzvd player or a web view for the video, and sets up the
 * toolbar menu with favorite and share data. Errors arrive through an error LiveData. Sharing uses
 * the UMeng share board, and the lifecycle methods pause, reload and destroy the web view and
 * release all players.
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
import com.weldanor.app.bean.enter.ProductItemBean;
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
import com.weldanor.app.utils.TimeUtil;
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

@ContentView(R.layout.fragment_product_detail)
public class ProductDetailFragment extends BaseFragment {
    private HttpUtil httpUtil;
    private int id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the "id" extra, which is 0 when absent.
        id = getIntent().getIntExtra("id", 0);
        // A zero or negative id finishes through App and starts MainActivity.
        if (id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_product_detail);
        setNavigationOnClickListener();
        // The loading dialog is closed through GlobalDialogManager, either in the success callback
        // or in the error observer.
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        httpUtil.getProductDetail(id, new SuccessBack<ProductItemBean.DataBean>() {
            @Override
            public void success(ProductItemBean.DataBean data) {
                GlobalDialogManager.getInstance().dismiss();
                // When data or its item is null, the dialog is already closed and the views stay
                // empty.
                if (data != null && data.getItem() != null) {
                    ProductItemBean.DataBean.ItemBean item = data.getItem();
                    name_tv.setText(item.getName());
                    mCreateAt.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));
                    category_name.setText(item.getCategoryName());
                    // The product content is HTML, and the single-argument Html.fromHtml turns it
                    // into styled text for the TextView.
                    Spanned spanned = Html.fromHtml(item.getContent());
                    content.setText(spanned);

                    if (item.getImage() != null) {
                        // The image field is JSON text for an array of objects, each with "url"
                        // and an optional "url_small".
                        JsonArray list = new Gson().fromJson(item.getImage(), JsonArray.class);
                        if (list != null && list.size() > 0) {
                            image_ll.setVisibility(View.VISIBLE);
                            JsonObject jsonObject;
                            String url;
                            for (int i = 0; i < list.size(); i++) {
                                jsonObject = new Gson().fromJson(list.get(i), JsonObject.class);
                                // Full-size urls go into mPicList in array order, so index i there
                                // matches the thumbnail built with the same i.
                                mPicList.add(jsonObject.get("url").getAsString());
                                // Only the thumbnail step is guarded. An exception reading
                                // "url_small" or adding the view skips that thumbnail and the loop
                                // goes on, but a missing "url" above is not caught.
                                try {
                                    // A missing "url_small" makes get return null, and the full
                                    // url is used for that entry's thumbnail.
                                    url = jsonObject.get("url_small") == null ? null : jsonObject.get("url_small").getAsString();
                                    if (url == null || url.isEmpty()) {
                                        addViewImage(jsonObject.get("url").getAsString(), i);
                                    } else {
                                        addViewImage(url, i);
                                    }
                                } catch (Exception ee) {
                                    ee.getMessage();
                                }
                            }
                        }
                    }
                    if (item.getDocument() != null) {
                        // Each document object must have "name" and "url" strings, and each
                        // becomes one row in document_ll.
                        JsonArray list = new Gson().fromJson(item.getDocument(), JsonArray.class);
                        if (list != null && list.size() > 0) {
                            document_ll.setVisibility(View.VISIBLE);
                            JsonObject jsonObject;
                            for (int i = 0; i < list.size(); i++) {
                                jsonObject = new Gson().fromJson(list.get(i), JsonObject.class);
                                addViewDocument(jsonObject.get("name").getAsString(), jsonObject.get("url").getAsString());
                            }
                        }
                    }

                    // A non-empty videoUrl plays in the Jzvd player, with its poster loaded from
                    // videoUrl plus ".jpg". Otherwise a non-empty videoUrl2 loads in the web view,
                    // and when both are empty both sections are hidden.
                    if (item.getVideoUrl() != null && !item.getVideoUrl().isEmpty()) {
                        video_ll.setVisibility(View.VISIBLE);
                        jzvdStd.setUp(item.getVideoUrl(), "", 0);
                        GlideUtlis.with(getContext(), item.getVideoUrl() + ".jpg", jzvdStd.posterImageView);
                    } else {
                        video_ll.setVisibility(View.GONE);
                        if (item.getVideoUrl2() != null && !item.getVideoUrl2().equals("") && !item.getVideoUrl2().isEmpty()) {
                            webview_ll.setVisibility(View.VISIBLE);
                            // The host activity's window format is set to translucent before the
                            // video page loads in the X5WebView.
                            getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
                            webView.loadUrl(item.getVideoUrl2());
                        } else {
                            webview_ll.setVisibility(View.GONE);
                        }
                    }

                    // The menu is inflated only after the detail arrives, and an isFavorites value
                    // of 1 switches the toolbar to the favorited state.
                    mToolbar.inflateMenu(R.menu.toolbar_menu);
                    if(item.getIsFavorites() == 1) {
                        mToolbar.changeFavorites(1, false);
                    }

                    // The share link replaces "{id}" in PRODUCT_URL with this product's id, so an
                    // id of 42 turns "{id}" into "42". Name, content and litpic become the share
                    // title, description and thumbnail.
                    ProductDetailFragment.this.setMenuRightEvent("product", ProductDetailFragment.this.id, item.getName(), item.getContent(), item.getLitpic(), ShareTypeConfig.PRODUCT_URL.replace("{id}", String.valueOf(ProductDetailFragment.this.id)));
                }
            }
        });

        // The error observer closes the dialog and shows a toast only when the code is not 10000
        // and the message is not empty.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            GlobalDialogManager.getInstance().dismiss();
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
        });

        // The contact icon opens the dialog from ContactUtils.
        ivContact.setOnClickListener(view -> {
            ContactUtils.dialog(getContext());
        });
    }

    /**
     * 产品图片
     */
    @ViewID(R.id.image_ll)
    LinearLayout image_ll;
    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.content_tv)
    TextView content;
    @ViewID(R.id.category_name)
    TextView category_name;
    @ViewID(R.id.create_at_tv)
    TextView mCreateAt;
    //联系我们
    @ViewID(R.id.ivContact)
    ImageView ivContact;
    /**
     * 相关文档
     */
    @ViewID(R.id.document_ll)
    LinearLayout document_ll;
    /**
     * 视频
     */
    @ViewID(R.id.video_ll)
    LinearLayout video_ll;
    @ViewID(R.id.videoplayer)
    JzvdStd jzvdStd;

    @ViewID(R.id.webview_ll)
    LinearLayout webview_ll;
    @ViewID(R.id.text_webview)
    X5WebView webView;

    /**
     * Holds the full-size image urls in display order, and every thumbnail click hands this list
     * to DataUtil.
     */
    private List<String> mPicList = new ArrayList<>();
    private List<String> mDocumentList = new ArrayList<>();


    /**
     * 图片布局
     */
    private void addViewImage(String url, int i) {
        // Builds one thumbnail from a url. Tapping it passes the full list and this thumbnail's
        // index i, so the viewer can start at that image.
        View view = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView imageView = view.findViewById(R.id.img);
        GlideUtlis.with(getContext(), url, imageView);
        view.setOnClickListener(v -> {
            if (mPicList.size() > 0) {
                DataUtil.setData(getActivity(), mPicList, i);
            }
        });
        image_ll.addView(view);
    }

    /**
     * 文档布局
     */
    private void addViewDocument(String name, String url) {
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView name_tv = view.findViewById(R.id.document_name);
        name_tv.setText(name);
        // Appends the file extension taken from the url. A name of "Manual" with a url ending in
        // "a.pdf" shows "Manual.pdf", and a url with no dot adds nothing.
        int lastIndexOf = url.lastIndexOf(".");
        if (lastIndexOf > -1) {
            name_tv.append(url.substring(lastIndexOf));
        }

        // Tapping the row opens UriFragment with the document's url and name as its "url" and
        // "title" extras.
        view.setOnClickListener(view1 -> {
            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", name)
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });
        document_ll.addView(view);

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, and then the
        // fragment does not handle it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The web view is paused and then reloaded, and all Jzvd players are released after
        // super.onPause.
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
        // Tears down the web view, the Jzvd players and the UMShareAPI instance held for the host
        // activity.
        webView.destroy();
        super.onDestroy();
        Jzvd.releaseAllVideos();
        UMShareAPI.get(getBaseActivity()).release();
    }

    @Override
    public void buildShareDialog(final String title, final String content, final String img, final String shareUrl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);//设置点击图标透明色
        config.setIndicatorVisibility(false);//取消提示符
        config.setCancelButtonVisibility(false);//取消"取消"按钮
        new ShareAction(getActivity()).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (snsPlatform.mKeyword) {
                            case "wechat": //微信朋友
                                shareImage(SHARE_MEDIA.WEIXIN, shareUrl, title, content, img);
                                break;
                            case "wxcircle":    //微信朋友圈
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, title, content, img);
                                break;
                            case "qq":  //QQ分享
                                shareImage(SHARE_MEDIA.QQ, shareUrl, title, content, img);
                                break;
                            case "qzone":   //qq空间
                                shareImage(SHARE_MEDIA.QZONE, shareUrl, title, content, img);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * Wraps the link in a UMWeb with the title, the description and a thumbnail built from img,
     * then shares it to one platform. Success and failure each show a toast, and a failure toast
     * includes the error message.
     */
    private void shareImage(SHARE_MEDIA share_media, String shareUrl, String title, String content, String img) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(new UMImage(getContext(), img));
        web.setDescription(content);
        new ShareAction(getActivity()).setPlatform(share_media).withMedia(web)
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
                })
                .share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that a platform's result can reach the share
        // callbacks.
        UMShareAPI.get(getBaseActivity()).onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Shows the detail of one record chosen by the "id" intent extra: onAttach reads the id,
 * onViewCreated requests the record through HttpUtil, and two LiveData observers either report an
 * error or fill the text views and build image and document rows from JSON arrays in the bean. The
 * detail observer also stores the record's mode and hands title, summary, icon and link to
 * setMenuRightEvent. buildShareDialog reads that stored mode to block or open a four-platform
 * share board. Each platform choice goes to shareImage, which sends a link card. onActivityResult
 * and onDestroy pass the result to UMShareAPI and release it.
 */
package com.weldanor.app.ui.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.internal.InternalDetailBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TimeUtil;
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

/**
 * ContentView names the layout that the ViewID-annotated fields below are bound to.
 */
@ContentView(R.layout.fragment_internal_detail)
public class InternalDetailFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view is created, so the id is set before onViewCreated sends
        // the request. A missing extra yields the default 0.
        id = getIntent().getIntExtra("id", 0);
        // Any id of zero or below calls finfish and opens LoginActivity.
        if (id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
        }
    }

    /**
     * The record id is used for the request and the menu event, and it is substituted into the
     * share link.
     */
    private int id = 0;
    private HttpUtil httpUtil;
    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.industry_tv)
    TextView industry_tv;
    @ViewID(R.id.service_area)
    TextView service_area;
    @ViewID(R.id.create_at_tv)
    TextView create_at_tv;
    @ViewID(R.id.unit)
    TextView unit;
    @ViewID(R.id.base_info)
    TextView base_info;
    @ViewID(R.id.size)
    TextView size;
    @ViewID(R.id.funds)
    TextView funds;
    @ViewID(R.id.major)
    TextView major;
    @ViewID(R.id.document_box)
    LinearLayout document_box;
    @ViewID(R.id.document_ll)
    LinearLayout document_ll;
    @ViewID(R.id.image_box)
    LinearLayout image_box;
    @ViewID(R.id.image_ll)
    LinearLayout image_ll;
    @ViewID(R.id.tvPhone)
    TextView tvPhone;
    @ViewID(R.id.ivContact)
    ImageView ivContact;

    /**
     * Holds image URLs in the order they were parsed. Each image row's click handler passes this
     * list and its own index to DataUtil.setData.
     */
    private List<String> mPicList = new ArrayList<>();
    private List<String> mDocumentList = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_details_into);
        setNavigationOnClickListener();
        // Both observers below call GlobalDialogManager dismiss, so the loading state ends on
        // success and on error alike.
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        // The views are filled from getInternalDetailLiveData further down, not inside this
        // callback.
        httpUtil.getInternalDetail(id, new SuccessBack<InternalDetailBean>() {
            @Override
            public void success(InternalDetailBean data) {

            }
        });
        // Shows the server message as a toast only when it is non-empty. An error code of 10001
        // additionally opens LoginActivity.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo != null && restErrorInfo.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
        });
        // Observing with the view lifecycle owner stops delivery once the fragment's view is
        // destroyed.
        httpUtil.getInternalDetailLiveData().observe(getViewLifecycleOwner(), bean -> {
            GlobalDialogManager.getInstance().dismiss();
            name_tv.setText(bean.getTitle());
            industry_tv.setText("行业：" + bean.getIndustryName());
            service_area.setText(bean.getAreaInfo());
            // createAt is rendered by TimeUtil with the "yyyy-MM-dd" pattern.
            create_at_tv.setText(TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd"));
            unit.setText(bean.getUnit());
            base_info.setText(bean.getBaseInfo());
            size.setText(bean.getSize());
            funds.setText(bean.getFunds());
            major.setText(bean.getProfessional());
            tvPhone.setText(bean.getMobile());
            // image holds a JSON array string of objects with a "url" key. For example,
            // [{"url":"a.jpg"},{"url":"b.jpg"}] adds two rows at positions 0 and 1. When the field
            // is null or the array is empty, the image section keeps its layout visibility.
            if (bean.getImage() != null) {
                Gson gson = new Gson();
                JsonArray jsonArray = gson.fromJson(bean.getImage(), JsonArray.class);
                if (jsonArray != null && jsonArray.size() > 0) {
                    image_box.setVisibility(View.VISIBLE);
                    image_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each element is read as a JsonObject so its "url" value can be stored
                        // and then shown.
                        JsonObject jsonObject = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                        mPicList.add(jsonObject.get("url").getAsString());
                        addViewImage(jsonObject.get("url").getAsString(), i);
                    }

                }
            }
            // document is parsed the same way, but each object needs both "name" and "url". Each
            // object becomes one row that opens the link.
            if (bean.getDocument() != null) {
                Gson gson = new Gson();
                JsonArray jsonArray = gson.fromJson(bean.getDocument(), JsonArray.class);
                if (jsonArray != null && jsonArray.size() > 0) {
                    document_box.setVisibility(View.VISIBLE);
                    document_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                        addViewDocument(jsonObject.get("name").getAsString(), jsonObject.get("url").getAsString());
                    }

                }
            }
            // mode is kept in a field because buildShareDialog reads it later. A value of 1
            // selects the member type, the VIP icon and MEMBER_URL, and it disables sharing.
            mode = bean.getMode();
            // The toolbar menu is inflated only once the detail has arrived, so the favourite
            // state and the share data are known at that point.
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            // isFavorites equal to 1 marks the toolbar as already favourited. Any other value
            // leaves the menu as inflated.
            if (bean.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, false);
            }
            // The icon is the HTTP_WAP string followed by the icon path. In the link template,
            // "{id}" is replaced by the record id, so id 42 turns "{id}" into "42".
            setMenuRightEvent(mode == 1 ? "member" : "internal", id,
                    bean.getTitle(),
                    bean.getBaseInfo(),
                    getString(R.string.HTTP_WAP) + (mode == 1 ? ShareTypeConfig.VIP_ICON : ShareTypeConfig.INTERNAL_ICON),
                    (mode == 1 ? ShareTypeConfig.MEMBER_URL : ShareTypeConfig.INTERNAL_URL).replace("{id}", String.valueOf(id)));
        });
        // Tapping the contact icon opens the ContactUtils dialog with the given title.
        ivContact.setOnClickListener(view -> {
            ContactUtils.dialog(getContext(), "联系我们");
        });
    }

    private int mode = 0;

    /**
     * The item is inflated without a parent and appended to image_ll, so rows appear in parse
     * order. The position is captured per row for the preview call.
     */
    private void addViewImage(String imageUrl, int position) {
        View view = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView imageView = view.findViewById(R.id.img);
        GlideUtlis.with(getContext(), imageUrl, imageView);
        view.setOnClickListener(v -> {
            // The click is ignored while the list is empty.
            if (mPicList.size() > 0)
                DataUtil.setData(getActivity(), mPicList, position);
        });
        image_ll.addView(view);
    }

    /**
     * Each document row opens UriFragment in a parent activity and passes the document's url and
     * name as the "url" and "title" extras.
     */
    private void addViewDocument(String name, String url) {
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        ((TextView) view.findViewById(R.id.document_name)).setText(name);
        view.setOnClickListener(v -> {
            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", name)
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });
        document_ll.addView(view);
    }

    /**
     * For mode 1 only a toast is shown and no board opens. Otherwise the method builds a white
     * board with a title and no indicator or cancel button, offering four platforms.
     */
    @Override
    public void buildShareDialog(String title, String content, String img, String url) {
        if (mode == 1) {
            showToast("会员专属不可分享");
            return;
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));

        //设置背景色
        config.setShareboardBackgroundColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        //设置九宫格每个Item的文字颜色
        config.setMenuItemTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_3d3d3d));
        //设置九宫格每个Item的背景样式，只支持两种：选择BG_SHAPE_CIRCULAR为圆形 ，BG_SHAPE_NONE为无背景选择
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        //设置分享面板是否显示指示器
        config.setIndicatorVisibility(false);
        //设置取消按钮的显示与隐藏
        config.setCancelButtonVisibility(false);
        new ShareAction(getActivity()).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Maps the clicked board item's keyword back to its SHARE_MEDIA value and
                        // shares the same title, content, image and link. An unmatched keyword
                        // does nothing.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN, url, title, content, img);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, url, title, content, img);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ, url, title, content, img);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE, url, title, content, img);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * Builds a web link card with title, description and a thumbnail loaded from the image URL,
     * then shares it directly to the chosen platform.
     */
    private void shareImage(SHARE_MEDIA platform, String url, String title, String content, String imgeUrl) {
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(new UMImage(getContext(), imgeUrl));
        umWeb.setDescription(content);
        new ShareAction(getActivity())
                .setPlatform(platform)
                .withMedia(umWeb)
                .setCallback(new UMShareListener() {
                    //分享开始的回调
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    //分享成功的回调
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // A toast is shown only for a successful share. Start and cancel produce
                        // no feedback.
                        showToast("分享成功");
                    }

                    //分享失败的回调
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // The failure toast appends the throwable's message to the fixed text.
                        showToast("分享失败:" + t.getMessage());
                    }

                    //分享取消的回调
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .share();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share API's resources for the hosting activity when the fragment is
        // destroyed.
        UMShareAPI.get(getBaseActivity()).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the share callbacks above can complete after
        // the platform app returns.
        UMShareAPI.get(getBaseActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Loads and shows one task's details for the id passed in the hosting intent, and lets the user
 * act on it through a status button, image and document rows, and toolbar favorite and share
 * actions. onViewCreated(Bundle) registers the LiveData observers and click listeners once;
 * onResume calls getTaskContent on every resume, which clears the menu, attachment rows and
 * picture list before requesting, so the detail observer refills from empty. The observer stores
 * the reply in itemBean and teamBean, which the status click handler and quotePrice later read to
 * choose between the quote dialog, the enter dialog and the task log screen. Sharing goes through
 * the Umeng share SDK in buildShareDialog and shareImage.
 */
package com.weldanor.app.ui.task;

import android.content.Context;
import android.content.DialogInterface;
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
import com.weldanor.app.bean.internal.TaskDetailBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.dialog.TaskDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.enter.MyEnterActivity;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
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

@ContentView(R.layout.fragment_task_detail)
public class TaskDetailFragment extends BaseFragment {

    @ViewID(R.id.name_tv)
    TextView name_tv;

    @ViewID(R.id.industry_tv)
    TextView industry_tv;

    @ViewID(R.id.service_area)
    TextView service_area;

    @ViewID(R.id.create_at_tv)
    TextView create_at_tv;

    @ViewID(R.id.status)
    TextView statusTv;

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

    @ViewID(R.id.image_ll)
    LinearLayout image_ll;

    @ViewID(R.id.image_box)
    LinearLayout image_box;

    @ViewID(R.id.document_ll)
    LinearLayout document_ll;

    @ViewID(R.id.price)
    TextView priceTv;

    @ViewID(R.id.document_box)
    LinearLayout document_box;

    @ViewID(R.id.end_date)
    TextView endDateTv;

    @ViewID(R.id.ivContact)
    ImageView ivContact;

    @ViewID(R.id.tvPhone)
    TextView tvPhone;

    private HttpUtil httpUtil;
    /**
     * Task id from the intent's id extra, 0 when absent; it keys the detail request and replaces
     * {id} in the share URL.
     */
    private int id = 0;
    /**
     * Image URLs in display order; each image row keeps its own index into this list, so it is
     * cleared together with image_ll before every reload.
     */
    private List<String> mPicList = new ArrayList<>();
    private List<String> mDocumentList = new ArrayList<>();
    /**
     * Starts as an empty bean and is replaced by each detail reply; the status click and
     * quotePrice read whatever was loaded last.
     */
    private TaskDetailBean.DataBean.ItemBean itemBean = new TaskDetailBean.DataBean.ItemBean();
    /**
     * Team list from the reply; while it is empty a status-1 click shows the enter dialog instead
     * of the quote dialog.
     */
    private List<TaskDetailBean.DataBean.TeamBean> teamBean = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MyTaskFragment passes this id when opening the screen; a missing or non-positive id
        // calls App.getInitialize().finfish() and opens the login screen.
        id = getIntent().getIntExtra("id", 0);
        if (id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_details_into);
        setNavigationOnClickListener();
        // The loading dialog is shown only here, so later reloads from onResume run without it,
        // while both observers still dismiss it.
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        // Same handling as the task log list: any code other than 10000 with a message becomes a
        // toast, and code 10001 also opens login.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), errorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            //如果走了这里，说明服务端调用出错
            if (errorInfo != null) {
                if (errorInfo.code != 10000) {
                    if (!TextUtils.isEmpty(errorInfo.message)) {
                        showToast(errorInfo.message);
                    }
                }
            }
            if (errorInfo != null) {
                if (errorInfo.code == 10001) {
                    IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
                }
            }
        });
        // Each detail reply fills the text fields, rebuilds the image and document rows, sets
        // price, end date and status button, then inflates the toolbar menu and wires sharing to
        // this task.
        httpUtil.getTaskDetailLiveData().observe(getViewLifecycleOwner(), data -> {
            GlobalDialogManager.getInstance().dismiss();
            itemBean = data.getData().getItem();
            teamBean = data.getData().getTeam();
            name_tv.setText(itemBean.getTitle());
            industry_tv.setText("行业：" + itemBean.getIndustryName());
            service_area.setText(itemBean.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(itemBean.getCreateAt(), "yyyy-MM-dd"));
            unit.setText(itemBean.getUnit());
            base_info.setText(itemBean.getBaseInfo());
            size.setText(itemBean.getSize());
            funds.setText(itemBean.getFunds());
            major.setText(itemBean.getProfessional());
            tvPhone.setText(itemBean.getMobile());
            // The image field holds a JSON array of objects with a url key; for [{url: a}, {url:
            // b}] mPicList becomes [a, b] and the second row is built with index 1, so tapping it
            // opens the preview at b.
            if (itemBean.getImage() != null) {
                JsonArray jsonArray = new Gson().fromJson(itemBean.getImage(), JsonArray.class);
                if (jsonArray != null) {
                    if (jsonArray.size() > 0) {
                        image_box.setVisibility(View.VISIBLE);
                        image_ll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                            mPicList.add(jsonObject.get("url").getAsString());
                            addViewImage(jsonObject.get("url").getAsString(), i);
                        }
                    }
                }
            }
            // Documents use the same array form, but each object also needs a name, shown as the
            // row label and passed as the viewer title.
            if (itemBean.getDocument() != null) {
                JsonArray jsonArray = new Gson().fromJson(itemBean.getDocument(), JsonArray.class);
                if (jsonArray != null) {
                    if (jsonArray.size() > 0) {
                        document_box.setVisibility(View.VISIBLE);
                        document_ll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                            addViewDocument(jsonObject.get("name").getAsString(), jsonObject.get("url").getAsString());
                        }
                    }
                }
            }
            // The price loses .00 and then .0 before 万元 (ten-thousand yuan) is appended, so 12.00
            // shows as 12 and 3.0 as 3.
            priceTv.setText(getString(R.string.text_best_price) + itemBean.getPrice().replace(".00", "").replace(".0", "") + "万元");
            endDateTv.setText(getString(R.string.text_end_date) + TimeUtil.formatData(itemBean.getEndDate(), "yyyy-MM-dd"));
            // Status 1 uses text_task_want when logid is 0 or less and text_task_have otherwise; 2
            // greys the button; 3 greys it when logid is 0 and turns it blue otherwise; 4 only
            // changes the text; other statuses leave the button as it was.
            if (itemBean.getStatus() == 1) {
                if (itemBean.getLogid() <= 0) {
                    statusTv.setText(getString(R.string.text_task_want));
                } else {
                    statusTv.setText(getString(R.string.text_task_have));
                }
            } else if (itemBean.getStatus() == 2) {
                statusTv.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                statusTv.setText(getString(R.string.text_task_select));
            } else if (itemBean.getStatus() == 3) {
                if (itemBean.getLogid() == 0) {
                    statusTv.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    statusTv.setText(getString(R.string.text_task_over));
                } else {
                    statusTv.setBackgroundColor(getResources().getColor(R.color.color_ff0174d9));
                    statusTv.setText(getString(R.string.text_task_result));
                }
            } else if (itemBean.getStatus() == 4) {
                statusTv.setText(getString(R.string.text_task_down));
            }
            //设置右侧收藏和分享按钮的点击事件
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            // The menu was cleared in getTaskContent, so inflating on each reply adds it once; a
            // favorites flag of 1 marks the favorite item, and sharing gets the task's title, base
            // info, icon URL and detail URL.
            if (itemBean.getIsFavorites() == 1) {
                mToolbar.changeFavorites(1, false);
            }

            //分享
            setMenuRightEvent("task",id, itemBean.getTitle(), itemBean.getBaseInfo(), getString(R.string.HTTP_WAP) + ShareTypeConfig.TASK_ICON,
                    ShareTypeConfig.TASK_URL.replace("{id}",String.valueOf(id)));

        });

        // The token is checked at tap time, sending a signed-out user to login with a back extra
        // naming this fragment.
        statusTv.setOnClickListener(v -> {
            String token = SharedPreferencesUtil.getString("token");
            if (token == null || token.isEmpty()) {
                IntentBuilder.Builder(getContext(), LoginActivity.class)
                        .putExtra("back", "TaskDetailFragment")
                        .startActivity();
            } else {
                // Only statuses 1 and 3 react: status 1 opens the enter dialog when no team came
                // back and the quote dialog otherwise; status 3 with a nonzero logid opens
                // TaskLogFragment with the item's own id.
                if (itemBean.getStatus() == 1) {
                    if (teamBean.size() == 0) {
                        tipsFunc();
                    }else {
                        quotePrice();
                    }
                } else if (itemBean.getStatus() == 3) {
                    if (itemBean.getLogid() != 0) {
                        IntentBuilder.Builder()
                                .putExtra("id", itemBean.getId())
                                .startParentActivity(getActivity(), TaskLogFragment.class, true);
                    }
                }
            }
        });
        ivContact.setOnClickListener(view -> {
            ContactUtils.dialog(getContext(),"联系我们");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here redraws the screen each time the fragment resumes, including the return
        // from the enter, log or document screens.
        getTaskContent();
    }

    private void getTaskContent() {
        // Clearing the menu and both row containers first keeps the observer's inflateMenu and
        // addView calls from piling up duplicates on repeated loads.
        mToolbar.getMenu().clear();
        document_ll.removeAllViews();
        image_ll.removeAllViews();
        mPicList.clear();
        httpUtil.getTaskDetail(id, new SuccessBack<TaskDetailBean>() {
            @Override
            public void success(TaskDetailBean taskDetailBean) {

            }
        });
    }

    /**
     * 显示报价的弹框
     */
    private void quotePrice() {
        TaskDialog.Builder dialog = new TaskDialog.Builder(getContext(), getActivity());
        dialog.setTitle(getString(R.string.text_task_title));
        dialog.setItemData(itemBean);
        dialog.setTeamData(teamBean);
        // With a positive logid only a 我知道了 (got it) button closes the dialog; otherwise the 立即报价
        // (quote now) button closes it and reloads the detail so the status button is redrawn from
        // fresh data.
        if (itemBean.getLogid() > 0) {
            dialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setPositiveButton("立即报价", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getTaskContent();
                }
            });
        }
        dialog.create().show();
    }

    /**
     * 立即入驻的弹框
     */
    private void tipsFunc() {
        // Offers the enter flow when the user has no team: 立即入驻 (enter now) opens MyEnterActivity
        // with enterType 1, and cancel only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.text_task_tips));
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("立即入驻",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        IntentBuilder.Builder(getContext(), MyEnterActivity.class)
                                .putExtra("enterType", 1).startActivity();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void addViewImage(String url, int i) {
        // Inflated with a null parent and appended to image_ll; the index i captured by the click
        // lambda opens the picture preview at that position of mPicList, skipped when the list is
        // empty.
        View view = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView img = (AppCompatImageView) view.findViewById(R.id.img);
        GlideUtlis.with(getContext(), url, img);
        view.setOnClickListener(view1 -> {
            if (mPicList.size() > 0) {
                DataUtil.setData(getActivity(), mPicList, i);
            }
        });
        image_ll.addView(view);
    }

    private void addViewDocument(String name, String url) {
        // Each document row opens UriFragment with the document's url and its name as the title.
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView document_name = (TextView) view.findViewById(R.id.document_name);
        document_name.setText(name);
        view.setOnClickListener(view1 -> {
            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", name)
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });
        document_ll.addView(view);
    }

    /**
     * 弹出分享dialog
     */
    @Override
    public void buildShareDialog(String title, String desc, String logo, String url) {
        // Styles the share board without indicator or cancel button, lists four platforms and, on
        // a pick, maps the board keyword back to the same platform for shareImage.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("———— 分享到 ————");
        config.setTitleTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setShareboardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        config.setMenuItemTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_3d3d3d));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);

        new ShareAction(getActivity())
                .withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A keyword matching no case falls through the switch and shares nothing.
                        switch (snsPlatform.mKeyword) {
                            case "wechat":
                                shareImage(SHARE_MEDIA.WEIXIN,url, title, desc, logo);
                                break;
                            case "wxcircle":
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE,url, title, desc, logo);
                                break;
                            case "qq":
                                shareImage(SHARE_MEDIA.QQ,url, title, desc, logo);
                                break;
                            case "qzone":
                                shareImage(SHARE_MEDIA.QZONE,url, title, desc, logo);
                                break;
                        }
                    }
                }).open(config);
    }

    /**
     * 第三方分享
     */
    private void shareImage(SHARE_MEDIA shareMedia, String shareUrl, String content, String desc, String url) {
        // Arguments arrive as (platform, url, title, desc, logo), so shareUrl is the page link,
        // content the title and url the thumbnail image.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(content);//标题
        web.setThumb(new UMImage(getContext(), url));  //缩略图
        web.setDescription(desc);//描述

        new ShareAction(getActivity()).setPlatform(shareMedia).withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    // Only success and error give feedback, as toasts; start and cancel are
                    // ignored.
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
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK instance obtained for the host activity.
        UMShareAPI.get(getBaseActivity()).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so callbacks from platforms opened by
        // ShareAction can complete.
        UMShareAPI.get(getBaseActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * User-centre screen: it combines a profile header, a pull-to-refresh menu list and a QR scan
 * entry. onAttach creates the shared HttpUtil and checks the stored token, then either opens login
 * or requests the profile. Observers on HttpUtil's LiveData fill the header, store the user id and
 * rong token in App, and show errors or an offline panel. Menu taps are routed by comparing the
 * tapped title with string resources, leading to other screens, the version check or cache
 * clearing. The hasGo flag keeps the login screen from being opened more than once until a
 * pull-to-refresh resets it.
 */
package com.weldanor.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.home.CaptureResultFragment;
import com.weldanor.app.ui.internal.InternalActivity;
import com.weldanor.app.ui.task.MyTaskFragment;
import com.weldanor.app.ui.ucenter.ContactFragment;
import com.weldanor.app.ui.ucenter.CostEstimateActivity;
import com.weldanor.app.ui.ucenter.FeedbackActivity;
import com.weldanor.app.ui.ucenter.MessageListActivity;
import com.weldanor.app.ui.ucenter.MyFavActivity;
import com.weldanor.app.ui.ucenter.UserHeaderView;
import com.weldanor.app.utils.ClearCacheUtlis;
import com.weldanor.app.utils.DialogUtil;
import com.weldanor.app.utils.DrawableHelper;
import com.weldanor.app.utils.FileUtils;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.utils.VersionUpDialog;
import com.weldanor.app.widget.Lists;
import com.weldanor.app.widget.recyclerview.SuperRefreshManager;
import com.weldanor.app.zxing.android.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_ucenter)
public class UcenterPageFragment extends BaseFragment {
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    private UserHeaderView userHeaderView;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    /**
     * Created in onAttach, so it exists before either onViewCreated registers observers on it. All
     * profile, version and error results arrive through its LiveData.
     */
    private HttpUtil httpUtil;

    private SuperRefreshManager mSuperRefreshManager;
    private UcenterAdapter ucenterAdapter;
    private String token;
    /**
     * Set when the login screen is opened, either from onAttach or from an error with code 10001,
     * so these paths open it only once. It is cleared again on pull-to-refresh.
     */
    private boolean hasGo = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The loading dialog started here is closed by the profile observer or the error observer
        // once the request answers.
        showLoadingDialogs();
        httpUtil = new HttpUtil(context);
        token = SharedPreferencesUtil.getString("token");
        // A null or empty stored token counts as logged out.
        if (token == null || token.isEmpty()) {
            if (!hasGo) {
                hasGo = true;
                IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
            }
        } else {
            // The token is copied into App before the profile request is made. The profile arrives
            // later through getUcenterLiveData.
            App.getInitialize().setToken(token);
            httpUtil.findByToken();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus is registered only between onStart and onStop, so header click events reach
        // onClick only while the fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The header holder is built here and later added to the adapter in the two-argument
        // onViewCreated, which needs it to already exist. The receiver registered here is removed
        // in onDestroy.
        userHeaderView = UserHeaderView.createViewHolder(getContext());
        IntentFilter updateUserInfoRecevier = new IntentFilter("update_user_info");
        getActivity().registerReceiver(broadcastReceiver, updateUserInfoRecevier);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        httpUtil.getUcenterLiveData().observe(getViewLifecycleOwner(), bean -> {
            GlobalDialogManager.getInstance().dismiss();
            if (bean != null) {
                userHeaderView.setValue(bean);
                // The user id is stored only when it is positive, and the rong token only when it
                // is non-empty, so otherwise the earlier values stay in App.
                if (bean.getUserId() > 0) {
                    App.userId = String.valueOf(bean.getUserId());
                }
                if (bean.getRongToken() != null && !bean.getRongToken().isEmpty()) {
                    App.rongtoken = bean.getRongToken();
                }
            } else {
                // A null profile closes this screen and clears the header.
                onBackPressed();
                userHeaderView.setValue(null);
            }
        });

        // Observer callbacks run only once the view lifecycle is started, which is after this
        // method has assigned mSuperRefreshManager below.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            dissdNetLoadingDialogs();
            if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
                // Code 10001 sends the user to login at most once per hasGo reset. Code -1 swaps
                // the menu area for the offline panel if that panel is still hidden.
                if (restErrorInfo.code == 10001 && !hasGo) {
                    hasGo = true;
                    IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                }
            }
            mSuperRefreshManager.finishRefresh();
            if (restErrorInfo != null && restErrorInfo.code == -1 && net_off_fl.getVisibility() == View.GONE) {
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
        });

        // The retry button reverses the offline swap and then asks the refresh manager to refresh
        // again.
        btn_empty_refresh.setOnClickListener(view1 -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            mSuperRefreshManager.autoRefresh();
        });

        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        ucenterAdapter = new UcenterAdapter(R.layout.adapter_ucenter_item);
        mSuperRefreshManager.setAdapter(ucenterAdapter);
        // Clearing hasGo lets a later 10001 error open login again. The refresh indicator is
        // closed right away rather than when the response arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            hasGo = false;
            httpUtil.findByToken();
            mSuperRefreshManager.finishRefresh();
            mSuperRefreshManager.finishLoadmore();
        });
        // The menu rows are the titles from R.array.array_user. The adapter matches each row's
        // icon by position, so that array's order must follow the icons list.
        ucenterAdapter.setNewData(Lists.newArrayList(getResources().getStringArray(R.array.array_user)));
        ucenterAdapter.addHeaderView(userHeaderView.itemView);

        ucenterAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // The token is read again on every tap because a login may have happened since
            // onAttach. Without one, every item except clear cache, version update and
            // instructions leads to login.
            token = SharedPreferencesUtil.getString("token");
            String item = ucenterAdapter.getData().get(position);
            if ((token == null || token.isEmpty()) && !TextUtils.equals(item, getString(R.string.text_clear_the))
                    && !TextUtils.equals(item, getString(R.string.text_version_updating)) && !TextUtils.equals(item, getString(R.string.text_instructions))) {
                IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                return;
            }
            // Routing compares the tapped text with string resources, so the row's position in the
            // array does not matter here.
            if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_infor_publish))) {
                IntentBuilder.Builder(getContext(), InternalActivity.class).startActivity();
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_cost_estimate))) {
                IntentBuilder.Builder(getContext(), CostEstimateActivity.class).startActivity();
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_message_into))) {
                IntentBuilder.Builder(getContext(), MessageListActivity.class).startActivity();
            }else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_contact))) {
                IntentBuilder.Builder().startParentActivity(getActivity(), ContactFragment.class, true);
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_clear_the))) {
                // The view passed in is the tapped row, so content_tv is that row's size label.
                resultCache((TextView) view.findViewById(R.id.content_tv));
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_feedback))) {
                IntentBuilder.Builder(getContext(), FeedbackActivity.class).startActivity();
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_version_updating))) {
                versionUpdating();
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_instructions))) {
                // The instructions item opens a web page built from the HTTP_WAP string plus
                // "/treaty.html?type=P0002", using the instructions title.
                String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0002";
                IntentBuilder.Builder().putExtra("url", url).putExtra("title", getString(R.string.text_instructions)).startParentActivity(getActivity(), UriFragment.class, true);
            } else if (TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_my_fav))) {
                IntentBuilder.Builder(getContext(), MyFavActivity.class).startActivity();
            } else if(TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_my_fav))) {
                IntentBuilder.Builder(getContext(), MyFavActivity.class).startActivity();
            } else if(TextUtils.equals(ucenterAdapter.getData().get(position), getString(R.string.text_log))){
                IntentBuilder.Builder().startParentActivity(getActivity(), MyTaskFragment.class, true);
            }
        });

        // Compares the server's version code with the installed one. For example, installed 12 and
        // server 13 shows the download dialog, which saves weldanor.apk under the external cache's
        // "weldanor" folder. Server 12, or no data at all, shows the "already the latest version"
        // dialog with the current version name.
        httpUtil.getVersionUpdatingsDataLiveData().observe(getViewLifecycleOwner(), data -> {
            int code = App.getVersionCode();
            String versionName = App.getVersionName();
            if (data != null && data.getCode() > code) {
                VersionUpDialog dialog = new VersionUpDialog(getContext());
                String path = getContext().getExternalCacheDir() + "/weldanor";
                FileUtils.createNewFile(path);
                dialog.showUpdaloadDialog(data.getDownloadUrl(), path, "weldanor.apk", data.getForce(), data.getRemark(), data.getVersion());
            } else {
                InteractionDialog dialog = new InteractionDialog(getContext());
                dialog.setLeftBtnText(getResources().getString(R.string.btn_cancel));
                dialog.setRightBtnText(getResources().getString(R.string.btn_confirm));
                dialog.setMessageText("您已经是最新版：" + versionName);
                dialog.setTitle("版本更新");
                dialog.setOnRightListener(v -> {
                    dialog.dismiss();
                });
                dialog.show();
            }
        });
    }

    /**
     * Only starts the request; the result is handled by the version observer registered in
     * onViewCreated.
     */
    private void versionUpdating() {
        httpUtil.versionUpdatings();
    }

    /**
     * 清理缓存
     */
    private void resultCache(TextView view) {
        // If reading the cache size throws, the length stays 0 and the "already clean" toast is
        // shown. Only sizes above 1 offer the confirm dialog.
        long lenght = 0;
        try {
            lenght = ClearCacheUtlis.getTotalLongSize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lenght > 1L) {
            DialogUtil.createDialogView(getBaseActivity(), R.string.text_clear_the, R.string.text_clear_the_msg, null, R.string.btn_cancel, (dialog, which) -> {
                // Clearing runs on a background thread after the user confirms.
                new Thread(() -> {
                    ClearCacheUtlis.clearAllCache(getContext());
                }).start();
            }, R.string.btn_confirm);
        } else {
            showToast(getString(R.string.text_clear_the_clean));
        }

        // Posted on a header view only to get a delayed call on the UI thread. After 4 seconds the
        // list is rebound so the cache row re-reads the size. This happens whether or not the user
        // confirmed.
        userHeaderView.mPhone.postDelayed(() -> {
            ucenterAdapter.notifyDataSetChanged();
        }, 4000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Matches the registerReceiver call in the one-argument onViewCreated.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Binds the menu titles. Each row's left icon is picked by its index in the data, so icons
     * needs at least as many entries as R.array.array_user; there are eight.
     */
    class UcenterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        protected List<Integer> icons = Lists.newArrayList(
                R.mipmap.ucenter_contactus,
                R.mipmap.text_log,
                R.mipmap.my_fav,
                R.mipmap.icon_cost_estimate,
                R.mipmap.ucenter_message,
                R.mipmap.ucenter_clean,
                R.mipmap.ucenter_updating,
                R.mipmap.ucenter_readme
        );

        public UcenterAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            // The layout position counts the header row, so the header count is subtracted. With
            // one header, the first menu row is at layout position 1, which gives index 0 and the
            // ucenter_contactus icon.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            TextView title = helper.itemView.findViewById(R.id.title);
            TextView content = helper.itemView.findViewById(R.id.content_tv);
            // The left drawable is the row icon and the right drawable is the shared arrow.
            title.setCompoundDrawables(DrawableHelper.getDrawableWithBounds(UcenterPageFragment.this.getContext(), icons.get(position)), null, DrawableHelper.getDrawableWithBounds(UcenterPageFragment.this.getContext(),
                    R.mipmap.ucenter_back), null);
            title.setText(item);
            // Rows are recycled, so every branch sets the label's visibility and text again. The
            // cache size is recalculated on each bind, which is what the delayed
            // notifyDataSetChanged relies on.
            if (TextUtils.equals(item, getString(R.string.text_clear_the))) {
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                try {
                    String size = ClearCacheUtlis.getTotalCacheSize(UcenterPageFragment.this.getContext());
                    content.setText(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                content.setPadding(0, 0, Utils.dip2px(28), 0);
            } else if (TextUtils.equals(item, getString(R.string.text_version_updating))) {
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                content.setText("v " + App.getVersionName());
            } else if (TextUtils.equals(item, getString(R.string.text_instructions))) {
                content.setPadding(0, 0, Utils.dip2px(28), Utils.dip2px(30));
            } else {
                if (content.getVisibility() == View.VISIBLE) {
                    content.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 用户信息更新广播，收到后重新获取用户信息
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            httpUtil.findByToken();
        }
    };


    /**
     * POSTING mode runs this on the thread that posted the event. Only the "scan" button type is
     * handled. Request code 1 here must match the case in onRequestPermissionsResult.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(UserHeaderView.ItemHolderClickEvent event) {
        if (event != null) {
            String btnType = event.btnType;
            switch (btnType) {
                case "scan": {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        goScan();
                    }
                }
                break;
            }
        }
    }

    /**
     * Checks the login state before scanning. The callback state "success" opens CaptureActivity
     * for a result, and any other state opens login. The loading dialog shown here is closed in
     * onActivityResult.
     */
    private void goScan() {
        showLoadingDialogs();
        httpUtil.findByToken(new SuccessBack<String>() {
            @Override
            public void success(String state) {
                if (state.equals("success")) {
                    Intent intent = new Intent(UcenterPageFragment.this.getContext(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                } else {
                    IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty results array counts as a denial. On denial the loading dialog is
                // closed and a toast explains that scanning may not work.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    GlobalDialogManager.getInstance().dismiss();
                    showToast("你拒绝了权限申请，可能无法打开相机扫码哟！");
                }
            }
        }
    }

    /**
     * Request code for the scanner. The two keys are the extras read from the scanner's result
     * intent.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed before checking the request code, so the dialog from goScan closes whatever
        // the scan outcome.
        GlobalDialogManager.getInstance().dismiss();
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                    // Non-empty decoded text is passed as the "sign" extra to
                    // CaptureResultFragment. Empty text shows a "no QR code data recognised"
                    // toast.
                    if (!content.isEmpty()) {
                        IntentBuilder.Builder().putExtra("sign", content).startParentActivity(getActivity(), CaptureResultFragment.class, true);
                    } else {
                        showToast("未识别二维码数据");
                    }
                }
            }
        }
    }
}

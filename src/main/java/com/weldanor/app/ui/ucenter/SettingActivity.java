/*
 * Settings screen that sends a user with no stored token to login, asks HttpUtil for the account
 * by token, and wires its cards to the profile, password, agreement and privacy pages. Logout and
 * account cancellation both go through the shared confirm dialog. Logout clears local state
 * through disableRongIM and opens login at once. Cancellation instead waits for the result on the
 * cancel LiveData, then does the same cleanup, calls App's finfish and opens login. Errors from
 * HttpUtil arrive on an error LiveData that shows a toast and may route to login.
 */
package com.weldanor.app.ui.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.callback.EmptyBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.gyf.immersionbar.ImmersionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_setting_layout)
public class SettingActivity extends BaseActivity {

    private HttpUtil httpUtil;
    @ViewID(R.id.out_login_bt)
    Button out_login_bt;
    @ViewID(R.id.change_password_cv)
    CardView mCardView;
    @ViewID(R.id.text_cancel)
    CardView textCancel;
    @ViewID(R.id.user_infor_cv)
    CardView mUserInfor;
    @ViewID(R.id.text_privacy)
    CardView textPrivacy;

    @ViewID(R.id.text_agreement)
    CardView textAgreement;

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so coming back to this screen after the token has been cleared
        // also redirects to login; a stored token is handed to App's initialized object.
        String token = SharedPreferencesUtil.getString("token");
        if (token != null && !token.isEmpty()) {
            App.getInitialize().setToken(token);
        } else {
            IntentBuilder.Builder(this, LoginActivity.class).startActivity();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_setting);

        // One HttpUtil per screen; it must exist before the listeners and observers below use it,
        // and its LiveData are observed with this activity as owner.
        httpUtil = new HttpUtil(this);

        httpUtil.findByToken();

        mUserInfor.setOnClickListener(view -> {
            IntentBuilder.Builder(getContext(), UserInforActivity.class).startActivity();
        });

        mCardView.setOnClickListener(view -> {
            IntentBuilder.Builder(getContext(), ChangePasswordActivity.class).startActivity();
        });

        // 注销
        textCancel.setOnClickListener(view -> {
            dialog("注销账户", getResources().getString(R.string.user_cancel_message), () -> {
                HashMap<String, String> map = new HashMap<>();
                // Sends an empty parameter map; the outcome is handled through getCancelLiveData
                // below, not here.
                httpUtil.userCancel(map);
            });
        });

        out_login_bt.setOnClickListener(view -> {
            dialog("退出登录", "您确定要退出登录吗?", () -> {

                // Local session state is dropped before login opens, and no server call is made on
                // this path.
                disableRongIM();

                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            });
        });

        textAgreement.setOnClickListener(view -> {
            // Both legal links use the same page under the HTTP_WAP base and differ only in the
            // type query value; the fragment receives url and title as extras.
            String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0001";

            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", getString(R.string.text_protocol))
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });
        textPrivacy.setOnClickListener(view -> {
            String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0005";

            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", getString(R.string.text_protocol))
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });

        // Fires after userCancel answers, so local cleanup for a cancelled account waits for the
        // server, unlike logout.
        httpUtil.getCancelLiveData().observe(this, cancelResult -> {

            disableRongIM();

            App.getInitialize().finfish();
            IntentBuilder.Builder(this, LoginActivity.class).startActivity();
        });

        httpUtil.getErrorLiveData().observe(this, RestErrorInfo -> {
            // A null info is ignored, and code 10000 or an empty message shows no toast; code
            // 10001 also opens login, while other codes only show a toast.
            if (RestErrorInfo != null && RestErrorInfo.code != 10000 && !TextUtils.isEmpty(RestErrorInfo.message))
                showToast(RestErrorInfo.message);

            if (RestErrorInfo != null && RestErrorInfo.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }
        });
    }

    /**
     * Preferences are cleared first, then the IM connection is closed and logged out, and the
     * cached rongtoken is emptied.
     */
    private void disableRongIM() {
        SharedPreferencesUtil.clean();
        RongIM.getInstance().disconnect();
        RongIMClient.getInstance().logout();
        App.rongtoken = "";
        // Quiet hours start at 00:00:00 and span 24*60-1 = 1439 minutes, reaching the last minute
        // of the day; both callback outcomes are ignored.
        RongIM.getInstance().setNotificationQuietHours("00:00:00", 24 * 60 - 1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Only the right (confirm) button runs the action, and the dialog is dismissed after the
     * action returns; no listener is set on the left button here.
     */
    private void dialog(String title, String mesage, EmptyBack back) {
        InteractionDialog dialog = new InteractionDialog(getContext());
        dialog.setLeftBtnText(getResources().getString(R.string.btn_cancel));
        dialog.setRightBtnText(getResources().getString(R.string.btn_confirm));
        dialog.setMessageText(mesage);
        dialog.setTitle(title);
        dialog.setOnRightListener(view -> {
            back.success();
            dialog.dismiss();
        });
        dialog.show();
    }
}

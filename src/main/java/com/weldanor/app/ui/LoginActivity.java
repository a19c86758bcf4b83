/*
 * Signs a user in by phone number and password and links the session to RongIM. login first runs
 * attemptLogin, which checks the phone pattern and password length and saves both in fields. It
 * then clears the stored token and sends the request through HttpUtil. On code 10000 it broadcasts
 * update_user_info, stores the user fields in shared preferences and on App, connects to RongIM
 * and closes. The screen also offers a one-time user agreement, links to the register and
 * forgot-password flows, and back navigation that may open MainActivity.
 */
package com.weldanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.login.LoginData;
import com.weldanor.app.dialog.UserAgreementDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 登陆
 *
 */
@ContentView(R.layout.activity_login_layout)
public class LoginActivity extends BaseActivity {
    /**
     * Broadcast with update=success after a successful login so other screens can refresh user
     * data.
     */
    public static final String action = "update_user_info";
    /**
     * Read from START_PAGE with a default of true, so a device that has never stored the key sees
     * the agreement dialog.
     */
    boolean firstStart;
    SharedPreferences sp;
    private HttpUtil httpUtil;
    @ViewID(R.id.bt_forget_password)
    TextView mForgetPassword;
    @ViewID(R.id.bt_registration_tv)
    TextView mBtregistration;
    @ViewID(R.id.email_sign_in_button)
    Button mPhoneSignInButton;
    @ViewID(R.id.registration_back)
    AppCompatImageView registration_back;

    // UI references.
    private EditText mPhoneView;
    private EditText mPasswordView;

    private String mPhone, mPassword;
    /**
     * Set when the starting intent carries a back extra; the toolbar back button then just goes
     * back instead of opening MainActivity.
     */
    private boolean back = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        sp = getSharedPreferences(SharedPreferencesUtil.CONFIG_FILE, Context.MODE_PRIVATE);
        if (getIntent().hasExtra("back")) {
            back = true;
        }
        httpUtil = new HttpUtil(getContext());
        mPhoneView = (EditText) findViewById(R.id.phone_et);
        mPasswordView = (EditText) findViewById(R.id.password_et);
        registration_back.setOnClickListener(v -> clickListener(v));
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            // The Done action and a hardware Enter (IME_NULL) only hide the keyboard and consume
            // the event; neither submits the form.
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                DataUtil.HideKeyboard(mPasswordView);
                return true;
            }
            return false;
        });
        mForgetPassword.setOnClickListener(v -> recreate(v));
        mBtregistration.setOnClickListener(v -> recreate(v));
        mPhoneSignInButton.setOnClickListener(e -> login(e));
        firstStart = SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.START_PAGE, true);
        if (firstStart) {
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog(this);
            userAgreementDialog.show();
        }

    }

    private void clickListener(View view) {
        if (view.getId() == R.id.registration_back) {
            // Without the back extra, MainActivity is started before this screen pops, and
            // App.getInitialize().finfish() is then called.
            if (back == false) {
                IntentBuilder.Builder(this, MainActivity.class).startActivity();
                onBackPressed();
                App.getInitialize().finfish();
            } else {
                onBackPressed();
            }
        }
    }


    /**
     * 登录
     */
    private void login(View v) {
        if (attemptLogin()) {
            // The token is removed and then stored as an empty string, so any read before a
            // successful login gets an empty token instead of an old one.
            SharedPreferencesUtil.delString("token");
            SharedPreferencesUtil.setString("token", "");
            showLoadingDialogs();
            httpUtil.login(mPhone, mPassword, success -> {
                // Comparing as a string gives the same result whether code is a number or text;
                // for example, 10000 becomes "10000".
                if ("10000".equals("" + success.code)) {
                    Intent intent = new Intent(action);
                    intent.putExtra("update", "success");
                    sendBroadcast(intent);
                    LoginData.DataBean.UserInfo data = success.data.user_info;
                    App.getInitialize().setToken(data.getToken());
                    SharedPreferencesUtil.setString("userId", String.valueOf(data.getUserId()));
                    SharedPreferencesUtil.setString("phone", mPhone);
                    SharedPreferencesUtil.setString("token", data.getToken());
                    SharedPreferencesUtil.setString("headimg", data.getHeadimg());
                    SharedPreferencesUtil.setString("nickname", data.getNickname());
                    SharedPreferencesUtil.setString("rongToken", data.getRongToken());
                    // The Rong token is kept both in preferences and on App before the connection
                    // is opened with it.
                    App.rongtoken = data.getRongToken();
                    connectRongServer(App.rongtoken);
                    RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    // The loading dialog is closed on both branches, but a failed login closes it
                    // silently and the screen stays open.
                    dissdNetLoadingDialogs();
                    ToastUtils.showShort(this, "登录成功");
                    onBackPressed();
                    finish();
                } else {
                    dissdNetLoadingDialogs();
                }
            });
        }
    }

    /**
     * 用户信息校验
     */
    private boolean attemptLogin() {

        // Clears error markers left on the fields by an earlier attempt before the new input is
        // checked.
        mPhoneView.setError(null);
        mPasswordView.setError(null);

        mPhone = mPhoneView.getText().toString();
        mPassword = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        } else {
            // Accepts exactly 11 digits starting with 1: "13800000000" passes, while "23800000000"
            // or a 10-digit number fails with the same toast as an empty field.
            if (!mPhone.matches("^1\\d{10}$")) {
                showToast(getString(R.string.prompt_right_email));
                return false;
            }
        }
        if (TextUtils.isEmpty(mPassword)) {
            showToast(getString(R.string.prompt_right_password));
            return false;
        } else
            // Check for a valid password, if the user entered one.
            if (!isPasswordValid(mPassword)) {
                showToast(getString(R.string.error_invalid_password));
                return false;
            }
        return true;
    }

    private boolean isPasswordValid(String passworded) {
        // Length check only, with both ends inclusive: 6 and 18 characters pass, 5 and 19 fail.
        return passworded.length() >= 6 && passworded.length() <= 18;
    }

    private void recreate(View v) {
        switch (v.getId()) {
            case R.id.bt_forget_password:  //忘记密码
                // Both links open RegisterPasswordActivity and differ only in the type extra: 3
                // for a password reset, 1 for registration.
                IntentBuilder.Builder(this, RegisterPasswordActivity.class).putExtra("type", 3).startActivity();
                break;
            case R.id.bt_registration_tv:  //注册
                IntentBuilder.Builder(this, RegisterPasswordActivity.class).putExtra("type", 1).startActivity();
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always opens MainActivity and closes this screen, whatever the
        // back flag says; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            IntentBuilder.Builder(this, MainActivity.class).startActivity();
            onBackPressed();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 融云服务登录功能
     */
    private void connectRongServer(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                // The id returned on a successful connection is kept on App; a failure is only
                // logged under the RongLog tag.
                App.RongyunId = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("RongLog", "--onError" + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
    }
}

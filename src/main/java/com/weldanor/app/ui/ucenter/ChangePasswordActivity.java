/*
 * Runs a password reset for the phone number saved in SharedPreferences, gated by a
 * slide-to-verify SeekBar. Sliding the thumb to its maximum sets seekBarStatus and enables the
 * verification-code button; getCode and modify both re-check the phone field and that flag before
 * calling HttpUtil. Results come back through the HttpUtil observers registered in onViewCreated:
 * the code observer starts the resend countdown, the reset observer clears the form, the slider
 * and all stored preferences before opening LoginActivity, and the error observer shows messages.
 * Separately, onStart sends a user with no stored token to LoginActivity.
 */
package com.weldanor.app.ui.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.utils.VerCodeCount;
import com.weldanor.app.widget.VerificationSeekBar;
import com.gyf.immersionbar.ImmersionBar;

/***
 *修改密码页面
 */
@ContentView(R.layout.activity_change_password_layout)
public class ChangePasswordActivity extends BaseActivity {

    @ViewID(R.id.bt_uth_code_tv)
    TextView mUthCode;
    @ViewID(R.id.phone_et)
    TextView mPhoneEt;
    @ViewID(R.id.auth_code_et)
    EditText maCodeEt;
    @ViewID(R.id.password_et)
    EditText mPasswordEt;
    @ViewID(R.id.repassword_et)
    EditText repasswordEt;
    @ViewID(R.id.sign_in_bt)
    Button mSignBt;
    /**
     * Created in onViewCreated; every request and observer in this class goes through this one
     * instance.
     */
    HttpUtil httpUtil;
    private String phone = "";
    /**
     * password, repassword and mCode are refilled from their inputs at the start of each modify
     * call.
     */
    private String password = "";
    private String repassword = "";
    private String mCode = "";
    /**
     * Wraps mUthCode and is started with 120L once a code request succeeds.
     */
    private VerCodeCount verCodeCount;
    @ViewID(R.id.sb_progress)
    private VerificationSeekBar seekbar;
    @ViewID(R.id.seekBarTv)
    private TextView seekBarTv;
    @ViewID(R.id.seekBarOk)
    private AppCompatImageView seekBarOk;
    //滑动验证是否成功
    private boolean seekBarStatus = false;
    //滑块初始提示文字
    private CharSequence seekBarHint;

    @Override
    protected void onStart() {
        super.onStart();
        String token = SharedPreferencesUtil.getString("token");
        // Runs on every onStart, so returning to this screen after the token has been cleared also
        // redirects to login.
        if (token == null || token.isEmpty()) {
            //跳转登录页面
            IntentBuilder.Builder(this, LoginActivity.class).startActivity();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_forget_password);
        httpUtil = new HttpUtil(getContext());
        //获取本地保存的手机号
        phone = SharedPreferencesUtil.getString("phone");
        // The number field is prefilled from preferences, but isPhone reads the field back, so
        // whatever is shown at click time is what gets sent.
        mPhoneEt.setText(phone);
        // Captured before any slide so the reset observer can restore the original hint after the
        // success text has replaced it.
        seekBarHint = seekBarTv.getText();
        verCodeCount = new VerCodeCount(mUthCode);
        // Both buttons share clickListener, which dispatches on the view id.
        mUthCode.setOnClickListener(this::clickListener);
        mSignBt.setOnClickListener(this::clickListener);
        //默认禁用按钮
        mUthCode.setEnabled(false);
        mUthCode.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
        // Fires after a successful code request; it dismisses the loading dialog shown by getCode
        // and starts the countdown on mUthCode.
        httpUtil.getFindVerifyCodeLive().observe(this, objectRestInfo -> {
            dissdNetLoadingDialogs();
            //获取验证码成功后开启倒计时
            verCodeCount.start(120L);
        });
        //修改密码成功后回调
        httpUtil.getResetUserResetLiveData().observe(this, o -> {
            dissdNetLoadingDialogs();
            showToast(getString(R.string.text_fmodify_success_password) + "，请重新登录。");
            //默认禁用按钮
            mUthCode.setEnabled(false);
            mUthCode.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
            maCodeEt.setText("");
            mPasswordEt.setText("");
            repasswordEt.setText("");
            // The seekbar is re-enabled because reaching the maximum disabled it, and
            // setProgress(0) also runs the listener's progress == 0 branch, which clears
            // seekBarStatus again and shows the grey hint.
            seekBarStatus = false;
            seekbar.setEnabled(true);
            seekBarTv.setText(seekBarHint);
            seekBarTv.setTextColor(getResources().getColor(R.color.color_FFB3B3B3));
            seekBarTv.setVisibility(View.VISIBLE);
            seekBarOk.setVisibility(View.GONE);
            seekbar.setProgress(0);
            repasswordEt.clearFocus();
            //修改成功后清除所有用户缓存信息
            SharedPreferencesUtil.clean();
            //做跳转登录操作
            IntentBuilder.Builder(this, LoginActivity.class).startActivity();
        });
        //网络请求返回的错误信息，里面包含code码和错误信息
        httpUtil.getErrorLiveData().observe(this, restErrorInfo -> {
            dissdNetLoadingDialogs();
            // A message is shown for any code except 10000, and only when it is non-empty; code
            // 10001 also opens LoginActivity after its message is shown.
            if (restErrorInfo != null && restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo != null && restErrorInfo.code == 10001) {
                //做跳转登录操作
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }

        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //滑动SeekBar时回调
                if (progress > 0 && progress < seekBar.getMax()) {
                    // Any position between the ends clears the verified flag and hides both the
                    // hint and the check mark while dragging.
                    seekBarStatus = false;
                    seekBarTv.setVisibility(View.GONE);
                    seekBarOk.setVisibility(View.GONE);
                } else if (progress == 0) {
                    seekBarStatus = false;
                    seekBarTv.setTextColor(getResources().getColor(R.color.color_FFB3B3B3));
                    seekBarTv.setVisibility(View.VISIBLE);
                    seekBarOk.setVisibility(View.GONE);
                } else if (progress == seekBar.getMax()) {

                    // Reaching the maximum is the only way to set seekBarStatus; the bar then
                    // disables itself so dragging cannot undo the verified state, and the code
                    // button becomes clickable.
                    seekBarStatus = true;
                    seekBarTv.setVisibility(View.VISIBLE);
                    seekBarTv.setTextColor(getResources().getColor(R.color.white));
                    seekBarTv.setText(R.string.text_seekbar_success);
                    seekBarOk.setVisibility(View.VISIBLE);
                    //禁止再次滑动
                    seekBar.setEnabled(false);
                    mUthCode.setEnabled(true);
                    mUthCode.setBackgroundColor(getResources().getColor(R.color.color_ff0174d9));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始滑动SeekBar时回调
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing short of the maximum snaps the thumb back to 0, and onProgressChanged
                // then restores the grey hint; letting go halfway, for example, forces a full
                // slide again.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });

    }

    private void clickListener(View v) {
        switch (v.getId()) {
            case R.id.bt_uth_code_tv:
                //点击获取验证码
                getCode();
                break;
            case R.id.sign_in_bt:
                //点击修改密码
                modify();
                break;
            default:
                break;
        }
    }

    //修改密码
    private void modify() {
        password = mPasswordEt.getText().toString();
        repassword = repasswordEt.getText().toString();
        mCode = maCodeEt.getText().toString();
        // The checks run left to right and stop at the first failure, so only one toast appears,
        // and isPhone refreshes phone before it is sent. With a valid phone but no slide, for
        // example, only the slider prompt shows and the password is never checked.
        if (isPhone() && isSeekBarStatus() && isCode(mCode) && isPasswordValid(password, repassword)) {
            httpUtil.repasswod(phone, password, repassword, String.valueOf(mCode));
        }
    }

    //判断滑动验证是否成功
    private boolean isSeekBarStatus() {
        // When the flag is false this shows the slide prompt itself, so callers only need to test
        // the result.
        if (seekBarStatus) {
            return true;
        } else {
            showToast(R.string.text_seekbar_start);
        }
        return false;
    }

    //获取验证码
    public void getCode() {
        // Uses the same phone and slider checks as modify; the code and password fields are not
        // needed to request a code. The loading dialog shown here is dismissed by either the code
        // observer or the error observer.
        if (isPhone() && isSeekBarStatus()) {
            showLoadingDialogs();
            httpUtil.getVerifyCode(phone, 6);
        }
    }

    /***
     * 判断密码是否合理
     * @param password  密码
     * @param repassword   确认密码
     */
    private boolean isPasswordValid(String password, String repassword) {
        // Null or empty input is rejected before the length check reads password.length().
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.error_invalid_password));
            return false;
        }
        // The bounds are inclusive: 6 and 18 characters pass, while 5 or 19 fail, and all of them
        // show the same message as the format failures.
        if (password.length() < 6 || password.length() > 18) {
            showToast(getString(R.string.error_invalid_password));
            return false;
        }
        if (!Utils.isPassWrod(password)) {
            showToast(getString(R.string.error_invalid_password));
            return false;
        }
        // Utils.isPassWrod is applied to each entry on its own before they are compared, so a
        // malformed confirmation gets the format message rather than the mismatch message.
        if (!Utils.isPassWrod(repassword)) {
            showToast(getString(R.string.error_invalid_password));
            return false;
        }
        // Only a mismatch between two entries that both pass the checks above gets the separate
        // text_repassword_password message.
        if (!repassword.equals(password)) {
            showToast(getString(R.string.text_repassword_password));
            return false;
        }
        return true;
    }

    /***
     * 判断验证码是否合理
     * @param mCode  验证码
     */
    private boolean isCode(String mCode) {
        // Only emptiness is checked here; any non-empty code, whatever its length, is passed on to
        // repasswod.
        if (TextUtils.isEmpty(String.valueOf(mCode))) {
            showToast(getString(R.string.text_code));
            return false;
        }
        return true;
    }

    /***
     * 判断手机号是否合理
     */
    private boolean isPhone() {

        // Re-reads the field and overwrites phone on each call, so both getCode and modify send
        // the number currently shown.
        phone = mPhoneEt.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.prompt_email));
            return false;
        }
        // Only the character count is checked: exactly 11 characters pass whatever they are, while
        // a 10-character entry, for example, shows prompt_right_email.
        if (phone.length() != 11) {

            showToast(getString(R.string.prompt_right_email));
            return false;
        }

        return true;
    }
}

/*
 * Serves both account registration and password recovery on one screen, chosen by the "type" extra
 * (3 means recovery, anything else registration). The user first drags the slider to its end,
 * which sets seekBarStatus and enables the code button; getCode and register both check the phone
 * number and the slider again before sending. Replies come through HttpUtil LiveData: a sent code
 * starts the countdown on the code button, registration or recovery success shows a toast and
 * leaves the screen, and errors show their message.
 */
package com.weldanor.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.ToastUtils;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.utils.VerCodeCount;
import com.weldanor.app.widget.VerificationSeekBar;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.acitivty_register_layout)
public class RegisterPasswordActivity extends BaseActivity {


	@ViewID(R.id.seekBarOk)
	private AppCompatImageView seekBarOk;
	@ViewID(R.id.seekBarTv)
	private TextView seekBarTv;
	@ViewID(R.id.sb_progress)
	private VerificationSeekBar seekbar;
	@ViewID(R.id.cbAgreement)
	private CheckBox cbAgreement;
	@ViewID(R.id.phone_et)
	EditText mPhoneEt;
	@ViewID(R.id.registration_back)
	AppCompatImageView registration_back;
	@ViewID(R.id.password_et)
	EditText mPasswordEt;
	@ViewID(R.id.repassword_et)
	EditText repasswordEt;
	@ViewID(R.id.bt_login_tv)
	TextView mLoginBt;
	@ViewID(R.id.sign_in_bt)
	Button mSignBt;
	@ViewID(R.id.bt_register_en)
	TextView bt_register_en;
	@ViewID(R.id.auth_code_et)
	EditText maCodeEt;
	HttpUtil httpUtil;
	@ViewID(R.id.bt_uth_code_tv)
	TextView mUthCode;
	@ViewID(R.id.privacy_tv)
	TextView privacy_tv;
	@ViewID(R.id.protocol_tv)
	TextView protocol_tv;
	private VerCodeCount verCodeCount;
	private String phone;
	private String password;
	private String repassword;
	private String mCode;
	/**
	 * Defaults to 1. A value of 3 relabels the screen for recovery and sends register() to forgot;
	 * the value is also passed with the code request.
	 */
	private int vType = 1; //3:找回密码

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		ImmersionBar.with(this).statusBarDarkFont(true).init();

		httpUtil = new HttpUtil(getContext());
		vType = getIntent().getIntExtra("type", 1);

		verCodeCount = new VerCodeCount(mUthCode);
		mUthCode.setOnClickListener(this::clickListener);
		mSignBt.setOnClickListener(this::clickListener);
		protocol_tv.setOnClickListener(this::clickListener);
		privacy_tv.setOnClickListener(this::clickListener);
		registration_back.setOnClickListener(this::clickListener);
		// The code button starts disabled and grey; only a completed slide enables it.
		mUthCode.setEnabled(false);
		mUthCode.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
		// Recovery mode replaces the title, button and English caption, and hides the registration
		// description.
		if (vType == 3) {
			mLoginBt.setText(R.string.text_forgot);
			mSignBt.setText(R.string.text_forgot_btn);
			bt_register_en.setText(R.string.text_forgot_en);
			findViewById(R.id.register_desc).setVisibility(View.GONE);
		}
		httpUtil.getFindVerifyCodeLive().observe(this, noticeInfoBean -> {
			dissdNetLoadingDialogs();
			// Each code reply dismisses the loading dialog and starts the code button's countdown
			// with 120.
			verCodeCount.start(120L);
		});

		httpUtil.getRegisterLiveData().observe(this, verify -> {
			dissdNetLoadingDialogs();
			ToastUtils.showShort(RegisterPasswordActivity.this, getString(R.string.text_register_success_password));
			// After success the screen closes through onBackPressed.
			onBackPressed();

		});
		httpUtil.getForgotLiveData().observe(this, verify -> {
			dissdNetLoadingDialogs();
			ToastUtils.showShort(RegisterPasswordActivity.this, getString(R.string.text_fmodify_success_password));
			onBackPressed();

		});
		httpUtil.getErrorLiveData().observe(this, restErrorInfo -> {
			dissdNetLoadingDialogs();
			if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
				showToast(restErrorInfo.message);
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			/**
			 * 进度变化时回调
			 *
			 * @param seekBar  SeekBar
			 * @param progress 当前进度
			 * @param fromUser	判断表示是否来自用户手指触发滑动
			 */
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Part-way progress hides the hint and the tick. Progress 0 shows the grey hint.
				// Reaching max marks the slider verified, shows the success text and tick,
				// disables the slider so it stays verified, and enables the code button in blue.
				if (progress > 0 && progress < seekBar.getMax()) {
					seekBarStatus = false;
					seekBarTv.setVisibility(View.GONE);
					seekBarOk.setVisibility(View.GONE);
				} else if (progress == 0) {
					seekBarStatus = false;
					seekBarTv.setTextColor(getResources().getColor(R.color.color_FFB3B3B3));
					seekBarTv.setVisibility(View.VISIBLE);
					seekBarOk.setVisibility(View.GONE);
				} else if (progress == seekBar.getMax()) {
					seekBarStatus = true;
					seekBarTv.setVisibility(View.VISIBLE);
					seekBarTv.setTextColor(getResources().getColor(R.color.white));
					seekBarTv.setText(R.string.text_seekbar_success);
					seekBarOk.setVisibility(View.VISIBLE);
					seekBar.setEnabled(false);
					mUthCode.setEnabled(true);
					mUthCode.setBackgroundColor(getResources().getColor(R.color.color_ff0174d9));
				}

			}

			/**
			 * 滑动停止时回调，未滑到最右端则回到起点
			 *
			 * @param seekBar SeekBar
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Letting go before the end snaps back to 0, which runs the progress == 0 branch
				// and leaves seekBarStatus false.
				if (seekBar.getProgress() != seekBar.getMax())
					seekBar.setProgress(0);


			}

			/**
			 * 滑动开始时回调
			 *
			 * @param seekBar SeekBar
			 */
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Handles every clickable view by id; both back targets simply leave the screen.
	 */
	private void clickListener(View view) {
		switch (view.getId()) {
			case R.id.bt_login_tv:
				onBackPressed();
				break;
			case R.id.bt_uth_code_tv:
				getCode();
				break;
			case R.id.privacy_tv:
				// Privacy and protocol open the same treaty page in UriFragment and differ only by
				// the type code.
				String privacy_wap_url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0005";
				IntentBuilder.Builder().putExtra("url", privacy_wap_url)
						.putExtra("title", getString(R.string.text_protocol))
						.startParentActivity(getActivity(), UriFragment.class, true);
				break;
			case R.id.protocol_tv:
				String protocol_wap_url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0001";
				IntentBuilder.Builder().putExtra("url", protocol_wap_url)
						.putExtra("title", getString(R.string.text_protocol))
						.startParentActivity(getActivity(), UriFragment.class, true);
				break;
			case R.id.registration_back:
				onBackPressed();
				break;
			case R.id.sign_in_bt:
				register();
				break;
		}
	}

	private void register() {

		password = mPasswordEt.getText().toString();
		repassword = repasswordEt.getText().toString();
		mCode = maCodeEt.getText().toString();
		//手机号，滑块验证，验证码，密码是否符合要求
		if (isPhone() && isSeekBarStatus() && isCode(mCode) && isPasswordValid(password, repassword)) {
			if (!cbAgreement.isChecked()) {
				showToast("请认真阅读并同意《用户协议》和《隐私政策》");
				return;
			}

			if (vType == 3) {
				// Only the recovery path opens the loading dialog before its request; the
				// observers dismiss it on the reply.
				showLoadingDialogs();
				httpUtil.forgot(phone, password, repassword, mCode);
			} else httpUtil.register(phone, password, repassword, mCode);

		}

	}

	/**
	 * True only after the slider has reached its maximum; it is set in onProgressChanged.
	 */
	private boolean seekBarStatus;

	private boolean isSeekBarStatus() {
		if (seekBarStatus) {
			return true;
		} else {
			showToast(R.string.text_seekbar_start);
			return false;
		}

	}

	public void getCode() {
		// A code is requested only for a valid phone number after a completed slide; the loading
		// dialog stays up until a code reply or an error arrives.
		if (isPhone() && isSeekBarStatus()) {

			//验证码
			showLoadingDialogs();
			httpUtil.getVerifyCode(phone, vType);
		}
	}

	private boolean isPhone() {
		// Stores the trimmed-free raw text in phone as a side effect, which getCode and register
		// then send.
		phone = mPhoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(getString(R.string.prompt_right_email));
			return false;
		} else {
			// Requires 1 followed by exactly ten digits: 12345678901 passes, while 1234567890 (ten
			// digits) or 22345678901 fails. Empty and malformed input share one prompt.
			if (!phone.matches("^1\\d{10}$")) {
				showToast(getString(R.string.prompt_right_email));
				return false;
			}
		}

		return true;

	}


	private boolean isPasswordValid(String password, String repassword) {
		if (TextUtils.isEmpty(password)) {
			showToast(getString(R.string.error_invalid_password));
			return false;
		}
		// Length must be 6 to 18 inclusive: 5 characters fail and 18 pass. Emptiness, length and
		// the Utils.isPassWrod rule all give the same error; only a mismatched repeat gives its
		// own message.
		if (password.length() < 6 || password.length() > 18) {
			showToast(getString(R.string.error_invalid_password));
			return false;
		}

		if (!Utils.isPassWrod(password)) {
			showToast(getString(R.string.error_invalid_password));
			return false;
		}
		if (!repassword.equals(password)) {
			showToast(getString(R.string.text_repassword_password));
			return false;
		}

		return true;
	}


	/**
	 * Checks only that some code was entered; there is no length or digit check here.
	 */
	private boolean isCode(String code) {
		// 验证码是否输入，是否为空
		if (TextUtils.isEmpty(code + "")) {
			showToast("请" + getString(R.string.text_code));
			return false;
		}
		return true;
	}
}

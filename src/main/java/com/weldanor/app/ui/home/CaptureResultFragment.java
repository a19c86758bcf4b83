/*
 * Lets the signed-in user answer a scanned QR code login request, and shows their stored avatar
 * and nickname. onAttach takes the sign from the host intent and the token from SharedPreferences,
 * and goes back when either is missing. The cancel and submit buttons send sign, token and a
 * status of 2 or 1 through HttpUtil.submitScanLogin. Two LiveData observers on the same HttpUtil
 * then close the screen on success or handle the error.
 */
package com.weldanor.app.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtils;
import com.weldanor.app.widget.CircleImageView;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.fragment_capture_result)
public class CaptureResultFragment extends BaseFragment {

    @ViewID(R.id.headimg)
    CircleImageView headimgBox;

    @ViewID(R.id.user_nickname_tv)
    TextView user_nickname_tv;


    @ViewID(R.id.cancel_btn)
    TextView cancelBtn;

    @ViewID(R.id.submit_bt)
    Button submitBtn;

    private String headimg = "";

    private String nickname = "";

    private String sign;

    /**
     * Holds the last status sent, 1 for submit and 2 for cancel, so the error observer can tell
     * which request failed; it stays 0 until a button is pressed.
     */
    private Integer status = 0;
    private String token = "";

    HttpUtil httpUtil;

    /**
     * Runs before the view exists, so sign and token are read here. finish() does not return from
     * this method, so the token check below still runs after a missing sign.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sign = getIntent().getStringExtra("sign");
        if (sign == null || sign.isEmpty()) {
            showToast("二维码数据未识别");
            onBackPressed();
            finish();
        }

        token = SharedPreferencesUtil.getString("token");
        if (token.isEmpty()) {
            onBackPressed();
            finish();
        }

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_scan_result);
        setNavigationOnClickListener();
        httpUtil = new HttpUtil(getContext());

        headimg = SharedPreferencesUtil.getString("headimg");
        nickname = SharedPreferencesUtil.getString("nickname");
        if (!headimg.isEmpty()) {
            GlideUtlis.with(getContext(), headimg, headimgBox);
        }
        if (!nickname.isEmpty()) {
            user_nickname_tv.setText(nickname);
        }

        // Any emission counts as success; the isSuccess value is not inspected.
        httpUtil.getSubmitScanDataLiveData().observe(getViewLifecycleOwner(), (isSuccess) -> {
            dissdNetLoadingDialogs();
            showToast("操作成功");
            onBackPressed();
            finish();
        });
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), (info) -> {
            dissdNetLoadingDialogs();

            // Error code 10001 calls finfish on the App instance and opens LoginActivity, and the
            // message check below still runs afterwards.
            if (info != null && info.code == 10001) {
                // 重新登录
                App.getInitialize().finfish();
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();


            }
            if (info != null && !TextUtils.isEmpty(info.message)) {

                // After a cancel (status 2), a failure with a message just closes the screen
                // without a toast; after a submit the message is shown and the user stays on the
                // screen.
                if (status == 2) {
                    onBackPressed();
                    finish();
                    return;
                }
                ToastUtils.showLong(getContext(), info.message);
            }
        });

        cancelBtn.setOnClickListener(this::clickListener);
        submitBtn.setOnClickListener(this::clickListener);

    }

    /**
     * Both buttons build the same map and differ only in status, which is stored in the field
     * before the request so the error observer sees it.
     */
    private void clickListener(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            Map<String, String> params = new HashMap<>();
            params.put("sign", sign);
            params.put("status", "2");
            params.put("token", token);
            this.status = 2;
            httpUtil.submitScanLogin(params);

        } else if (id == R.id.submit_bt) {
            Map<String, String> params = new HashMap<>();
            params.put("sign", sign);
            params.put("status", "1");
            params.put("token", token);
            this.status = 1;
            httpUtil.submitScanLogin(params);
        }

    }
}

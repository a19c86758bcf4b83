/*
 * Shows the phone number and remark for one contact entry, chosen by the "id" intent extra that
 * ContactIntoActivity's rows set. onAttach reads the id, onViewCreated requests the detail and
 * observes the result, and the first list item becomes data, which both the labels and the call
 * dialog use. Whenever data is null or has no phone, a fixed fallback number is shown and dialled
 * instead. The error observer switches to the offline layout, or for code 10001 calls App's
 * finfish and opens LoginActivity.
 */
package com.weldanor.app.ui.ucenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.ucenter.ContactItemBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.ToastUtils;

@ContentView(R.layout.fragment_contact)
public class ContactIntoFragment extends BaseFragment {

    @ViewID(R.id.contact_phone_btn)
    Button contact_phone_btn;
    @ViewID(R.id.content_phone_tv)
    TextView content_phone_tv;
    @ViewID(R.id.remark)
    TextView remark;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_on_fl)
    LinearLayout net_on_fl;
    @ViewID(R.id.btn_empty)
    AppCompatButton btn_empty;
    HttpUtil httpUtil;
    /**
     * 0 also means "no id given", since getIntExtra returns the default 0 when the extra is
     * missing.
     */
    private int id = 0;
    private ContactItemBean.DataBean.ListBean data;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        id = getIntent().getIntExtra("id", 0);
        // A missing or zero id makes the fragment go back straight away through onBackPressed.
        if (id == 0) {
            onBackPressed();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_contact);
        setNavigationOnClickListener();
        httpUtil = new HttpUtil(getContext());

        // The callback body is empty, so the view is filled only by the getContactUsDetailLiveData
        // observer below.
        httpUtil.getContactUsDetail(id, new SuccessBack<ContactItemBean.DataBean>() {
            @Override
            public void success(ContactItemBean.DataBean object) {

            }
        });
        httpUtil.getContactUsDetailLiveData().observe(getViewLifecycleOwner(), dataBean -> {
            dissdNetLoadingDialogs();
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_on_fl.setVisibility(View.VISIBLE);
                net_off_fl.setVisibility(View.GONE);
            }
            // An empty list shows the fallback number with no remark and leaves data unset, so the
            // call dialog falls back too; when there are entries, only the first is used.
            if (dataBean.getList().size() == 0) {
                content_phone_tv.setText("400-000-0000");
                remark.setText("");
            } else {
                data = dataBean.getList().get(0);
                content_phone_tv.setText(data.getContactPhone());
                remark.setText(data.getRemark());
            }

        });
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            dissdNetLoadingDialogs();
            // Code 10000 switches to the offline layout and 10001 leads to login; a non-empty
            // message is shown for these and for every other code.
            if (restErrorInfo.code == 10000) {
                net_on_fl.setVisibility(View.GONE);
                net_off_fl.setVisibility(View.VISIBLE);
            } else if (restErrorInfo.code == 10001) {
                App.getInitialize().finfish();
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
            if (!TextUtils.isEmpty(restErrorInfo.message)) {
                ToastUtils.showLong(getContext(), restErrorInfo.message);
            }
        });
        // Both the button and the number label open the same call dialog.
        contact_phone_btn.setOnClickListener(this::clickListener);
        content_phone_tv.setOnClickListener(this::clickListener);
    }

    private void clickListener(View v) {
        InteractionDialog dialog = new InteractionDialog(getContext());
        dialog.setLeftBtnText(getResources().getString(R.string.btn_cancel));
        dialog.setRightBtnText("拨打");
        // The same null-or-empty test picks both the text shown here and the number dialled below,
        // so the two always match; data with an empty phone, for example, shows and dials the
        // fallback.
        dialog.setMessageText(data != null && !TextUtils.isEmpty(data.getContactPhone()) ? data.getContactPhone() : "400-000-0000");
        dialog.setTitle("拨打电话");
        dialog.setOnRightListener(v1 -> {
            // Without CALL_PHONE already granted, the permission is requested and the dialog
            // stays open so the call button can be tapped again once it is granted.
            if (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getBaseActivity(),
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(data != null && !TextUtils.isEmpty(data.getContactPhone()) ? Uri.parse("tel:" + data.getContactPhone()) : Uri.parse("tel:400-000-0000"));//设置拨打的号码
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }
}

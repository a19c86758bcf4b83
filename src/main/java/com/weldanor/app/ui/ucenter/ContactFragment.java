/*
 * Shows a contact screen whose button opens a confirmation dialog for calling the number in the
 * default_telphone string resource. The dialog's right button starts an ACTION_CALL intent once
 * CALL_PHONE is granted and then closes the dialog; the left button is labelled with the cancel
 * string.
 */
package com.weldanor.app.ui.ucenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;

@ContentView(R.layout.fragment_contact_fragment)
public class ContactFragment  extends BaseFragment {
    @ViewID(R.id.contact_phone_btn)
    Button contact_phone_btn;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_contact);
        setNavigationOnClickListener();
        contact_phone_btn.setOnClickListener(this::clickListener);
    }

    private void clickListener(View v) {
        // A new dialog is built on every tap, so the right-button listener closes over that
        // instance only.
        InteractionDialog dialog=new InteractionDialog(getContext());
        dialog.setLeftBtnText(getResources().getString(R.string.btn_cancel));
        dialog.setRightBtnText("拨打");
        dialog.setMessageText(getResources().getString(R.string.default_telphone));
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
            // ACTION_CALL dials directly without opening the dialer first, which is why the
            // permission check above must pass; the number shown and the number dialled both come
            // from default_telphone.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+getResources().getString(R.string.default_telphone)));//设置拨打的号码
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }
}

/*
 * Shows a confirmation dialog offering to phone a number and, on confirm, places the call directly
 * with ACTION_CALL. The three overloads differ only in what the caller supplies: nothing, a title,
 * or a title and a number. The first two use the same fixed number, and the first also uses a
 * fixed title. Each confirm tap checks CALL_PHONE first and dials only once it is granted.
 */
package com.weldanor.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.R;
import com.weldanor.app.base.App;

public class ContactUtils {

    public static void dialog(Context context){
        InteractionDialog dialog=new InteractionDialog(context);
        dialog.setLeftBtnText(App.getInitialize().getResources().getString(R.string.btn_cancel));
        dialog.setRightBtnText("拨打");
        dialog.setMessageText("400-000-0000");
        dialog.setTitle("拨打电话");
        dialog.setOnRightListener( view -> {
            // Without CALL_PHONE, ACTION_CALL cannot be started. The permission is requested when
            // the context is an Activity, and the dialog stays open so the tap can be repeated.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_CALL);

            // The call is started from the application context rather than an Activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The tel: URI carries the same number the dialog displays, so the user dials what
            // they were shown.
            intent.setData(Uri.parse("tel:"+"400-000-0000"));

            App.getInitialize().startActivity(intent);

            // Dismissed only on the granted path, after the call activity has been started.
            dialog.dismiss();
        });
        dialog.show();
    }


    public static void dialog(Context context,String title){
        InteractionDialog dialog=new InteractionDialog(context);
        dialog.setLeftBtnText(App.getInitialize().getResources().getString(R.string.btn_cancel));
        dialog.setRightBtnText("拨打");
        dialog.setMessageText("400-000-0000");
        dialog.setTitle(title);
        dialog.setOnRightListener(view -> {
            // When the context is not an Activity, no permission request can be made, so the tap
            // does nothing until the permission is granted elsewhere.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setData(Uri.parse("tel:"+"400-000-0000"));

            App.getInitialize().startActivity(intent);

            dialog.dismiss();
        });
        dialog.show();
    }

    public static void dialog(Context context,String title,String number){
        InteractionDialog dialog=new InteractionDialog(context);
        dialog.setLeftBtnText(App.getInitialize().getResources().getString(R.string.btn_cancel));
        dialog.setRightBtnText("拨打");
        // The caller's number is both shown as the message and used in the tel: URI, so one value
        // controls what the user sees and what is dialed.
        dialog.setMessageText(number);
        dialog.setTitle(title);
        dialog.setOnRightListener(view -> {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setData(Uri.parse("tel:"+number));

            App.getInitialize().startActivity(intent);

            dialog.dismiss();
        });
        dialog.show();
    }
}

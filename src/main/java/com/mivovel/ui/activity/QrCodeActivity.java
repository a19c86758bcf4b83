/*
 * Runs a camera QR-code scanner screen that hands a decoded code back to the rest of the app and
 * closes. Once the view is ready, it asks QrCodeActivityPermissionsDispatcher to check the camera
 * permission. On a grant, open() starts the scanner with the saved camera id and autofocus state
 * and slides in the title and bottom bars. A code can come from the live camera through
 * handleResult. It can also come from a cropped gallery image that arrives as a MEDIA_SELECTED
 * broadcast and is scanned by ScanImageTask. Either way sendData broadcasts the Qrcode as
 * scan_succeed and finishes. The isOneStart and isToSetting flags tell onResume whether to resume
 * the preview and whether to check the permission again.
 */
package com.mivovel.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FCptActivity;
import com.mivovel.common.FLog;
import com.mivovel.common.Util;
import com.mivovel.common.enums.AnimType;
import com.mivovel.common.run.FListener;
import com.mivovel.common.task.ScanImageTask;
import com.mivovel.config.GalleryConfig;
import com.mivovel.entity.Qrcode;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.ui.view.StatusBar;
import com.mivovel.ui.view.widget.FCheckBox;
import com.mivovel.ui.view.zxing.ZXingScannerView;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.google.zxing.Result;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 二维码扫描Activity
 */
@RuntimePermissions
public class QrCodeActivity extends FCptActivity implements ZXingScannerView.ResultHandler, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Keys for the saved instance state. BROADCAST_SCAN_SUCCEED is the action sendData broadcasts,
     * with the Qrcode under "intent_data".
     */
    private final static String AUTO_FOCUS_STATE = "auto_focus_state";
    public final static String BROADCAST_SCAN_SUCCEED = "scan_succeed";
    private final static String CAMERA_ID = "camera_id";

    /**
     * isAutoFocus is passed to the scanner in open() and defaults to true. isToSetting is set just
     * before the app settings screen is opened, so the next onResume checks the camera permission
     * again.
     */
    private boolean isAutoFocus;
    private boolean isToSetting;

    /**
     * Stays -1 unless a value was saved. It is passed unchanged to startCamera.
     */
    private int mCameraId = -1;
    /**
     * Stays true until the first onResume ends. That first resume must not call
     * resumeCameraPreview, because the camera is started by open() through onViewComplete.
     */
    private boolean isOneStart = true;

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        setContentView(R.layout.act_qrcode);
        setSlideBack(true);
        // Stops the screen from sleeping while the camera preview is waiting for a code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // On recreation, the saved autofocus and camera id win. On a fresh start they default to
        // true and -1, the same defaults used when the keys are missing.
        if (savedInstanceState != null) {
            isAutoFocus = savedInstanceState.getBoolean(AUTO_FOCUS_STATE, true);
            mCameraId = savedInstanceState.getInt(CAMERA_ID, -1);
        } else {
            isAutoFocus = true;
            mCameraId = -1;
        }
        mScannerView = findViewById(R.id.qrcode);
        setTitle(getString(R.string.rich_scan));
        setBackDrawable(getResources().getDrawable(R.drawable.ic_gallery_title_back));
        findViewById(R.id.gallery).setOnClickListener(this);
        ((FCheckBox) findViewById(R.id.switch_flash)).setOnCheckedChangeListener(this);
        openBroadcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the two values that onViewCreated reads back, so a recreated screen reopens the
        // same camera with the same focus mode.
        state.putBoolean(AUTO_FOCUS_STATE, isAutoFocus);
        state.putInt(CAMERA_ID, mCameraId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps the reply to open(), notPermission() or neverPermission().
        QrCodeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 启动摄像头
     */
    @Override
    public void onViewComplete() {
        super.onViewComplete();
        // The camera is only started through the permission check. If the permission is held,
        // open() runs at once. Otherwise the system dialog is shown and the answer comes back
        // through onRequestPermissionsResult.
        QrCodeActivityPermissionsDispatcher.openWithPermissionCheck(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only later resumes restart the preview that onPause stopped. The flash is set again from
        // the checkbox because onPause always turns it off.
        if (!isOneStart) {
            mScannerView.resumeCameraPreview(this);
            mScannerView.setFlash(((FCheckBox) findViewById(R.id.switch_flash)).isChecked());
        }
        // The user is coming back from app settings, so the permission is checked again and open()
        // runs only if it was granted there.
        if (isToSetting) {
            QrCodeActivityPermissionsDispatcher.openWithPermissionCheck(this);
        }
        isToSetting = false;
        isOneStart = false;
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void open() {
        // The handler is registered before the camera starts, so every decoded frame reaches
        // handleResult.
        mScannerView.setResultHandler(QrCodeActivity.this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera(mCameraId); // Start camera
        mScannerView.setAutoFocus(isAutoFocus);
        // The bars are animated only while the title layout is hidden, so a second open() call
        // (for example after a permission retry) does not replay the animation. The reveal waits
        // 500 ms after the camera starts.
        if (getTitleLayout().getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTitleLayout().setVisibility(View.VISIBLE);
                    // Slides the title down from one full height above its place to its place,
                    // over 135 ms.
                    Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(135);
                    getTitleLayout().startAnimation(animation);

                    View bar = findViewById(R.id.bar);
                    bar.setVisibility(View.VISIBLE);
                    // The bottom bar mirrors the title: it rises from one full height below its
                    // place, over 135 ms.
                    animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(135);
                    bar.startAnimation(animation);

                    StatusBar.setStatusBar(QrCodeActivity.this, true, FContext.get().getColor(R.color.title_background_blue));
                }
            }, 500);
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void notPermission() {
        // Shown when the camera is refused but can still be asked for. The right button asks
        // again, and the left button only closes the dialog.
        InteractionDialog dialog = new InteractionDialog(this);
        dialog.setTitle(getString(R.string.tips));
        dialog.setLeftBtnText(getString(R.string.close));
        dialog.setRightBtnText(getString(R.string.req_permission));
        dialog.setMessageText(getString(R.string.req_qr_permission));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                QrCodeActivityPermissionsDispatcher.openWithPermissionCheck(QrCodeActivity.this);
            }
        });
        dialog.show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void neverPermission() {
        // Shown when the user has refused for good. The right button opens app settings instead of
        // asking again.
        final InteractionDialog dialog = new InteractionDialog(this);
        dialog.setTitle(getString(R.string.tips));
        dialog.setLeftBtnText(getString(R.string.close));
        dialog.setRightBtnText(getString(R.string.set_permission));
        dialog.setMessageText(getString(R.string.set_qr_permission));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The flag is set before the settings call so onResume checks again on return.
                    // It is cleared if opening settings throws, so no check happens and a toast
                    // reports the failure.
                    isToSetting = true;
                    Util.startAppSetting();
                } catch (Exception e) {
                    isToSetting = false;
                    showToast(getString(R.string.open_permission_set_fail));
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview and forces the flash off while the screen is hidden. onResume undoes
        // both on every resume after the first.
        mScannerView.stopCameraPreview();// Stop camera on pause
        mScannerView.setFlash(false);
    }

    /**
     * 扫描到的结果数据
     */
    @Override
    public void handleResult(Result rawResult) {
        // Wraps the live camera result and sends it the same way as a gallery result, which also
        // closes the screen.
        sendData(new Qrcode(rawResult));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery) {
            // Opens the gallery in single-select crop mode with a rectangular 720 x 720 crop and
            // the confirm text set to "scan". onBroadcastMessage handles the MEDIA_SELECTED
            // message that carries the picked path.
            Intent intent = new Intent(this, GalleryActivity.class);
            GalleryConfig config = new GalleryConfig();
            config.setCropMode(GalleryConfig.CropMode.RECT);
            config.setBrowseMode(GalleryConfig.BrowseMode.SELECT_SINGLE_CROP);
            config.setCropParams(720, 720);
            config.setSureText(getString(R.string.scan));
            intent.putExtra("intent_data", config);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing slide animation after the back press has been handled.
        animation(AnimType.ACT_HORIZONTAL_SIDE, false);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        switch (action) {
            case "futil.intent.action.MEDIA_SELECTED":
                // 回调返回的图片路径
                final String path = intent.getStringArrayListExtra("intent_data").get(0);
                new ScanImageTask<String>().scanning(this, path, new FListener<Qrcode>() {
                    @Override
                    public void onCallBack(Qrcode qrcode) {
                        // A null Qrcode means no code was found in the image. A dialog says so and
                        // the scanner stays open. Otherwise the code is sent and the screen
                        // finishes.
                        if (qrcode == null) {
                            final InteractionDialog dialog = new InteractionDialog(QrCodeActivity.this);
                            dialog.setTitle(getString(R.string.tips));
                            dialog.setRightBtnText(getString(R.string.sure));
                            dialog.setMessageText(getString(R.string.not_in_pic_find_qrcode));
                            dialog.show();
                        } else {
                            sendData(qrcode);
                        }
                        FLog.d("delete: " + path);
                        // The image at path is deleted after scanning, whether or not a code was
                        // found.
                        ImageUtils.get().delete(path);
                    }
                });
                break;
        }
    }

    /**
     * Used by both the camera and the gallery routes. It broadcasts the code under "intent_data"
     * with action scan_succeed, then finishes.
     */
    protected void sendData(Qrcode qrcode) {
        Intent intent = new Intent();
        intent.putExtra("intent_data", qrcode);
        sendBroadcastMessage(intent, BROADCAST_SCAN_SUCCEED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The camera is released before the base class is torn down.
        mScannerView.stopCamera();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The label names the opposite action: a checked box reads "close flash", and the flash
        // follows the checked state.
        compoundButton.setText(checked ? R.string.close_flash : R.string.open_flash);
        mScannerView.setFlash(checked);
    }

}

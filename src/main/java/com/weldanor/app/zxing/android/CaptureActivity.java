/*
 * Scans a QR code with the camera and returns its text to the caller. onViewCreated builds the
 * whole screen in code: a full-screen scanner view, a translucent toolbar on top, and a hint with
 * a flash toggle at the bottom. It then starts the camera or asks for camera permission first. The
 * cameraStarted and cameraPaused flags tie the camera to the lifecycle: it is stopped in onPause,
 * reopened in onResume and released in onDestroy, and a refused permission ends the screen as
 * cancelled.
 */
package com.weldanor.app.zxing.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.mivovel.ui.view.zxing.ZXingScannerView;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.widget.Toolbar;

/**
 * The QR code scanner opened for a result by the home page and the user centre. It shows the
 * camera through the framework's ZXingScannerView and, on the first code read, returns its text
 * as the extra "codedContent" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Callers read the scanned text under this extra name.
     */
    public static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Matches the permission answer in onRequestPermissionsResult to this request.
     */
    private static final int REQUEST_CAMERA = 1;

    private ZXingScannerView scannerView;
    private TextView flashButton;
    private boolean flashOn;
    private boolean cameraStarted;
    /**
     * The camera starts in onViewCreated (or after the permission answer), so only a resume after
     * onPause stopped it opens the camera again.
     */
    private boolean cameraPaused;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Keeps the display awake while the user lines up a code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        scannerView = new ZXingScannerView(this);
        root.addView(scannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        // 40% black lets the camera image show through behind the title.
        toolbar.setBackgroundColor(0x66000000);
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar gets the standard action bar height, laid over the top of the preview.
        root.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material), Gravity.TOP));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        // Lifts the hint and flash button 48dp off the bottom edge.
        bottom.setPadding(0, 0, 0, (int) (48 * density));
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(0xCCFFFFFF);
        hint.setTextSize(14);
        bottom.addView(hint);
        flashButton = new TextView(this);
        flashButton.setText("打开闪光灯");
        flashButton.setTextColor(Color.WHITE);
        flashButton.setTextSize(15);
        int pad = (int) (12 * density);
        flashButton.setPadding(pad, pad, pad, pad);
        // flashOn is the single record of the torch state; onResume reads it to restore the torch
        // after a pause.
        flashButton.setOnClickListener(v -> {
            flashOn = !flashOn;
            scannerView.setFlash(flashOn);
            flashButton.setText(flashOn ? "关闭闪光灯" : "打开闪光灯");
        });
        bottom.addView(flashButton);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // BaseActivity finds the toolbar and sends its back arrow to onBackPressed.
        setContentView(root);
        setTitle("扫一扫");

        // With permission already held, the camera starts at once; otherwise the request's answer
        // decides.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private void startCamera() {
        scannerView.setResultHandler(this);
        scannerView.startCamera(-1);
        scannerView.setAutoFocus(true);
        // Set only here, this flag keeps onPause, onResume and onDestroy from touching a camera
        // that was never opened, as when permission is refused.
        cameraStarted = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result, as from an interrupted request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // A refusal ends the screen with RESULT_CANCELED and no data.
                showToast("你拒绝了权限申请，可能无法打开相机扫码哟！");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after creation sees cameraPaused false and leaves the already started
        // camera alone.
        if (cameraStarted && cameraPaused) {
            cameraPaused = false;
            startCamera();
            // onPause turned the torch off but left flashOn as it was, so the button text still
            // matches once the torch is turned back on here.
            scannerView.setFlash(flashOn);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraStarted) {
            // The torch goes off before the camera is released.
            scannerView.setFlash(false);
            scannerView.stopCamera();
            cameraPaused = true;
        }
    }

    /**
     * The first code read ends the scan.
     */
    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        // A missing result or text is returned as an empty string, so the extra is always present.
        data.putExtra(DECODED_CONTENT_KEY, rawResult == null || rawResult.getText() == null ? "" : rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera only if this screen opened it.
        if (cameraStarted) {
            scannerView.stopCamera();
        }
        super.onDestroy();
    }
}

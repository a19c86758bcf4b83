/*
 * Opens a camera off the main thread and hands it to the scanner view on the main thread. The
 * constructor starts the thread so that startCamera can use its looper at once. Each startCamera
 * call posts the open to this thread, then posts the wrapped camera back to the main looper.
 */
package com.mivovel.ui.view.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class CameraHandlerThread extends HandlerThread {

    private static final String LOG_TAG = CameraHandlerThread.class.getSimpleName();

    private BarcodeScannerView mScannerView;

    public CameraHandlerThread(BarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        mScannerView = scannerView;
        // If the thread were not started, getLooper in startCamera would return null and nothing
        // could be posted.
        start();
    }

    public void startCamera(final int cameraId) {
        Handler localHandler = new Handler(getLooper());
        localHandler.post(new Runnable() {
            public void run() {
                final Camera camera = CameraUtils.getCameraInstance(cameraId);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Runs on the main thread and passes on whatever CameraUtils returned,
                        // together with the same cameraId.
                        mScannerView.setupCameraPreview(CameraWrapper.getWrapper(camera, cameraId));
                    }
                });
            }
        });
    }
}

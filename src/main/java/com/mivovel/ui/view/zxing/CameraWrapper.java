/*
 * Pairs an opened Camera with the ID it was opened with; getWrapper turns a null camera into a
 * null wrapper, so callers only check one reference.
 */
package com.mivovel.ui.view.zxing;

import android.hardware.Camera;

/**
 * 打开的摄像头与它的 ID
 */
@SuppressWarnings("deprecation")
public class CameraWrapper {
    public final Camera mCamera;
    /**
     * Kept as requested and may be -1; BarcodeScannerView resolves -1 to the default when
     * computing orientation.
     */
    public final int mCameraId;

    private CameraWrapper(Camera camera, int cameraId) {
        if (camera == null) {
            throw new NullPointerException("Camera cannot be null");
        }
        this.mCamera = camera;
        this.mCameraId = cameraId;
    }

    /**
     * @return camera 为 null（打开失败）时为 null
     */
    public static CameraWrapper getWrapper(Camera camera, int cameraId) {
        if (camera == null) {
            return null;
        }
        return new CameraWrapper(camera, cameraId);
    }
}

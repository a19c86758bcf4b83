/*
 * Static helpers around the platform Camera API: choosing a default camera ID, opening a camera
 * while turning any failure into null, and checking whether the flash can be switched at all.
 */
package com.mivovel.ui.view.zxing;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机的打开与查询
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

    /**
     * @return 第一个后置摄像头的 ID，没有后置摄像头时为第一个摄像头，没有摄像头时为 -1
     */
    public static int getDefaultCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int defaultCameraId = -1;
        // Each pass records i, so when no camera faces back the result is the highest ID; with no
        // cameras the loop is skipped and -1 is returned.
        for (int i = 0; i < numberOfCameras; i++) {
            defaultCameraId = i;
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return defaultCameraId;
    }

    /**
     * 打开摄像头
     *
     * @param cameraId 摄像头 ID，-1 表示默认摄像头
     * @return 打开失败（没有摄像头、被占用或没有权限）时为 null
     */
    public static Camera getCameraInstance(int cameraId) {
        Camera camera = null;
        try {
            // -1 is first resolved to the default; if it is still -1, no open is attempted and
            // null is returned.
            if (cameraId == -1) {
                cameraId = getDefaultCameraId();
            }
            if (cameraId != -1) {
                camera = Camera.open(cameraId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * @return 摄像头支持闪光灯（手电筒模式）
     */
    public static boolean isFlashSupported(Camera camera) {
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        // A null flash mode means the camera offers no flash control.
        if (parameters.getFlashMode() == null) return false;
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // A list that contains only "off" is treated as having no flash.
        return supportedFlashModes != null && !supportedFlashModes.isEmpty()
                && !(supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF));
    }
}

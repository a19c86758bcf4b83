/*
 * Guards two camera-opening actions on FActivity behind the CAMERA runtime permission. Each
 * WithPermissionCheck method runs the action at once when the permission is already held.
 * Otherwise it stores a pending request object in a static field and asks the system for the
 * permission under that action's request code. The activity must forward its permission result to
 * onRequestPermissionsResult, which replays the stored call only if the results are granted and
 * then clears the pending slot.
 */
package com.mivovel.app;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.mivovel.ui.adapter.ViewHolder;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FActivityPermissionsDispatcher {
    /**
     * Request codes 0 and 1 keep the two actions apart, so the switch in
     * onRequestPermissionsResult can tell which pending request a result belongs to.
     */
    private static final int REQUEST_OPENCAMERAPERMISSION = 0;

    private static final String[] PERMISSION_OPENCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

    /**
     * Holds at most one waiting open-camera call; a second check before the result arrives
     * overwrites the first, so only the latest tag is replayed.
     */
    private static GrantableRequest PENDING_OPENCAMERAPERMISSION;

    private static final int REQUEST_OPENCAMERAWITHCROPPERMISSION = 1;

    private static final String[] PERMISSION_OPENCAMERAWITHCROPPERMISSION = new String[]{"android.permission.CAMERA"};

    private static GrantableRequest PENDING_OPENCAMERAWITHCROPPERMISSION;

    private FActivityPermissionsDispatcher() {
    }

    static <V extends View, H extends ViewHolder, D> void openCameraPermissionWithPermissionCheck(
            FActivity<V, H, D> target, String tag) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERAPERMISSION)) {
            target.openCameraPermission(tag);
        } else {
            // Saves the tag now so the same call can be replayed once the user answers the system
            // dialog.
            PENDING_OPENCAMERAPERMISSION = new FActivityOpenCameraPermissionPermissionRequest<V, H, D>(target, tag);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAPERMISSION, REQUEST_OPENCAMERAPERMISSION);
        }
    }

    static <V extends View, H extends ViewHolder, D> void openCameraWithCropPermissionWithPermissionCheck(
            FActivity<V, H, D> target, int outputW, int outputH, String tag) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERAWITHCROPPERMISSION)) {
            target.openCameraWithCropPermission(outputW, outputH, tag);
        } else {
            PENDING_OPENCAMERAWITHCROPPERMISSION = new FActivityOpenCameraWithCropPermissionPermissionRequest<V, H, D>(target, outputW, outputH, tag);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAWITHCROPPERMISSION, REQUEST_OPENCAMERAWITHCROPPERMISSION);
        }
    }

    static <V extends View, H extends ViewHolder, D> void onRequestPermissionsResult(
            FActivity<V, H, D> target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCAMERAPERMISSION:
                // PermissionUtils.verifyPermissions passes only when every entry in grantResults
                // is granted, so a partial or denied answer never opens the camera.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_OPENCAMERAPERMISSION != null) {
                        PENDING_OPENCAMERAPERMISSION.grant();
                    }
                }
                // Cleared whether granted or not, so a later result cannot replay a call the user
                // already answered.
                PENDING_OPENCAMERAPERMISSION = null;
                break;
            case REQUEST_OPENCAMERAWITHCROPPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_OPENCAMERAWITHCROPPERMISSION != null) {
                        PENDING_OPENCAMERAWITHCROPPERMISSION.grant();
                    }
                }
                PENDING_OPENCAMERAWITHCROPPERMISSION = null;
                break;
        }
    }

    private static final class FActivityOpenCameraPermissionPermissionRequest<V extends View, H extends ViewHolder, D> implements GrantableRequest {
        private final WeakReference<FActivity<V, H, D>> weakTarget;

        private final String tag;

        private FActivityOpenCameraPermissionPermissionRequest(FActivity<V, H, D> target, String tag) {
            // Held weakly so the static pending field does not keep a finished activity alive; if
            // it has been collected, grant and proceed return without doing anything.
            this.weakTarget = new WeakReference<>(target);
            this.tag = tag;
        }

        @Override
        public void proceed() {
            FActivity<V, H, D> target = weakTarget.get();
            if (target == null) return;
            // Re-asks with the same code, so the answer goes back through the
            // REQUEST_OPENCAMERAPERMISSION case.
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAPERMISSION, REQUEST_OPENCAMERAPERMISSION);
        }

        @Override
        public void grant() {
            FActivity<V, H, D> target = weakTarget.get();
            if (target == null) return;
            target.openCameraPermission(tag);
        }

        @Override
        public void cancel() {

        }
    }

    private static final class FActivityOpenCameraWithCropPermissionPermissionRequest<V extends View, H extends ViewHolder, D> implements GrantableRequest {
        private final WeakReference<FActivity<V, H, D>> weakTarget;

        /**
         * Crop width and height are kept only to be passed unchanged to
         * openCameraWithCropPermission on grant.
         */
        private final int outputW;

        private final int outputH;

        private final String tag;

        private FActivityOpenCameraWithCropPermissionPermissionRequest(FActivity<V, H, D> target, int outputW, int outputH, String tag) {
            this.weakTarget = new WeakReference<>(target);
            this.outputW = outputW;
            this.outputH = outputH;
            this.tag = tag;
        }

        @Override
        public void proceed() {
            FActivity<V, H, D> target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAWITHCROPPERMISSION, REQUEST_OPENCAMERAWITHCROPPERMISSION);
        }

        @Override
        public void grant() {
            FActivity<V, H, D> target = weakTarget.get();
            if (target == null) return;
            target.openCameraWithCropPermission(outputW, outputH, tag);
        }

        @Override
        public void cancel() {

        }
    }
}

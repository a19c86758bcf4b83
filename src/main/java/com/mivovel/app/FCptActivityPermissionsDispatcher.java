/*
 * Runs the two camera actions of FCptActivity only once the CAMERA permission is held. Each check
 * method either calls the activity method at once or stores its arguments in a pending request and
 * asks the system for the permission under its own request code. The activity's permission result
 * is then passed to onRequestPermissionsResult, which matches the code, runs the stored request if
 * the result verifies, and clears it. The pending requests sit in static fields, so every activity
 * instance shares one slot per action.
 */
package com.mivovel.app;

import android.view.View;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FCptActivityPermissionsDispatcher {
    /**
     * Request codes 2 and 3 are how onRequestPermissionsResult tells the two flows apart, so the
     * two must stay different.
     */
    private static final int REQUEST_OPENCAMERAPERMISSION = 2;

    private static final int REQUEST_OPENCAMERAWITHCROPPERMISSION = 3;

    private static final String[] PERMISSION_OPENCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

    private static final String[] PERMISSION_OPENCAMERAWITHCROPPERMISSION = new String[]{"android.permission.CAMERA"};

    /**
     * Holds one pending request per action for all instances, so a second check made before the
     * first result arrives overwrites the first, and the earlier arguments are dropped.
     */
    private static GrantableRequest PENDING_OPENCAMERAPERMISSION;

    private static GrantableRequest PENDING_OPENCAMERAWITHCROPPERMISSION;

    private FCptActivityPermissionsDispatcher() {
    }

    static <V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> void openCameraPermissionWithPermissionCheck(FCptActivity<V, H, D> target, String subjoin) {
        // When CAMERA is already granted, the action runs at once and nothing is stored.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERAPERMISSION)) {
            target.openCameraPermission(subjoin);
        } else {
            // The request is stored before the system is asked, so that the later result can find
            // it.
            PENDING_OPENCAMERAPERMISSION = new FCptActivityOpenCameraPermissionPermissionRequest<V, H, D>(target, subjoin);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAPERMISSION, REQUEST_OPENCAMERAPERMISSION);
        }
    }

    static <V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> void openCameraWithCropPermissionWithPermissionCheck(FCptActivity<V, H, D> target, int outW, int outH, String subjoin) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERAWITHCROPPERMISSION)) {
            target.openCameraWithCropPermission(outW, outH, subjoin);
        } else {
            PENDING_OPENCAMERAWITHCROPPERMISSION = new FCptActivityOpenCameraWithCropPermissionPermissionRequest<V, H, D>(target, outW, outH, subjoin);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAWITHCROPPERMISSION, REQUEST_OPENCAMERAWITHCROPPERMISSION);
        }
    }

    /**
     * Codes other than 2 and 3 fall through to default and are ignored, so the host can pass every
     * result here.
     */
    static <V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> void onRequestPermissionsResult(FCptActivity<V, H, D> target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCAMERAPERMISSION:
                // Grants only when the results verify, and only if a request is still stored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_OPENCAMERAPERMISSION != null) {
                        PENDING_OPENCAMERAPERMISSION.grant();
                    }
                }
                // Cleared whether or not the permission was granted, so a denied request is never
                // run later by a different result.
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
            default:
                break;
        }
    }

    private static final class FCptActivityOpenCameraPermissionPermissionRequest<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> implements GrantableRequest {
        /**
         * A weak reference, so the static pending field does not keep the activity alive; if it
         * has been collected, proceed and grant return without doing anything.
         */
        private final WeakReference<FCptActivity<V, H, D>> weakTarget;

        private final String subjoin;

        private FCptActivityOpenCameraPermissionPermissionRequest(FCptActivity<V, H, D> target, String subjoin) {
            this.weakTarget = new WeakReference<FCptActivity<V, H, D>>(target);
            this.subjoin = subjoin;
        }

        @Override
        public void proceed() {
            FCptActivity<V, H, D> target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Asks again with the same code, so the answer is routed back to this action's case.
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAPERMISSION, REQUEST_OPENCAMERAPERMISSION);
        }

        @Override
        public void grant() {
            FCptActivity<V, H, D> target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.openCameraPermission(subjoin);
        }

        /**
         * Does nothing, so a refused permission leaves the action unrun, with no callback.
         */
        @Override
        public void cancel() {
        }
    }

    private static final class FCptActivityOpenCameraWithCropPermissionPermissionRequest<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> implements GrantableRequest {
        private final WeakReference<FCptActivity<V, H, D>> weakTarget;

        /**
         * outW, outH and subjoin are kept unchanged until grant passes them to
         * openCameraWithCropPermission.
         */
        private final int outW;

        private final int outH;

        private final String subjoin;

        private FCptActivityOpenCameraWithCropPermissionPermissionRequest(FCptActivity<V, H, D> target, int outW, int outH, String subjoin) {
            this.weakTarget = new WeakReference<FCptActivity<V, H, D>>(target);
            this.outW = outW;
            this.outH = outH;
            this.subjoin = subjoin;
        }

        @Override
        public void proceed() {
            FCptActivity<V, H, D> target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERAWITHCROPPERMISSION, REQUEST_OPENCAMERAWITHCROPPERMISSION);
        }

        @Override
        public void grant() {
            FCptActivity<V, H, D> target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.openCameraWithCropPermission(outW, outH, subjoin);
        }

        @Override
        public void cancel() {
        }
    }
}

/*
 * Routes GalleryActivity's media scan through a runtime check of the external-storage read
 * permission. If the permission is held, scanMedia is called at once; otherwise the system prompt
 * is shown and its answer comes back through onRequestPermissionsResult.
 */
package com.mivovel.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class GalleryActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SCANMEDIA = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    private static final int REQUEST_SCANMEDIA = 4;

    private GalleryActivityPermissionsDispatcher() {
    }

    static void scanMediaWithPermissionCheck(GalleryActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANMEDIA)) {
            target.scanMedia();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SCANMEDIA, REQUEST_SCANMEDIA);
        }
    }

    static void onRequestPermissionsResult(GalleryActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANMEDIA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanMedia();
                } else {

                    // When the request is refused and no rationale is due, the user chose never
                    // ask again, so the settings route is offered; otherwise it is treated as a
                    // plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANMEDIA)) {
                        target.neverPermission();
                    } else {
                        target.notPermission();
                    }

                }
                break;
            default:
                break;
        }
    }
}

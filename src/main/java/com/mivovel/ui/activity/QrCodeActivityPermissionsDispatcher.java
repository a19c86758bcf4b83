/*
 * Guards QrCodeActivity.open() behind the CAMERA permission. openWithPermissionCheck runs open()
 * at once when the permission is held, and otherwise requests it with request code 5.
 * onRequestPermissionsResult opens on a grant. On a refusal it calls neverPermission when no
 * rationale should be shown, and notPermission otherwise.
 */
package com.mivovel.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class QrCodeActivityPermissionsDispatcher {
  private static final int REQUEST_OPEN = 5;

  private static final String[] PERMISSION_OPEN = new String[] {"android.permission.CAMERA"};

  private QrCodeActivityPermissionsDispatcher() {
  }

  static void openWithPermissionCheck(QrCodeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPEN)) {
      target.open();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPEN, REQUEST_OPEN);
    }
  }

  static void onRequestPermissionsResult(QrCodeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPEN:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.open();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPEN)) {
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

/*
 * Runs the two image actions behind runtime permission checks: if storage or camera permission is
 * already granted the activity's method is called at once, otherwise the permission is requested
 * with its own request code. The activity forwards the answer to onRequestPermissionsResult, which
 * calls the action or its denial handler.
 */
package com.sylarix.mobile.cnfin.me.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class RevelationsActivityPermissionsDispatcher {
  /**
   * These request codes are what the result switch matches on, so each must stay unique and
   * unchanged between request and result.
   */
  private static final int REQUEST_SELECTIMAGE = 5;

  private static final int REQUEST_TAKEPHOTO = 6;

  private static final String[] PERMISSION_SELECTIMAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_TAKEPHOTO = new String[] {"android.permission.CAMERA"};

  private RevelationsActivityPermissionsDispatcher() {
  }

  static void selectImageWithPermissionCheck(RevelationsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTIMAGE)) {
      target.selectImage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE);
    }
  }

  static void takePhotoWithPermissionCheck(RevelationsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }
  }

  static void onRequestPermissionsResult(RevelationsActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTIMAGE:
      // Proceeds only when every grant result is granted; otherwise the denial handler shows an
      // alert.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectImage();
      } else {
        target.imageDenied();
      }
      break;
      case REQUEST_TAKEPHOTO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.takePhoto();
      } else {
        target.phoneDenied();
      }
      break;
      // Request codes from other permission requests are ignored.
      default:
      break;
    }
  }
}

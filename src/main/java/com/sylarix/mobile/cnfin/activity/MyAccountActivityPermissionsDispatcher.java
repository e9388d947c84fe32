/*
 * Runs MyAccountActivity's image-pick and photo actions only after their runtime permissions are
 * granted. Each entry method calls the action at once if every listed permission is already held;
 * otherwise it asks for them under its own request code. onRequestPermissionsResult then uses that
 * code to run the action once all are granted, and calls imageDenied when the image-pick request
 * is refused.
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MyAccountActivityPermissionsDispatcher {
  /**
   * Request codes 2 and 3 tell the two permission requests apart when results come back.
   */
  private static final int REQUEST_SELECTIMAGE = 2;

  private static final String[] PERMISSION_SELECTIMAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",  "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_TAKEPHOTO = 3;

  /**
   * The photo path also needs camera permission, on top of the two storage permissions.
   */
  private static final String[] PERMISSION_TAKEPHOTO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",  "android.permission.READ_EXTERNAL_STORAGE"};

  private MyAccountActivityPermissionsDispatcher() {
  }

  static void selectImageWithPermissionCheck(MyAccountActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTIMAGE)) {
      target.selectImage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE);
    }
  }

  static void takePhotoWithPermissionCheck(MyAccountActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }
  }

  static void onRequestPermissionsResult(MyAccountActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTIMAGE:
        // The action runs only when every requested permission was granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.selectImage();
        } else {
          target.imageDenied();
        }
        break;
      case REQUEST_TAKEPHOTO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takePhoto();
        }
        break;
      default:
        break;
    }
  }
}

/*
 * Checks runtime permissions before selectImage and takePhoto: each entry point runs its action at
 * once when every permission in its array is held, and otherwise asks the fragment to request them
 * under its own code. The fragment's onRequestPermissionsResult passes the outcome back here, and
 * the matching code runs the action only if every result is granted; a denial or an unknown code
 * does nothing.
 */
package com.sylarix.mobile.cnfin.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class UserLoginSucFragmentPermissionsDispatcher {
  /**
   * Picking from the album asks only for storage write access, while the camera needs three
   * permissions; codes 8 and 9 must differ so the switch below can tell the two flows apart.
   */
  private static final String[] PERMISSION_SELECTIMAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SELECTIMAGE = 8;

  private static final String[] PERMISSION_TAKEPHOTO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_TAKEPHOTO = 9;

  private UserLoginSucFragmentPermissionsDispatcher() {
  }

  static void selectImageWithPermissionCheck(UserLoginSucFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SELECTIMAGE)) {
      target.selectImage();
    } else {
      target.requestPermissions(PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE);
    }
  }

  static void takePhotoWithPermissionCheck(UserLoginSucFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      target.requestPermissions(PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }
  }

  static void onRequestPermissionsResult(UserLoginSucFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectImage();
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

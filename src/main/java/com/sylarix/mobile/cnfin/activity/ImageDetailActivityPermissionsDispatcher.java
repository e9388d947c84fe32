/*
 * Runs ImageDetailActivity.savePhoto only with WRITE_EXTERNAL_STORAGE. It calls savePhoto directly
 * when the permission is already held and otherwise requests it under code 1. The matching result,
 * passed on from the activity's onRequestPermissionsResult, leads to savePhoto when
 * PermissionUtils.verifyPermissions accepts the grant results and to photoDenied otherwise.
 * Results with other request codes are ignored.
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ImageDetailActivityPermissionsDispatcher {
    /**
     * The request code sent with the permission request; onRequestPermissionsResult acts only on
     * results that carry this same code.
     */
    private static final int REQUEST_SAVEPHOTO = 1;

    private static final String[] PERMISSION_SAVEPHOTO = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private ImageDetailActivityPermissionsDispatcher() {
    }

    static void savePhotoWithPermissionCheck(ImageDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEPHOTO)) {
            target.savePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVEPHOTO, REQUEST_SAVEPHOTO);
        }
    }

    static void onRequestPermissionsResult(ImageDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.savePhoto();
                } else {
                    target.photoDenied();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Saves a screenshot only once WRITE_EXTERNAL_STORAGE is held. If the permission is present,
 * save2Album runs at once; otherwise the bitmap is kept in a pending request and the permission is
 * asked for with code 7. The activity forwards results here: a grant saves through the pending
 * request, a denial calls albumDenied, and the pending slot is cleared either way.
 */
package com.sylarix.mobile.cnfin.activity;

import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SanBanLiveDetailActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SAVE2ALBUM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SAVE2ALBUM = 7;

  /**
   * A single static slot, so a second screenshot before a result replaces the first pending one.
   */
  private static GrantableRequest PENDING_SAVE2ALBUM;

  private SanBanLiveDetailActivityPermissionsDispatcher() {
  }

  static void save2AlbumWithPermissionCheck(SanBanLiveDetailActivity target, Bitmap bitmap) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE2ALBUM)) {
      target.save2Album(bitmap);
    } else {
      PENDING_SAVE2ALBUM = new SanBanLiveDetailActivitySave2AlbumPermissionRequest(target, bitmap);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
    }
  }

  /**
   * Results with other request codes are ignored.
   */
  static void onRequestPermissionsResult(SanBanLiveDetailActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVE2ALBUM:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // Can be null if no request from save2AlbumWithPermissionCheck is pending.
        if (PENDING_SAVE2ALBUM != null) {
          PENDING_SAVE2ALBUM.grant();
        }
      } else {
          target.albumDenied();
      }
      PENDING_SAVE2ALBUM = null;
      break;
      default:
      break;
    }
  }

  private static final class SanBanLiveDetailActivitySave2AlbumPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so the static slot does not keep a destroyed activity alive; each method returns
     * quietly once it is collected.
     */
    private final WeakReference<SanBanLiveDetailActivity> weakTarget;

    private final Bitmap bitmap;

    private SanBanLiveDetailActivitySave2AlbumPermissionRequest(SanBanLiveDetailActivity target,
        Bitmap bitmap) {
      this.weakTarget = new WeakReference<SanBanLiveDetailActivity>(target);
      this.bitmap = bitmap;
    }

    @Override
    public void proceed() {
      SanBanLiveDetailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
    }

    @Override
    public void cancel() {
      SanBanLiveDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.albumDenied();
    }

    @Override
    public void grant() {
      SanBanLiveDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.save2Album(bitmap);
    }
  }
}

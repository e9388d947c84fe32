/*
 * Gates six fragment actions behind Android runtime permissions. Each WithPermissionCheck method
 * asks PermissionUtils whether the fragment's activity already holds that action's permission set.
 * If it does, the action runs on the fragment at once; otherwise the fragment requests the set
 * under the action's request code. The fragment's permission result must then be passed to
 * onRequestPermissionsResult, which maps the code back to the action and runs it only when the
 * permissions were granted. Saving to the album is the one action with an argument, so its Bitmap
 * waits in a static pending request until the result arrives.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class XianChangZhiBoFragmentPermissionsDispatcher {
  /**
   * Request codes 10 to 15, one per action. onRequestPermissionsResult uses them to tell which
   * action a result belongs to, so they must stay distinct.
   */
  private static final int REQUEST_RECORDVIDEO = 10;

  private static final int REQUEST_SAVE2ALBUM = 11;

  private static final int REQUEST_SELECTIMAGE = 12;

  private static final int REQUEST_SELECTVIDEO = 13;

  private static final int REQUEST_STARTLIVEPUSH = 14;

  private static final int REQUEST_TAKEPHOTO = 15;

  /**
   * Permission sets per action. Live push and video recording ask for the same four, and taking a
   * photo asks for the camera plus both storage permissions.
   */
  private static final String[] PERMISSION_RECORDVIDEO = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_SAVE2ALBUM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_SELECTIMAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_SELECTVIDEO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTLIVEPUSH = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_TAKEPHOTO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * The only pending request that carries captured state. It is set just before the save-to-album
   * request and cleared after its result, whether granted or denied. Because it is static, a
   * second save call before the first result replaces the first poster.
   */
  private static GrantableRequest PENDING_SAVE2ALBUM;

  /**
   * Only static helpers are used; the private constructor blocks instances.
   */
  private XianChangZhiBoFragmentPermissionsDispatcher() {
  }

  static void startLivePushWithPermissionCheck(XianChangZhiBoFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_STARTLIVEPUSH)) {
      target.startLivePush();
    } else {
      target.requestPermissions(PERMISSION_STARTLIVEPUSH, REQUEST_STARTLIVEPUSH);
    }
  }

  static void selectImageWithPermissionCheck(XianChangZhiBoFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SELECTIMAGE)) {
      target.selectImage();
    } else {
      target.requestPermissions(PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE);
    }
  }

  static void takePhotoWithPermissionCheck(XianChangZhiBoFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      target.requestPermissions(PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }
  }

  static void selectVideoWithPermissionCheck(XianChangZhiBoFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SELECTVIDEO)) {
      target.selectVideo();
    } else {
      target.requestPermissions(PERMISSION_SELECTVIDEO, REQUEST_SELECTVIDEO);
    }
  }

  static void recordVideoWithPermissionCheck(XianChangZhiBoFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_RECORDVIDEO)) {
      target.recordVideo();
    } else {
      target.requestPermissions(PERMISSION_RECORDVIDEO, REQUEST_RECORDVIDEO);
    }
  }

  static void save2AlbumWithPermissionCheck(XianChangZhiBoFragment target, Bitmap poster) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SAVE2ALBUM)) {
      target.save2Album(poster);
    } else {
      // The poster cannot travel through the permission request, so it is captured here and handed
      // to save2Album by grant() once the result comes back.
      PENDING_SAVE2ALBUM = new XianChangZhiBoFragmentSave2AlbumPermissionRequest(target, poster);
      target.requestPermissions(PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
    }
  }

  /**
   * On denial, only selecting an image and saving to the album react, both by calling albumDenied.
   * The other actions simply do not run, and unknown codes are ignored.
   */
  static void onRequestPermissionsResult(XianChangZhiBoFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTLIVEPUSH:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startLivePush();
      }
      break;
      case REQUEST_SELECTIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectImage();
      } else {
        target.albumDenied();
      }
      break;
      case REQUEST_TAKEPHOTO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.takePhoto();
      }
      break;
      case REQUEST_SELECTVIDEO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectVideo();
      }
      break;
      case REQUEST_RECORDVIDEO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.recordVideo();
      }
      break;
      case REQUEST_SAVE2ALBUM:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // The grant runs only when a pending request exists, because the request code alone
        // carries no poster.
        if (PENDING_SAVE2ALBUM != null) {
          PENDING_SAVE2ALBUM.grant();
        }
      } else {
        target.albumDenied();
      }
      // Cleared on both outcomes so the request and its Bitmap are not held into a later call.
      PENDING_SAVE2ALBUM = null;
      break;
      default:
      break;
    }
  }

  /**
   * Binds the fragment and the poster for a deferred save. The fragment is held weakly so this
   * pending request does not keep it alive, and each callback does nothing once the fragment has
   * been collected.
   */
  private static final class XianChangZhiBoFragmentSave2AlbumPermissionRequest implements GrantableRequest {
    private final WeakReference<XianChangZhiBoFragment> weakTarget;

    private final Bitmap poster;

    private XianChangZhiBoFragmentSave2AlbumPermissionRequest(XianChangZhiBoFragment target,
        Bitmap poster) {
      this.weakTarget = new WeakReference<XianChangZhiBoFragment>(target);
      this.poster = poster;
    }

    @Override
    public void proceed() {
      XianChangZhiBoFragment target = weakTarget.get();
      if (target == null) return;
      // Re-issues the same storage request under the save code, so its result comes back through
      // onRequestPermissionsResult again.
      target.requestPermissions(PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
    }

    @Override
    public void cancel() {
      // Cancelling is treated like a denial of the album permission.
      XianChangZhiBoFragment target = weakTarget.get();
      if (target == null) return;
      target.albumDenied();
    }

    @Override
    public void grant() {
      XianChangZhiBoFragment target = weakTarget.get();
      if (target == null) return;
      target.save2Album(poster);
    }
  }
}

/*
 * Guards saving a poster bitmap to the album in NewsDetailActivity behind the
 * WRITE_EXTERNAL_STORAGE permission. If the permission is already held,
 * save2AlbumWithPermissionCheck saves at once. Otherwise it stores a pending request in a static
 * field and asks the system. The activity's permission result must be forwarded to
 * onRequestPermissionsResult here, which either grants the pending request or reports denial, then
 * clears it. Only one request can be pending, because a new call overwrites the field.
 */
package com.sylarix.mobile.cnfin.activity;

import android.Manifest;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class NewsDetailActivityPermissionsDispatcher {
    /**
     * This code ties the system result back to the save. Results with any other code hit the
     * default branch and are ignored.
     */
    private static final int REQUEST_SAVE2ALBUM = 4;

    private static final String[] PERMISSION_SAVE2ALBUM = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * This static field outlives any one activity instance. It holds the activity only weakly,
     * through the request, but holds the bitmap strongly until it is cleared.
     */
    private static GrantableRequest PENDING_SAVE2ALBUM;

    private NewsDetailActivityPermissionsDispatcher() {
    }

    static void save2AlbumWithPermissionCheck(NewsDetailActivity target, Bitmap poster) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE2ALBUM)) {
            target.save2Album(poster);
        } else {
            // A second call before the result arrives replaces the earlier pending save.
            PENDING_SAVE2ALBUM = new NewsDetailActivitySave2AlbumPermissionRequest(target, poster);
            ActivityCompat.requestPermissions(target, PERMISSION_SAVE2ALBUM,REQUEST_SAVE2ALBUM);
        }
    }

    static void onRequestPermissionsResult(NewsDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVE2ALBUM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SAVE2ALBUM != null) {
                        PENDING_SAVE2ALBUM.grant();
                    }
                } else {
                    target.albumDenied();
                }
                // The field is cleared on both outcomes, so a later result with the same code
                // cannot replay a stale save.
                PENDING_SAVE2ALBUM = null;
                break;
            default:
                break;
        }
    }

    private static final class NewsDetailActivitySave2AlbumPermissionRequest implements GrantableRequest {
        /**
         * The weak reference keeps a pending request from holding a destroyed activity. Each
         * callback returns silently if the activity has been collected.
         */
        private final WeakReference<NewsDetailActivity> weakTarget;
        private final Bitmap poster;

        private NewsDetailActivitySave2AlbumPermissionRequest(NewsDetailActivity target, Bitmap poster) {
            this.weakTarget = new WeakReference<>(target);
            this.poster = poster;
        }

        @Override
        public void proceed() {
            NewsDetailActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // proceed re-issues the same permission request with the same code, so its result
            // comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
        }

        @Override
        public void cancel() {
            NewsDetailActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.albumDenied();
        }

        @Override
        public void grant() {
            NewsDetailActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.save2Album(poster);
        }
    }
}

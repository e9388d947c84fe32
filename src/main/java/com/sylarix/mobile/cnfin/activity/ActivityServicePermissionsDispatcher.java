/*
 * Places a phone call only once the CALL_PHONE runtime permission is held. Without it, the number
 * is parked in a static pending request and the system prompt is shown. The activity must pass its
 * permission result to onRequestPermissionsResult, which runs the parked call when
 * PermissionUtils.verifyPermissions accepts the results.
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityServicePermissionsDispatcher {
    private static final int REQUEST_TAKEPHONE = 0;

    private static final String[] PERMISSION_TAKEPHONE = new String[] {"android.permission.CALL_PHONE"};

    /**
     * Holds one request at a time, so a second call before the result arrives replaces the first
     * number.
     */
    private static GrantableRequest PENDING_TAKEPHONE;

    private ActivityServicePermissionsDispatcher() {
    }

    static void takePhoneWithPermissionCheck(@NonNull ActivityService target, String num) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHONE)) {
            target.takePhone(num);
        } else {
            PENDING_TAKEPHONE = new ActivityServiceTakePhonePermissionRequest(target, num);
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHONE, REQUEST_TAKEPHONE);
        }
    }

    static void onRequestPermissionsResult(@NonNull ActivityService target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TAKEPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_TAKEPHONE != null) {
                        PENDING_TAKEPHONE.grant();
                    }
                }
                // Cleared after both grant and denial, so a later result cannot replay an old
                // call.
                PENDING_TAKEPHONE = null;
                break;
        }
    }

    private static final class ActivityServiceTakePhonePermissionRequest implements GrantableRequest {

        @NonNull
        private final WeakReference<ActivityService> weakTarget;
        private final String num;

        private ActivityServiceTakePhonePermissionRequest(@NonNull ActivityService target, String num) {
            this.weakTarget = new WeakReference<>(target);
            this.num = num;
        }

        @Override
        public void proceed() {
            ActivityService target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code, so this result also reaches onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHONE, REQUEST_TAKEPHONE);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            ActivityService target = weakTarget.get();
            if (target == null) return;
            target.takePhone(num);
        }
    }
}

/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry; the real one
 * hands over to the WeChat/QQ/Weibo apps). Sign-in: getPlatformInfo reports onStart, then on the
 * main thread onComplete with the profile set by setProfileForTest (keys such as "uid", "name",
 * "iconurl", "access_token"), or onCancel when none is set. deleteOauth always completes.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI sInstance;
    private static Map<String, String> sProfile;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Test/run only: the profile every later getPlatformInfo hands back, whatever the platform.
     * null (the default) makes sign-in cancel, as when the user backs out of the platform's app.
     */
    public static synchronized void setProfileForTest(Map<String, String> profile) {
        sProfile = profile == null ? null : new HashMap<>(profile);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            profile = sProfile == null ? null : new HashMap<>(sProfile);
        }
        listener.onStart(platform);
        mHandler.post(() -> {
            if (profile == null) {
                listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
            } else {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile);
            }
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        mHandler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>()));
    }

    /** Results of the platform apps; the stand-in starts none, so there is nothing to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops callbacks not yet delivered. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

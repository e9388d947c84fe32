/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry; the real one
 * hands over to the platform's app). share() takes the share as done: the callback gets onStart,
 * then onResult on the main thread (onError when no platform was set). The last share is kept
 * for tests and runs to read (getLastShare).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static ShareAction sLastShare;

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMWeb mWeb;
    private UMImage mImage;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener callback = mCallback;
        if (platform != null) {
            synchronized (ShareAction.class) {
                sLastShare = this;
            }
        }
        if (callback == null) {
            return;
        }
        if (platform == null) {
            callback.onError(null, new IllegalStateException("no share platform set"));
            return;
        }
        callback.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(platform));
    }

    /** Test/run only: the last share handed to share() with a platform, or null. */
    public static synchronized ShareAction getLastShare() {
        return sLastShare;
    }

    /** Test/run only. */
    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    /** Test/run only. */
    public String getText() {
        return mText;
    }

    /** Test/run only. */
    public UMWeb getWeb() {
        return mWeb;
    }

    /** Test/run only. */
    public UMImage getImage() {
        return mImage;
    }
}

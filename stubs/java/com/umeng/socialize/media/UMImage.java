/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry): an image to share, given by url, Bitmap or drawable resource. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String mUrl;
    private final Bitmap mBitmap;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mBitmap = null;
        mResId = 0;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mUrl = null;
        mBitmap = bitmap;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mBitmap = null;
        mResId = resId;
    }

    /** Test/run only: the image url, or null. */
    public String getUrl() {
        return mUrl;
    }

    /** Test/run only: the bitmap, or null. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Test/run only: the drawable resource id, or 0. */
    public int getResId() {
        return mResId;
    }
}

package com.sylarix.mobile.alivc.lib.listener;

import android.graphics.Bitmap;

/**
 * The width and height arguments describe the bitmap delivered with them.
 */
public interface OnScreenshotListener {
    /**
     * 截图回调，得到当前播放时间帧的截图。
     * @param bitmap
     * @param width
     * @param height
     */
    void onScreenshot(Bitmap bitmap, int width, int height);
}

/*
 * Draws a scaled watermark into one corner of a copy of a source bitmap. Placement and size come
 * from static settings shared by the whole process, which debug can overwrite. If the watermark
 * would end up much smaller than its own pixels, the source is enlarged first. The returned bitmap
 * can therefore be larger than the input.
 */
package com.sylarix.mobile.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Locale;

public class ImageUtils {
    private static int WM_PADDING = 20;
    private static float WM_OFFSET_X = 0.03f;
    private static float WM_OFFSET_Y = 0.03f;
    private static float WM_SCALE = 0.18f;
    private static float WM_SRC_SCALE = 3f;
    private static WatermarkLocation WM_DEFAULT_LOCATION = WatermarkLocation.RIGHT_BOTTOM;

    /**
     * Each value is kept unchanged unless positive, and srcScale unless above 1. Location codes 1
     * to 4 pick the corners, and any other code picks RIGHT_TOP, not the initial RIGHT_BOTTOM.
     */
    public static void debug(float offsetX, float offsetY, float scale, int location, float srcScale) {
        WM_OFFSET_X = offsetX > 0 ? offsetX : WM_OFFSET_X;
        WM_OFFSET_Y = offsetY > 0 ? offsetY : WM_OFFSET_Y;
        WM_SCALE = scale > 0 ? scale : WM_SCALE;
        WM_SRC_SCALE = srcScale > 1 ? srcScale : WM_SRC_SCALE;

        switch (location) {
            case 1:
                WM_DEFAULT_LOCATION = WatermarkLocation.LEFT_TOP;
                break;
            case 2:
                WM_DEFAULT_LOCATION = WatermarkLocation.RIGHT_TOP;
                break;
            case 3:
                WM_DEFAULT_LOCATION = WatermarkLocation.LEFT_BOTTOM;
                break;
            case 4:
                WM_DEFAULT_LOCATION = WatermarkLocation.RIGHT_BOTTOM;
                break;
            default:
                WM_DEFAULT_LOCATION = WatermarkLocation.RIGHT_TOP;
                break;
        }
    }

    public static Bitmap watermark(Bitmap src, Bitmap watermark) {
        return watermark(src, watermark, WM_DEFAULT_LOCATION);
    }

    public static Bitmap watermark(Bitmap src, Bitmap watermark, WatermarkLocation location) {
        // With either bitmap null, the source is returned unchanged and nothing is recycled.
        if (src == null || watermark == null) {
            return src;
        }
        float scale = WM_SCALE;
        float offsetX = Math.max(WM_OFFSET_X, 0);
        float offsetY = Math.max(WM_OFFSET_Y, 0);

        int srcW = src.getWidth();
        int srcH = src.getHeight();

        int wmW = watermark.getWidth();
        int wmH = watermark.getHeight();

        {
            //水印原图相对目标尺寸过大时，先放大原图
            boolean geRatio = (float) srcW / srcH > (float) wmW / wmH;
            // geRatio is true when the source is relatively wider than the watermark, so the
            // watermark is then sized from the source height, otherwise from the width. The source
            // is enlarged when that size would be under 30% of the watermark's own side. Example:
            // source 400×300, watermark 300×100, scale 0.18: 90 > 72, so the source becomes
            // 1200×900.
            boolean okSizeTooSmall = geRatio ? (0.3 * wmH > srcH * scale): (0.3 * wmW > srcW * scale);

            Bitmap srcX = src;
            if (okSizeTooSmall) {
                srcW = Math.round(srcW * WM_SRC_SCALE);
                srcH = Math.round(srcH * WM_SRC_SCALE);
                srcX = Bitmap.createScaledBitmap(src, srcW, srcH, true);
            }

            int wmWF;
            int wmHF;
            // Continuing the example: width 216 = round(1200×0.18), height 72, aspect kept. With
            // offset 0.03 the margin is round(2.16) = 2, so RIGHT_BOTTOM draws at (982, 826).
            if (geRatio) {
                wmHF = Math.round(srcH * scale);
                wmWF = wmHF * wmW / wmH;
            } else {
                wmWF = Math.round(srcW * scale);
                wmHF = wmWF * wmH / wmW;
            }

            L.d("水印设置", String.format(Locale.CHINA, "图片: %d×%d 水印: %d×%d 缩放: %f", srcW, srcH, wmWF, wmHF, scale));

            //两个方向的边距都按水印高度计算
            int wmX = Math.round(wmHF * offsetX);
            if (wmX < 0) wmX = WM_PADDING;

            int wmY = Math.round(wmHF * offsetY);
            if (wmY < 0) wmY = WM_PADDING;

            int atX = 0, atY = 0;
            switch(location) {
                case LEFT_TOP:
                    atX = wmX;
                    atY = wmY;
                    break;
                case RIGHT_TOP:
                    atX = srcW - wmWF - wmX;
                    atY = wmY;
                    break;
                case LEFT_BOTTOM:
                    atX = wmX;
                    atY = srcH - wmHF - wmY;
                    break;
                case RIGHT_BOTTOM:
                    atX = srcW - wmWF - wmX;
                    atY = srcH - wmHF - wmY;
                    break;
            }

            // createScaledBitmap can return the watermark itself when the size already matches.
            // For that reason only a different bitmap is recycled below.
            Bitmap wmX2 = Bitmap.createScaledBitmap(watermark, wmWF, wmHF, true);
            Bitmap srcX2 = srcX.copy(srcX.getConfig(), true);

            Canvas cs = new Canvas(srcX2);
            cs.drawBitmap(wmX2, atX, atY, new Paint(Paint.FILTER_BITMAP_FLAG));

            if (wmX2 != watermark && !wmX2.isRecycled()) wmX2.recycle();
            // When no enlarging happened, srcX is the caller's src, so the input bitmap is
            // recycled and must not be used after this call.
            if (!srcX.isRecycled()) srcX.recycle();

            // The result is a mutable copy, so it is never the same object as either input.
            return srcX2;
        }
    }

    public enum WatermarkLocation {
        LEFT_TOP, // 左上
        RIGHT_TOP, // 右上
        LEFT_BOTTOM, // 左下
        RIGHT_BOTTOM // 右下
    }
}

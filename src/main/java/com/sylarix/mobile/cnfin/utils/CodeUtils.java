/*
 * Renders QR codes into Bitmaps with ZXing. The overloads fill in defaults (no logo, black
 * modules, logo width 20% of the code). createQRCode then adds encoding hints for UTF-8 text, the
 * highest error-correction level and zero margin. createQRCodeFix encodes the content into a
 * size-by-size matrix, paints set modules in codeColor and the rest white, crops to the area that
 * holds set modules and, if a logo is given, draws it scaled in the centre. Any failure is logged
 * and null is returned.
 */
package com.sylarix.mobile.cnfin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sylarix.mobile.base.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 条码生成工具类
 */
public final class CodeUtils {

    private CodeUtils() {
        // Throwing here stops instantiation even through reflection.
        throw new AssertionError();
    }

    /**
     * 生成二维码
     *
     * @param content 二维码包含的内容
     * @param size    二维码宽高值
     * @return 二维码图片
     */
    public static Bitmap createQRCode(String content, int size) {
        return createQRCode(content, size, null);
    }

    public static Bitmap createQRCode(String content, int size, int codeColor) {
        return createQRCode(content, size, null, codeColor);
    }

    /**
     * 生成带logo的二维码
     *
     * @param content 二维码包含的内容
     * @param size    二维码宽高值
     * @param logo    二维码内嵌logo
     * @return 二维码图片
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo) {
        return createQRCode(content, size, logo, 0xFF000000);
    }

    /**
     * 生成带logo的二维码
     *
     * @param content   二维码包含的内容
     * @param size      二维码宽高值
     * @param logo      二维码内嵌logo
     * @param codeColor 二维码颜色
     * @return 二维码图片
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo, int codeColor) {
        return createQRCode(content, size, logo, 0.2f, codeColor);
    }

    /**
     * 生成带logo的二维码
     *
     * @param content   二维码包含的内容
     * @param size      二维码宽高值
     * @param logo      二维码内嵌logo
     * @param ratio     logo缩放比例
     * @param codeColor 二维码颜色
     * @return 二维码图片
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo, float ratio, int codeColor) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H can recover about 30% of codewords, which leaves room for a logo covering the
        // centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        return createQRCodeFix(content, size, logo, ratio, hints, codeColor);
    }

    /**
     * 生成带logo的二维码
     *
     * @param content   二维码包含的内容
     * @param size      二维码宽高值
     * @param logo      二维码内嵌logo
     * @param ratio     logo缩放比例
     * @param hints     生成二维码参数
     * @param codeColor 二维码颜色
     * @return 二维码图片
     */
    public static Bitmap createQRCodeFix(String content, int size, Bitmap logo, float ratio,
                                         Map<EncodeHintType, ?> hints, int codeColor) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Pixels are stored row-major at y*size+x; with size 200 the module at (5, 3) lands at
            // index 605.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = codeColor;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            // ZXing scales modules by a whole multiple and centres them, so white padding can
            // remain even with margin 0; cropping removes it, and the returned bitmap may be
            // smaller than size.
            Bitmap crop = cropWhite(bitMatrix, bitmap);
            return logo != null ? CodeUtils.addLogo(crop, logo, ratio) : crop;
        } catch (Exception e) {
            L.e("CodeUtils", e.getMessage());
        }
        return null;
    }

    private static Bitmap cropWhite(BitMatrix matrix, Bitmap bitmap) {
        try {
            // The rectangle is left, top, width and height; if it cannot be obtained, the
            // exception is caught and the uncropped bitmap is returned.
            int[] rec = matrix.getEnclosingRectangle();
            return Bitmap.createBitmap(bitmap, rec[0], rec[1], rec[2], rec[3]);
        } catch (Exception e) {
            L.e("CodeUtils", e.getMessage());
            return bitmap;
        }
    }

    /**
     * 在二维码中间添加Logo图案
     *
     * @param src   二维码图片
     * @param logo  logo图片
     * @param ratio logo缩放比例
     * @return 带logo的二维码
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo, float ratio) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // An empty source gives null, while an empty logo leaves the code unchanged.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Scaling makes the drawn logo ratio times the code width: a 200 px code, ratio 0.2 and a
        // 100 px logo give 0.4, so the logo is drawn 40 px wide.
        float scaleFactor = srcWidth * ratio / logoWidth;
        Bitmap bitmap = null;
        try {
            Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);
            // The canvas is scaled about the centre, so a logo placed at the centred position in
            // unscaled coordinates stays centred after scaling.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2F, srcHeight / 2F);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2F, (srcHeight - logoHeight) / 2F, null);
            canvas.save();
            canvas.restore();
            bitmap = result;
        } catch (Exception e) {
            L.e("CodeUtils", e.getMessage());
        }
        return bitmap;
    }
}

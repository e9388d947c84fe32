/*
 * Canvas helpers for drawing aligned text, evenly spaced grid lines and converting between dp and
 * px. TextAlign flags are combined with bitwise OR, but both drawText methods match only the exact
 * combinations listed in their switch and send every other value to a default case. The unit
 * conversions read display metrics cached by init, which must run before dp2px or px2dp is used.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class DrawUtils {

    /**
     * Set by init and null until then.
     */
    private static DisplayMetrics mMetrics;
    /**
     * Sample glyphs measured by calcTextHeight, so every string gets the same line height whatever
     * its own characters are.
     */
    private static final String DEMO_TEXT = "示例字样";

    /**
     * Each constant is a separate bit, so any of them can be ORed without overlap; CENTER is
     * 0x1100.
     */
    public interface TextAlign {
        int LEFT = 0x0001;
        int RIGHT = 0x0010;
        int CENTER_HORIZONTAL = 0x1000;

        int TOP = 0x10000;
        int BOTTOM = 0x100000;
        int CENTER_VERTICAL = 0x0100;

        int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
    }

    private DrawUtils() { }

    /**
     * Draws text with (textX, lineY) as its anchor per align and returns the x just past the drawn
     * text, which lets callers chain runs on one line. For example, with w 50, textX 100 and
     * BOTTOM|RIGHT, it draws from 50 and returns 100. Null or empty text draws nothing and returns
     * textX unchanged.
     */
    public static float drawText(Canvas canvas, String text, float textX, float lineY, Paint paint, int align) {

        if (text == null || text.length() == 0) return textX;

        float w = calcTextWidth(paint, text), h = calcTextHeight(paint);
        // lineY becomes a baseline: BOTTOM lifts it 4 px above the anchor, TOP drops it by the
        // sample height h, and the centred cases add h/2.
        switch (align) {
            case TextAlign.BOTTOM:
            case TextAlign.BOTTOM | TextAlign.LEFT:
                lineY = lineY - 4;
                break;
            case TextAlign.BOTTOM | TextAlign.RIGHT:
                textX = textX - w;
                lineY = lineY - 4;
                break;
            case TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL:
                textX = textX - w / 2;
                lineY = lineY - 4;
                break;
            case TextAlign.TOP:
            case TextAlign.TOP | TextAlign.LEFT:
                lineY = lineY + h;
                break;
            case TextAlign.TOP | TextAlign.RIGHT:
                textX = textX - w;
                lineY = lineY + h;
                break;
            case TextAlign.TOP | TextAlign.CENTER_HORIZONTAL:
                textX = textX - w / 2;
                lineY = lineY + h;
                break;
            case TextAlign.RIGHT:
            case TextAlign.CENTER_VERTICAL | TextAlign.RIGHT:
                textX = textX - w;
                lineY = lineY + h / 2 - 4;
                break;
            case TextAlign.CENTER:
                textX = textX - w / 2;
                lineY = lineY + h / 2;
                break;
            // Catches LEFT, CENTER_VERTICAL, CENTER_VERTICAL|LEFT, CENTER_HORIZONTAL alone and any
            // unlisted value, drawing left aligned and vertically centred with the same 4 px lift
            // as the RIGHT case.
            default:
                lineY = lineY + h / 2 - 4;
                break;
        }

        canvas.drawText(text, textX, lineY, paint);
        textX += w;

        return textX;
    }

    /**
     * Places text inside rect using the text's own measured bounds rather than the sample height,
     * and returns nothing.
     */
    public static void drawText(Canvas canvas, String text, RectF rect, Paint paint, int align) {

        if (text == null || text.length() == 0) return;

        Rect outRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), outRect);
        float textX = 0, lineY = 0;
        switch (align) {
            case TextAlign.BOTTOM:
            case TextAlign.BOTTOM | TextAlign.LEFT:
                textX = rect.left;
                lineY = rect.bottom;
                break;
            case TextAlign.BOTTOM | TextAlign.RIGHT:
                textX = rect.right - outRect.width();
                lineY = rect.bottom;
                break;
            case TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL:
                textX = rect.centerX() - outRect.width() / 2;
                lineY = rect.bottom;
                break;
            case TextAlign.TOP | TextAlign.LEFT:
                textX = rect.left;
                lineY = rect.top +  outRect.height();
                break;
            case TextAlign.TOP | TextAlign.RIGHT:
                textX = rect.right - outRect.width();
                lineY = rect.top +  outRect.height();
                break;
            case TextAlign.TOP | TextAlign.CENTER_HORIZONTAL:
                textX = rect.centerX() - outRect.width() / 2;
                lineY = rect.top +  outRect.height();
                break;
            case TextAlign.LEFT:
            case TextAlign.CENTER_VERTICAL | TextAlign.LEFT:
                textX = rect.left;
                lineY = rect.centerY() + outRect.height() / 2;
                break;
            case TextAlign.RIGHT:
            case TextAlign.CENTER_VERTICAL | TextAlign.RIGHT:
                textX = rect.right - outRect.width();
                lineY = rect.centerY() + outRect.height() / 2;
                break;
            case TextAlign.CENTER:
                textX = rect.centerX() - outRect.width() / 2;
                lineY = rect.centerY() + outRect.height() / 2;
                break;
            // TOP alone, CENTER_VERTICAL alone, CENTER_HORIZONTAL alone and unlisted values fall
            // here and draw at the top-left corner.
            default:
                textX = rect.left;
                lineY = rect.top +  outRect.height();
                break;
        }

        canvas.drawText(text, textX, lineY, paint);
    }

    /**
     * 绘制水平网格线，竖直平均分关隔
     */
    public static void drawGridLinesHorizontal(Canvas canvas, RectF rect, int gridCount, Paint paint, PathEffect effect,
                                               boolean forceDrawEdge) {
        // The effect is applied to the caller's paint only for this call and cleared at the end.
        if (effect != null) {
            paint.setPathEffect(effect);
        }

        if (forceDrawEdge) {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }


        final float step = rect.height() / gridCount;
        for (int i = 1; i < gridCount; ++i) {
            canvas.drawLine(rect.left, rect.top + i * step, rect.right, rect.top + i * step, paint);
        }

        // Set to null even if the paint carried another effect before the call, so callers must
        // reapply their own.
        paint.setPathEffect(null);
    }


    /**
     * 绘制竖直网格线，水平均分隔
     */
    public static void drawGridLinesVertical(Canvas canvas, RectF parentRect, int gridCount, Paint paint, PathEffect effect,
                                             boolean forceDrawEdge) {
        if (effect != null) {
            paint.setPathEffect(effect);
        }

        if (forceDrawEdge) {
            canvas.drawLine(parentRect.left, parentRect.top, parentRect.left, parentRect.bottom, paint);
            canvas.drawLine(parentRect.right, parentRect.top, parentRect.right, parentRect.bottom, paint);
        }

        // The same banding across the width; the outer edges are drawn only when forceDrawEdge is
        // set.
        final float step = parentRect.width() / gridCount;
        for (int i = 1; i < gridCount; ++i) {
            canvas.drawLine(parentRect.left + i * step, parentRect.top, parentRect.left + i * step, parentRect.bottom, paint);
        }

        paint.setPathEffect(null);

    }

    public static void init(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public static float dp2px(float dp) {
        // 160 dpi is the Android baseline density, so a densityDpi of 480 gives a factor of 3 and
        // 10 dp becomes 30 px.
        return dp * (mMetrics.densityDpi / 160f);
    }

    public static float px2dp(float px) {
        return px / (mMetrics.densityDpi / 160f);
    }

    public static float calcTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(DEMO_TEXT, 0, DEMO_TEXT.length(), rect);
        return rect.height();
    }

    public static int calcTextWidth(Paint paint, String text) {
        // Rounded up to whole pixels, so 41.2 becomes 42.
        return (int) Math.ceil(paint.measureText(text));
    }
}

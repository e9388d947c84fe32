/*
 * Maps price changes and signed text to rise, fall or unchanged colours, and also picks
 * live-status backgrounds and random palette colours. The five public static colour fields start
 * with built-in defaults and are overwritten from resources by init. Until init runs with a
 * Context, callers see the defaults, and every caller shares the same values.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Random;

public class ColorUtils {
    public static int COLOR_RISE = 0xFFFD4040;
    public static int COLOR_FALL = 0xFF30AC30;
    public static int COLOR_UNCHANGE = 0xFF333333;
    public static int COLOR_NAME = 0xFF333333;
    public static int COLOR_CODE = 0xFF969696;

    /**
     * Palette of 15 colours that randomColor picks from.
     */
    static final int[] COLORS = new int[]{
            0xFFF44336,
            0xFFE91E63,
            0xFF9C27B0,
            0xFF673AB7,
            0xFF3F51B5,
            0xFF2196F3,
            0xFF03A9F4,
            0xFF00BCD4,
            0xFF009688,
            0xFF4CAF50,
            0xFF8BC34A,
            0xFFCDDC39,
            0xFFFFEB3B,
            0xFFFF9800,
            0xFF9E9E9E};

    public static void init(Context context) {
        Resources res = context.getResources();
        // Uses the older Resources.getColor without a theme, so themed colour attributes are not
        // resolved here.
        COLOR_NAME = res.getColor(R.color.quotation_list_item_name);
        COLOR_CODE = res.getColor(R.color.quotation_list_item_code);
        COLOR_RISE = res.getColor(R.color.price_rise_color);
        COLOR_FALL = res.getColor(R.color.price_down_color);
        COLOR_UNCHANGE = res.getColor(R.color.price_side_way_trend_color);
    }

    /**
     * The sign alone decides; NaN fails both comparisons and so gets the unchanged colour.
     */
    public static int getColor(double change) {
        if (change > 0) {
            return COLOR_RISE;
        } else if (change < 0) {
            return COLOR_FALL;
        } else {
            // change == 0
            return COLOR_UNCHANGE;
        }
    }

    public static int getColor(String change) {
        return getColor(StringUtils.toDouble(change));
    }

    /**
     * Colours by the difference; current 10.5 and base 10 give 0.5, which is a rise.
     */
    public static int getColor(double current, double base) {
        return getColor(current - base);
    }

    public static int getColor(String current, String base) {
        return getColor(StringUtils.toDouble(current), StringUtils.toDouble(base));
    }

    /**
     * 解析字符串字体色
     */
    public static int getTextColor(String text) {
        int color;
        // Order matters: "--" is checked before the "-" prefix so the placeholder counts as
        // unchanged, and a lone "-" or "+" falls through to numeric parsing. Example: "3.5%" loses
        // its "%" and 3.5 gives a rise.
        if (TextUtils.isEmpty(text) || "--".equals(text)) {
            color = COLOR_UNCHANGE;
        } else if (text.startsWith("-") && text.length() > 1) {
            color = COLOR_FALL;
        } else if (text.startsWith("+") && text.length() > 1) {
            color = COLOR_RISE;
        } else {
            if (text.endsWith("万")
                    || text.endsWith("亿")
                    || text.endsWith("%")) {
                // 移除末尾的单位
                text = text.substring(0, text.length() - 1);
            }

            color = getColor(text);
        }

        return color;
    }

    /**
     * 解析直播状态icon
     */
    public static int getLiveStateColor(String status) {
        if ("直播".equals(status)) {
            return R.drawable.bg_live_list_rv_item_status_tv_1;
        } else if ("预告".equals(status)) {
            return R.drawable.bg_live_list_rv_item_status_tv_0;
        } else {
            return R.drawable.bg_live_list_rv_item_status_tv_2;
        }
    }

    public static int randomColor() {
        // A new Random is built on each call, and an index is picked uniformly from the palette.
        Random random = new Random();
        return COLORS[random.nextInt(COLORS.length)];
    }
}

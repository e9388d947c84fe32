/*
 * Formats numbers in Chinese units: as a plain integer below ten thousand, otherwise scaled down
 * with 万 or 亿 and a fixed number of decimals.
 */
package com.sylarix.mobile.base.utils;

import java.text.DecimalFormat;

/**
 * 数值转中文格式化  xxx万|亿
 */
public class ChinaValueFormatter implements ValueFormatter{
    private DecimalFormat mFormat;
    public static final double W = 10000;
    public static final double Y = 100000000;

    public ChinaValueFormatter() {
        this(2);
    }

    public ChinaValueFormatter(int decimal) {
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<decimal;i++){
            if (i == 0){
                sb.append(".");
            }
            sb.append("0");
        }
        // decimal 2 gives the pattern ##0.00, and decimal 0 gives ##0.
        mFormat = new DecimalFormat("##0"+sb.toString());
    }

    public DecimalFormat getFormat(){
        return mFormat;
    }

    @Override
    public String format(double value) {
        double absV = Math.abs(value);
        // Small values are truncated, not rounded: 9999.9 gives 9999. Larger ones: 12345 gives
        // 1.23万, and 250000000 gives 2.50亿. The sign is kept.
        if (absV < W){
            return String.valueOf((int)value);
        }
        if (absV >= W && absV < Y){
            return mFormat.format(value / W) + "万";
        }
        return mFormat.format(value / Y) + "亿";
    }
}

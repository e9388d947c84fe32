package com.sylarix.mobile.base.utils;

import java.text.DecimalFormat;

/**
 * 数值按固定小数位格式化
 */
public class DefaultValueFormatter implements ValueFormatter {
    private DecimalFormat mFormat;

    /**
     * A digits of 2 gives the pattern "##0.00"; 0 or below gives "##0", with no fraction.
     */
    public DefaultValueFormatter(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                sb.append(".");
            }
            sb.append("0");
        }
        mFormat = new DecimalFormat("##0" + sb.toString());
    }

    @Override
    public String format(double value) {
        return mFormat.format(value);
    }
}

package com.sylarix.mobile.base.utils;

import java.text.DecimalFormat;

/**
 * 比例格式化为百分数: 0.1234 格式化为 "12.34%"
 */
public class DefaultPercentFormatter implements ValueFormatter {
    private DecimalFormat mFormat;

    /**
     * digits is the number of decimals shown after the value is multiplied by 100.
     */
    public DefaultPercentFormatter(int digits) {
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
        return mFormat.format(value * 100) + "%";
    }
}

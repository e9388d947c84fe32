package com.sylarix.mobile.base.utils;

/**
 * 数值格式化接口
 */
public interface ValueFormatter {

    /**
     * @param value 要格式化的数值
     * @return 格式化后的文本
     */
    String format(double value);
}

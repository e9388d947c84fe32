/*
 * Forwards messages to ToasterUtils, shown as short or long toasts.
 */
package com.sylarix.mobile.cnfin.utils;

import com.sylarix.mobile.base.utils.ToasterUtils;

public class ToastUtils {

    public static void show(CharSequence msg) {
        ToasterUtils.showShort(msg);
    }

    public static void showLong(CharSequence msg) {
        ToasterUtils.showLong(msg);
    }
}

/*
 * Keeps four defaults for a detail screen in one private SharedPreferences file: a boolean expand
 * flag, two int segment indices and one string flag. Each getter opens the file and reads one key,
 * with a fallback (false, 0, 0 or "0") when the key has never been written. Each setter writes one
 * key with commit() and returns whether the write reached disk. All methods are static and keep no
 * fields of their own, so they can be called in any order; a read sees any value an earlier setter
 * committed.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * 描述:个股详情一些默认值设置
 */
public class XiangQingDefault {
    /**
     * The one file name every getter and setter opens; changing it would orphan values saved under
     * the old name.
     */
    private static final String SP_XQ_DEFAULT = "xiangqing_default";
    /** 展开布局状态 */
    private static final String K_OPEN_EXPAND_LAYOUT = "open_expand_layout";
    /** 图表切换类型状态 */
    private static final String K_CHART_TYPE_SEGMENT = "chart_type_segment";
    /** 五档/明细切换状态 */
    private static final String K_WD_SEGMENT = "wudang_mingxi_segment";
    /**
     * Key for the string read by getXdrFlag and written by setXdrFlag.
     */
    private static final String K_XDR_FLAG = "xdr_flag";

    /**
     * 展开布局状态
     */
    public static boolean isOpenExpand(@NonNull Context ct) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // Returns false until setOpenExpand has stored a value.
        return sharedPreferences.getBoolean(K_OPEN_EXPAND_LAYOUT, false);
    }

    public static boolean setOpenExpand(@NonNull Context ct, boolean isOpen) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread and returns false if the value was
        // not persisted; apply() would return nothing and write later.
        return sharedPreferences.edit().putBoolean(K_OPEN_EXPAND_LAYOUT, isOpen).commit();
    }

    /**
     * 图表切换类型状态
     */
    public static int getChartTypeSegment(@NonNull Context ct) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // No range check is made on the stored int, so whatever setChartTypeSegment last stored
        // comes back unchanged; 0 until then.
        return sharedPreferences.getInt(K_CHART_TYPE_SEGMENT, 0);
    }

    public static boolean setChartTypeSegment(@NonNull Context ct, int type) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putInt(K_CHART_TYPE_SEGMENT, type).commit();
    }

    /**
     * 五档/明细切换状态
     */
    public static int getWdSegment(@NonNull Context ct) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // Returns 0 until setWdSegment has stored a value.
        return sharedPreferences.getInt(K_WD_SEGMENT, 0);
    }

    public static boolean setWdSegment(@NonNull Context ct, int segment) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putInt(K_WD_SEGMENT, segment).commit();
    }

    /**
     * 复权方式
     */
    public static String getXdrFlag(@NonNull Context ct) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // The "0" fallback applies only while the key is absent.
        return sharedPreferences.getString(K_XDR_FLAG, "0");
    }

    public static boolean setXdrFlag(@NonNull Context ct, String flag) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences(SP_XQ_DEFAULT, Context.MODE_PRIVATE);
        // Passing a null flag removes the key in SharedPreferences, so later reads fall back to
        // "0".
        return sharedPreferences.edit().putString(K_XDR_FLAG, flag).commit();
    }
}

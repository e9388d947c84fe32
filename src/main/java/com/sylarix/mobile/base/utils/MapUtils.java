package com.sylarix.mobile.base.utils;

import android.os.Bundle;

import java.util.Map;

/**
 * Map 取值工具类, 接口返回的行数据大多是 Map&lt;String,String&gt;
 */
public class MapUtils {
    private MapUtils() {
    }

    /**
     * A null map, a missing key and a null value all give "".
     */
    public static String getString(Map<String, ?> map, String key) {
        return getString(map, key, "");
    }

    /**
     * A null map, a missing key and a null value all give defValue. Non-String values are turned
     * into text with String.valueOf.
     */
    public static String getString(Map<String, ?> map, String key, String defValue) {
        if (map == null) {
            return defValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /**
     * Missing or unparsable values give 0.
     */
    public static double getDouble(Map<String, ?> map, String key) {
        return StringUtils.toDouble(getString(map, key, null));
    }

    /**
     * Missing or unparsable values give defValue.
     */
    public static int getInt(Map<String, ?> map, String key, int defValue) {
        String value = getString(map, key, null);
        if (value == null || value.length() == 0) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 把 Map 的每一项作为字符串参数放入 Bundle, 用于启动详情界面. Null values are skipped.
     */
    public static Bundle buildBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                bundle.putString(entry.getKey(), value instanceof String ? (String) value : String.valueOf(value));
            }
        }
        return bundle;
    }
}

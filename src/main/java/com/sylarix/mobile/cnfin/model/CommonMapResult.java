package com.sylarix.mobile.cnfin.model;

import java.util.Map;

/**
 * result 为一个键值都为字符串的 Map。
 */
public class CommonMapResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Map<String, String> result;

    public Map<String, String> getResult() {
        return result;
    }

    /**
     * Null or empty result counts as empty.
     */
    public boolean isResultEmpty() {
        return result == null || result.isEmpty();
    }
}

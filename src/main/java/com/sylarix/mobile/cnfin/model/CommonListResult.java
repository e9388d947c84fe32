package com.sylarix.mobile.cnfin.model;

import java.util.List;
import java.util.Map;

/**
 * result 为列表，每项是一个键值都为字符串的 Map。
 */
public class CommonListResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private List<Map<String, String>> result;

    public List<Map<String, String>> getResult() {
        return result;
    }

    /**
     * Null or empty result counts as empty.
     */
    public boolean isEmpty() {
        return result == null || result.isEmpty();
    }
}

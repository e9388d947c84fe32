/*
 * Only data is read here. The page, limit, total and pageCount keys have no matching field in this
 * class.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 个股交易公开信息（/other/jygongkai 的 result）：{page, limit, total, pageCount, data:[{...}]}
 */
public class JiaoYiGongKaiResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }

    public boolean isEmpty() {
        // Null is checked first, so an absent list counts as empty.
        return data == null || data.isEmpty();
    }
}

package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 行情排行（/hq/list、/hq/stock-list、/hq/block-list、/hq/rank-list 的 result）：
 * {start, end, total, data:[{code, name, last, zde, zdf, vol, ...}]}，start 从 1 开始。
 */
public class RankList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int start;
    private int total;
    private List<Map<String, String>> data;

    public int getStart() {
        return start;
    }

    public int getTotal() {
        return total;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}

/*
 * One page of notices or news for a stock, with rows as string maps. The helpers read position
 * from page and pageCount.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 个股公告/新闻（/other/notice、/other/gonggao 的 result）：{page, pageCount, data:[{...}]}
 */
public class GeGuGongGao implements Serializable {
    private static final long serialVersionUID = 1L;

    private int page;
    private int pageCount;
    private List<Map<String, String>> data;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public boolean isFirstPage() {
        // Page 0 also counts as the first page, which covers a missing page value.
        return page <= 1;
    }

    public boolean hasMorePage() {
        // Page 2 of 3 has more. Page 3 of 3 has none, and neither does any page when pageCount is
        // 0.
        return page < pageCount;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}

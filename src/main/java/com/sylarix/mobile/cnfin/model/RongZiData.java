/*
 * Holds one page of third-board financing rows as string maps, keyed by the field names in the
 * class Javadoc, with page and pageCount for paging; it offers no helpers, so data may be null.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 三板融资（/other/rongzi 的 result）：{page, pageCount, data:[{pid, symbol, sname, action, lastdate, price, totalprice}]}
 */
public class RongZiData implements Serializable {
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
}

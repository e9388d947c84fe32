/*
 * Holds a string map mm and rows of string maps. updateTime reads mm's "updateTime" key with "" as
 * fallback, and isEmpty tests the rows.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.List;
import java.util.Map;

public class ZjlxStockFenshiResult{
    public Map<String, String> mm;
    public List<Map<String, String>> data;

    public String updateTime(){
        return MapUtils.getString(mm, "updateTime", "");
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}

package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务器保存的自选股（/user-stock/list 的 result）：{data:[{code, name}]}
 */
public class MyStockList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Map<String, String>> data;

    /**
     * A new list of the rows' codes, in order; callers may add to it.
     */
    public List<String> getCodeList() {
        List<String> codes = new ArrayList<>();
        if (data != null) {
            for (Map<String, String> item : data) {
                codes.add(item.get("code"));
            }
        }
        return codes;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}

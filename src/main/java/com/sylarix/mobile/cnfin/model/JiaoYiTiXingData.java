/*
 * Trading-reminder reply: each MapItem is one named category with its stock rows as string maps.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 交易提醒（/other/jytixing）：result 为若干分类，每类一个名称和一组股票 {SESNAME, SYMBOL}。
 */
public class JiaoYiTiXingData extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response has no result.
     */
    private List<MapItem> result;

    public List<MapItem> getResult() {
        return result;
    }

    public static class MapItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Stock rows with string keys and values. This is null when the JSON omits data.
         */
        private List<Map<String, String>> data;

        public String getName() {
            return name;
        }

        public List<Map<String, String>> getData() {
            return data;
        }
    }
}

/*
 * Reply model for the stock-screening list, where a nested Result holds the paging counters, the
 * indicator text and one string map per selected stock, all read as text.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 技术选股入选股票（/jihui/tech-stock、/jihui/tech-history-stock）：
 * result {start, total, desc, data:[{stockcode, sesname, last, zdf, ruxuanjia}]}，start 从 1 开始。
 */
public class XGDetailReult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private String start;
        private String total;
        /**
         * 指标说明
         */
        private String desc;
        /**
         * Each map is keyed by the reply's field names, so a key the server leaves out reads as
         * null from get.
         */
        private List<Map<String, String>> data;

        public String getStart() {
            return start;
        }

        public String getTotal() {
            return total;
        }

        public String getDesc() {
            return desc;
        }

        public List<Map<String, String>> getData() {
            return data;
        }
    }
}

/*
 * Institution-tracking reply: result pairs column definitions with row maps, so one table can be
 * drawn without fixed columns.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 龙虎榜机构追踪（/jihui/lh-org）：result 中的 section 是列表的列定义，key 为每行数据中该列的键。
 */
public class LongHuBangJiGouResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Public with no getter. This is null when the response has no result.
     */
    public Result result;

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The list order gives the column order. Each SectionItem's key looks up the cell in every
         * row, so key "x" reads data.get(i).get("x").
         */
        public List<SectionItem> section;
        public List<Map<String, String>> data;   //行数据

        public static class SectionItem implements Serializable {
            private static final long serialVersionUID = 1L;

            public String key;     //列的数据 key
            public String name;    //列标题
        }
    }
}

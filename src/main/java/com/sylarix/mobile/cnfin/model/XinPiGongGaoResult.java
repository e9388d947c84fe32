/*
 * Reply model for the paged announcement list. Result carries the current page, the page count and
 * the items. Each StdClass is one announcement whose getType returns 0, so that it can be told
 * apart from other XinPiSubObjectData kinds held in the same list. All item fields are read-only
 * strings.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 信披公告列表（/other/gonggao）：result {page, pageCount, data:[StdClass]}，字段名为服务器的大写键。
 */
public class XinPiGongGaoResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Being ints, page and pageCount stay 0 when the reply does not fill them.
         */
        private int page;
        private int pageCount;
        private List<StdClass> data;

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<StdClass> getData() {
            return data;
        }
    }

    /**
     * 一条公告
     */
    public static class StdClass extends XinPiSubObjectData {
        private static final long serialVersionUID = 1L;

        /**
         * These fields keep the reply's upper-case key spelling and are exposed through getters of
         * the same spelling, for example getANNTITLE.
         */
        private String ANNTITLE;
        private String DECLAREDATE;
        private String FILELINK;
        private String FILEEXTNAME;
        private String SESNAME;

        public String getANNTITLE() {
            return ANNTITLE;
        }

        public String getDECLAREDATE() {
            return DECLAREDATE;
        }

        public String getFILELINK() {
            return FILELINK;
        }

        public String getFILEEXTNAME() {
            return FILEEXTNAME;
        }

        public String getSESNAME() {
            return SESNAME;
        }

        /**
         * 0: 公告
         */
        @Override
        public int getType() {
            // Fixed per class, so every announcement reports the same type whatever its content.
            return 0;
        }
    }
}

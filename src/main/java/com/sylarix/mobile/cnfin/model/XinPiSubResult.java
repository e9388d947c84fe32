/*
 * Reply model for the paged list of regulatory, review and termination filings, built like the
 * announcement list. Result holds the page, the page count and the SubItemClass items. Each item
 * returns type 1 from getType, which separates it from announcements (type 0) when both sit in one
 * XinPiSubObjectData list.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 信披监管、审查、终止（/other/xinpi）：result {page, pageCount, data:[SubItemClass]}
 */
public class XinPiSubResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Left at 0 when the reply does not fill them.
         */
        private int page;
        private int pageCount;
        private List<SubItemClass> data;

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<SubItemClass> getData() {
            return data;
        }
    }

    /**
     * 一条信披文件
     */
    public static class SubItemClass extends XinPiSubObjectData {
        private static final long serialVersionUID = 1L;

        /**
         * Unlike StdClass, these fields use this endpoint's lower-case keys, so the two item kinds
         * are read into separate classes.
         */
        private String titlefull;
        private String companyname;
        private String publishdate;
        private String filepath;
        private String fileext;

        public String getTitlefull() {
            return titlefull;
        }

        public String getCompanyname() {
            return companyname;
        }

        public String getPublishdate() {
            return publishdate;
        }

        public String getFilepath() {
            return filepath;
        }

        public String getFileext() {
            return fileext;
        }

        /**
         * 1: 监管、审查、终止文件
         */
        @Override
        public int getType() {
            // Constant for every filing of this kind.
            return 1;
        }
    }
}

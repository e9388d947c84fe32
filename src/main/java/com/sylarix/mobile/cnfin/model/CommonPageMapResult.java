/*
 * Paged reply whose rows are string maps. PageResult carries the paging numbers and the rows, and
 * isResultEmpty folds all three absent cases into one check.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * result 为分页数据 {page, pageCount, limit, data:[{...}]}。
 */
public class CommonPageMapResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private PageResult result;

    public PageResult getResult() {
        return result;
    }

    /**
     * Empty when result is absent or its data list is null or empty.
     */
    public boolean isResultEmpty() {
        // Order matters here: result is tested before result.data is read, so a missing result
        // never throws.
        return result == null || result.data == null || result.data.isEmpty();
    }

    public static class PageResult implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * These are ints, so a value missing from the response reads as 0, not null.
         */
        private int page;
        private int pageCount;
        private int limit;
        /**
         * Each row's keys and values are strings, so the caller must parse any numbers.
         */
        private List<Map<String, String>> data;

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getLimit() {
            return limit;
        }

        public List<Map<String, String>> getData() {
            return data;
        }
    }
}

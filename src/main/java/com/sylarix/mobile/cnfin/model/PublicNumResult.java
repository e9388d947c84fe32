/*
 * Wraps one page of public accounts, from either the account list or account search, in Result:
 * page and pageCount, the Item rows and the keywords used for highlighting. Item sits beside
 * Result as its own nested class, not inside it, and holds each account's id, name, avatar and
 * introduction.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公众号列表（/other/gzhor-list）和公众号搜索（/gzh-search/user-search），result 为分页数据。
 */
public class PublicNumResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * May be null; check before reading the page data.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private int page;
        private int pageCount;
        /**
         * May be null; there is no isEmpty helper here, unlike MyStockList or RankList.
         */
        private List<Item> data;
        /**
         * 搜索关键字，用于高亮
         */
        private ArrayList<String> keywords;

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<Item> getData() {
            return data;
        }

        public ArrayList<String> getKeywords() {
            return keywords;
        }
    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String gzh_id;
        private String name;
        private String avatar_img;
        private String detail;

        public String getGzh_id() {
            return gzh_id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar_img() {
            return avatar_img;
        }

        public String getDetail() {
            return detail;
        }
    }
}

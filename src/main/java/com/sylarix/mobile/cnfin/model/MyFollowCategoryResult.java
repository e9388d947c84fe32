/*
 * Category list for followed accounts. Each Item is an int id and a display name.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号分类列表（/other/gzhor-cat-list）
 */
public class MyFollowCategoryResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response has no result.
     */
    private List<Item> result;

    public List<Item> getResult() {
        return result;
    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * An int, so a missing id reads as 0.
         */
        private int cat_id;
        private String cat_name;

        public int getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}

/*
 * Firm list shared by two endpoints. Each entry is a name and a detail-page url, both strings
 * taken straight from the JSON.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 律师事务所（/other/lawerfirm）和会计师事务所（/other/accountingfirm）列表
 */
public class LvShiAndKuaiJiShiResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response carries no result.
     */
    private List<ShiWuSuoItem> result;

    public List<ShiWuSuoItem> getResult() {
        return result;
    }

    public static class ShiWuSuoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * 详情页地址
         */
        private String url;

        public String getName() {
            return name;
        }

        /**
         * Null when the firm has no url in the response.
         */
        public String getUrl() {
            return url;
        }
    }
}

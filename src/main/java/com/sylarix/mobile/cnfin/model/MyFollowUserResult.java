/*
 * Models the header of a public account's home page as one nested Result, holding a verification
 * note and an introduction, reached through getResult.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 公众号主页头部信息（/other/gzhor-head）
 */
public class MyFollowUserResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * This class has no setter or default for result, so getResult may return null; check it
     * before reading type or detail.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 认证说明，空则不显示
         */
        private String type;
        /**
         * 公众号简介
         */
        private String detail;

        public String getType() {
            return type;
        }

        public String getDetail() {
            return detail;
        }
    }
}

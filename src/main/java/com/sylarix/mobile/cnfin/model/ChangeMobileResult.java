/*
 * Wraps the bind-mobile reply. The new number sits one level down in result.mobile.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 绑定手机号（/user/altermobilecomplete）的返回，result 中带新的手机号。
 */
public class ChangeMobileResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Result result;

    /**
     * Null when the JSON has no result, so check isSuccess and null before reading the mobile
     * number.
     */
    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}

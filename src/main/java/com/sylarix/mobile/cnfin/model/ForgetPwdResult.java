/*
 * Wraps the forgot-password reply. The reset token sits one level down in result.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 忘记密码发送验证码（auth/forgetpassword）的返回，result 中带重设密码用的 token。
 */
public class ForgetPwdResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private Result result;

    /**
     * Null when the response has no result, so check isSuccess and null before reading the token.
     */
    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 密码重设 token，提交新密码时带上
         */
        private String password_reset_token;

        /**
         * Null if the server sent no token.
         */
        public String getPassword_reset_token() {
            return password_reset_token;
        }
    }
}

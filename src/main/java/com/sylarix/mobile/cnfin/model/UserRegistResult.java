/*
 * Wraps the user created by registration in a nested Result. It carries fewer fields than the
 * login results: no mobile and no avatar, only id, username, access token, the two timestamps and
 * a vip string flag.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 注册返回（/auth/create），result 为用户信息。
 */
public class UserRegistResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * May be null; check it before reading the new user's token.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * 用户信息
     */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String username;
        private String access_token;
        private String created_at;
        private String updated_at;
        /**
         * "1" 表示 VIP
         */
        private String vip;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        /**
         * Raw string flag; compare it with "1" as text, not as a number.
         */
        public String getVip() {
            return vip;
        }
    }
}

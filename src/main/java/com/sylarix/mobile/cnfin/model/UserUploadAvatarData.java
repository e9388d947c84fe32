/*
 * Reply model for an avatar upload, adding one string result to the common reply fields.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 上传头像（user/uploadimg）的返回，result 为头像地址。
 */
public class UserUploadAvatarData extends CommonResult {
    private static final long serialVersionUID = 1L;

    private String result;

    public String getResult() {
        return result;
    }
}

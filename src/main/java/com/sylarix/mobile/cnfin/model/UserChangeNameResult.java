/*
 * Adds one string result on top of CommonResult, with no setter and no default, so getResult may
 * return null.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 修改昵称（/user/altername）的返回，result 为新昵称。
 */
public class UserChangeNameResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private String result;

    public String getResult() {
        return result;
    }
}

/*
 * result is a public field and also sits behind getResult. Both give the same string, or null when
 * it is absent.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * result 为字符串，例如提示信息或推流地址。
 */
public class CommonStringResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    public String result;

    public String getResult() {
        return result;
    }
}

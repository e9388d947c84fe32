/*
 * Declares no result field, so success is read only through the inherited isSuccess and errstr.
 * The nested Result only types the call.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 绑定手机号发送验证码（user/altermobile）的返回，只看 errno/errstr。
 */
public class ChangeMobileGetCodeResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Retrofit 接口的 result 类型。内容不读取，服务器返回对象或空。
     */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}

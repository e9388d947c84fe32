package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 通用返回结构 {"errno":"0","errstr":"success",...}。只带 errno/errstr，不声明 result：
 * 子类各自按自己的类型声明 result 字段。
 */
public class CommonResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errno;
    private String errstr;

    public String getErrno() {
        return errno;
    }

    public String getErrstr() {
        return errstr;
    }

    /**
     * Success means errno is exactly "0". A missing errno counts as failure.
     */
    public boolean isSuccess() {
        return "0".equals(errno);
    }
}

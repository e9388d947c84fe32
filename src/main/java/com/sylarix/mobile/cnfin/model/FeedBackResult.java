/*
 * Adds no fields. Success is read only through the inherited isSuccess and errstr.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 意见反馈（/suggest/create）的返回，只看 errno/errstr。
 */
public class FeedBackResult extends CommonResult {
    private static final long serialVersionUID = 1L;
}

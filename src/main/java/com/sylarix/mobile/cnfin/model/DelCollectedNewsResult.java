/*
 * Adds no fields. Success is read through the inherited isSuccess.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 取消收藏（/collect/delete）的返回，只看 errno/errstr。
 */
public class DelCollectedNewsResult extends CommonResult {
    private static final long serialVersionUID = 1L;
}

/*
 * Adds one result field of type T to errno and errstr. getResult returns null when no result was
 * set.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 通用返回结构，result 为任意类型 T。Retrofit 接口统一返回 Observable&lt;CommonSimpleResult&lt;T&gt;&gt;。
 */
public class CommonSimpleResult<T> extends CommonResult {
    private static final long serialVersionUID = 1L;

    private T result;

    public T getResult() {
        return result;
    }
}

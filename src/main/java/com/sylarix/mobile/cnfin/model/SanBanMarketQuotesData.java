package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 三板指数行情（/stock/sbzs 的 result）。只作为 SanBanMarketQuotesRequest 的解析类型，字段未被读取。
 */
public class SanBanMarketQuotesData implements Serializable {
    private static final long serialVersionUID = 1L;
}

package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 市场指数行情（/stock/sczs 的 result）。只作为 StockQuotesRequest 的解析类型，字段未被读取。
 */
public class StockQuotesData implements Serializable {
    private static final long serialVersionUID = 1L;
}

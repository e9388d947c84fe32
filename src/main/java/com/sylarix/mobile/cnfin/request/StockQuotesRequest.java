/*
 * Builds the GET request for the index-quote panel: the APIS base plus StockQuotesDef's path,
 * type=caijing, with auto-refresh.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.StockQuotesData;

/**
 * 股指行情
 *
 */
public class StockQuotesRequest {
	public static final String TYPE="caijing";

	public static Request getStockQuotesRequest() {
		return new Request(RequestID.STOCK_QUOTES).withUrl(
				ServerConstant.URLDef.APIS + ServerConstant.StockQuotesDef.Url_param)
				.withParam(ServerConstant.StockQuotesDef.TYPE,TYPE)
				.withAutoRefresh(true)
				.withDataParser(dataParser).withMethod(Request.Method.GET);
	}

	/**
	 * Static fields are set when the class initializes, before any outside call to
	 * getStockQuotesRequest, so this parser exists even though it is declared below the method.
	 */
	public static JsonDataParser dataParser = new JsonDataParser(
			StockQuotesData.class, false);
}

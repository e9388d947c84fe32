/*
 * Builds an auto-refreshing GET request for quotes data. It uses a fixed absolute URL instead of
 * MyUrlUtil, and parses the reply into SanBanMarketQuotesData.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.SanBanMarketQuotesData;

import java.io.Serializable;

/**
 * 三班行情
 */
public class SanBanMarketQuotesRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * One parser instance is shared by every request this class returns.
     */
    private static final JsonDataParser LvShiRequestPaser = new JsonDataParser(
            SanBanMarketQuotesData.class, true);

    public static Request getSanBanMarketQuotesRequest() {
        return new Request(RequestID.SANBANMARKETQUOTES)
                .withUrl("http://hqapi.example/stock/sbzs")
                .withMethod(Request.Method.GET)
                .withDataParser(LvShiRequestPaser)
                .withAutoRefresh(true);
    }

}

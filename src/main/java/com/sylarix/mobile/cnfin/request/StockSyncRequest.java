/*
 * Builds the request that fetches the stock list of one market changed since a given timestamp,
 * and decodes the reply into StockList through one parser that all calls share.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.StockList;

public class StockSyncRequest {
    private static final JsonDataParser STOCK_LIST_PARSER =
            new JsonDataParser(StockList.class);

    /**
     * 获取股票列表
     *
     * param:
     * market:市场
     * timestamp:更新的时间戳
     */
    public static Request getStocks(String timestamp,String market) {
        // Both values are added as given, with no check for null or empty, and market is added
        // before timestamp.
        return new Request(RequestID.SYNC_STOCK_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/stock/stocks")
                .withParam("market",market)
                .withParam("timestamp",timestamp)
                .withDataParser(STOCK_LIST_PARSER);
    }

}

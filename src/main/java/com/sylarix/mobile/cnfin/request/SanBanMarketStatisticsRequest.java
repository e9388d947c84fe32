/*
 * Builds the GET request for market statistics and parses the reply into
 * SanBanMarketStatisticsData.Result.
 */
package com.sylarix.mobile.cnfin.request;

import static com.sylarix.mobile.cnfin.request.ServerConstant.URLDef.APIS;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.SanBanMarketStatisticsData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 三板市场统计信息
 */

public class SanBanMarketStatisticsRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The market=oc query string is part of the path handed to MyUrlUtil.getUrl. A new
     * JsonDataParser is created on each call instead of being shared.
     */
    public static Request getMarketStatisticsRequest() {
        return new Request(RequestID.SANBANMARKETSTATISTICS)
                .withUrl(MyUrlUtil.getUrl(APIS, "/stock/sctj?market=oc"))
                .withMethod(Request.Method.GET)
                .withDataParser(new JsonDataParser(SanBanMarketStatisticsData.Result.class));
    }
}

/*
 * Builds the requests for earnings-report data: one stock's report, the filter option list, and
 * three sortable, windowed tables of forecasts, scheduled disclosures and flash reports. The three
 * table requests share one CaiBaoResult parser and send the same sort, order, start, end and
 * keywords params. The single-stock and select-list calls each build their own parser with the
 * second flag set to false.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.model.CaiBaoResult;
import com.sylarix.mobile.cnfin.model.CaiBaoSelectList;
import com.sylarix.mobile.cnfin.model.CommonMapResult;

public class CaiBaoRequest {
    /**
     * Values for the order param (asc, desc) and names of fields to sort by, such as security name
     * and stock code.
     */
    public interface OrderDef {
        String ASC = "asc";//正序
        String DESC = "desc";//逆序
        String BIZ_INCR = "BIZ_INCR";
        String PAR_INCR = "PAR_INCR";
        String RETAMAXPROFITSINC = "RETAMAXPROFITSINC";
        String RETAMINPROFITSINC = "RETAMINPROFITSINC";
        String RETAPROFITSDES = "RETAPROFITSDES";
        String RETAMAXPROFITSMK = "RETAMAXPROFITSMK";
        String SENAME = "SENAME";//证券简称
        String REMINDERDATE = "REMINDERDATE";
        String PUBLISHDATE = "PUBLISHDATE";
        String stockcode = "stockcode";//证券代码
    }

    /**
     * Paging defaults offered to callers: a first row of 1 and a count of 20.
     */
    public static final int DEFAULT_START = 1;
    public static final int DEFAULT_COUNT = 20;
    /**
     * One instance serves all three table requests.
     */
    private static final JsonDataParser CAIBAO_PARSER = new JsonDataParser(CaiBaoResult.class);

    /**
     * 个股财报
     */
    public static Request getGeGuCaiBao(String symbol) {
        // Lower-casing first means an input such as 600000.SH reaches clearSuffix as 600000.sh,
        // matching the lower-case suffixes it is given; .sh is tried before .sz.
        String key = symbol.toLowerCase();
        key = StringUtils.clearSuffix(key, ".sh");
        key = StringUtils.clearSuffix(key, ".sz");

        // The reply is read as a generic map result, not as CaiBaoResult.
        Request req = new Request(RequestID.CAIBAO_GEGU)
                .withUrl(ServerConstant.URLDef.APIS + "/caibao/gegu-caibao")
                .withParam("symbol", key)
                .withDataParser(new JsonDataParser(CommonMapResult.class, false));

        return req;
    }

    public static Request getSelectList() {
        // Takes no params; the reply is parsed into CaiBaoSelectList.
        Request req = new Request(RequestID.CAIBAO_SELECT_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/caibao/select-list")
                .withDataParser(new JsonDataParser(CaiBaoSelectList.class, false));

        return req;
    }

    /**
     * 业绩预告
     */
    public static Request getForecastlist(String sort, String order, int start, int end, String keywords) {
        // sort, order, start, end and keywords are sent as given, with no defaults or range checks
        // applied here.
        Request req = new Request(RequestID.CAIBAO_FORECASTLIST)
                .withUrl(ServerConstant.URLDef.APIS + "/caibao/forecastlist")
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("start", start)
                .withParam("end", end)
                .withParam("keywords", keywords)
                .withDataParser(CAIBAO_PARSER);

        return req;
    }

    /**
     * 预约披露公告
     */
    public static Request getDiscloselist(String sort, String order, int start, int end, String keywords) {
        // Same params and parser as getForecastlist; only the endpoint and request id differ.
        Request req = new Request(RequestID.CAIBAO_DISCLOSELIST)
                .withUrl(ServerConstant.URLDef.APIS + "/caibao/discloselist")
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("start", start)
                .withParam("end", end)
                .withParam("keywords", keywords)
                .withDataParser(CAIBAO_PARSER);
        return req;
    }

    /**
     * 快报
     */
    public static Request getFlashlist(String sort, String order, int start, int end, String keywords) {
        // Same params and parser as the other two tables, against the flashlist endpoint.
        Request req = new Request(RequestID.CAIBAO_FLASHLIST)
                .withUrl(ServerConstant.URLDef.APIS + "/caibao/flashlist")
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("start", start)
                .withParam("end", end)
                .withParam("keywords", keywords)
                .withDataParser(CAIBAO_PARSER);
        return req;
    }

}

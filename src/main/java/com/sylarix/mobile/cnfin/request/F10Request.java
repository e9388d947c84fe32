/*
 * Builds the requests for a stock's profile pages: profile, shareholders, financials, financial
 * charts and industry chain, each keyed by stock code against the APIS host. Profile, shareholders
 * and financials share one F10List parser, while the chart and chain calls each use their own
 * CommonListResult parser. Each parser is built with false as its second flag.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.F10List;

public class F10Request {

    private static final JsonDataParser F10_PASER = new JsonDataParser(F10List.class, false);
    /**
     * IMG_PASER and REL_PASER are configured alike but kept as separate instances.
     */
    private static final JsonDataParser IMG_PASER = new JsonDataParser(CommonListResult.class, false);
    private static final JsonDataParser REL_PASER = new JsonDataParser(CommonListResult.class, false);


    /**
     * 个股简况
     */
    public static Request getJianKuang(String code) {
        // show=jk selects the profile section of the shared jiankuang endpoint.
        return new Request(RequestID.CHARTS_JIANKUANG)
                .withUrl(ServerConstant.URLDef.APIS + "/f10/jiankuang")
                .withParam("code", code)
                .withParam("show", "jk")
                .withDataParser(F10_PASER);
    }

    /**
     * Same endpoint, parser and CHARTS_JIANKUANG request id as getJianKuang; only show=gd differs,
     * so both replies arrive under one id.
     */
    public static Request getGuDong(String code) {
        return new Request(RequestID.CHARTS_JIANKUANG)
                .withUrl(ServerConstant.URLDef.APIS + "/f10/jiankuang")
                .withParam("code", code)
                .withParam("show", "gd")
                .withDataParser(F10_PASER);
    }


    /**
     * 个股财务
     */
    public static Request getCaiWu(String code) {
        return new Request(RequestID.CHARTS_CAIWU)
                .withUrl(ServerConstant.URLDef.APIS + "/f10/caiwu")
                .withParam("code", code)
                .withDataParser(F10_PASER);
    }

    /**
     * 个股财务图片
     */
    public static Request getCaiWuImage(String code) {
        // The chart data is parsed as a generic list result.
        return new Request(RequestID.CHARTS_CAIWU_IMG)
                .withUrl(ServerConstant.URLDef.APIS + "/f10/caiwu-picture")
                .withParam("code", code)
                .withDataParser(IMG_PASER);
    }


    /**
     * 产业链
     */
    public static Request getRelation(String code, boolean autoRefresh) {
        // The only call in this class that takes an auto-refresh flag.
        return new Request(RequestID.CHARTS_RELATION)
                .withUrl(ServerConstant.URLDef.APIS + "/f10/relation")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(REL_PASER);
    }





}

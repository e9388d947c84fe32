/*
 * Builds research report requests: paged POSTs for stock reports and industry reports, and a GET
 * for the industry category list. Both paged requests share the static page size limit and the
 * CommonPageMapResult parser. The category request uses a CommonListResult parser instead.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;

/** 研究报告 请求 */
public class YanJiuBaoGaoRequest {

    /**
     * This field is public and mutable, so changing it alters the page size of every later stock
     * and industry report request.
     */
    public static int limit = 20;
    public static JsonDataParser dataParser = new JsonDataParser(CommonPageMapResult.class, false);
    public static JsonDataParser dataParser1 = new JsonDataParser(CommonListResult.class, false);

    /** 个股研报 */
    public static Request geGuYanjiuRequst(int page, String sesname, String invest_rank) {
        // invest_rank and sesname are passed through as given, with no empty check, unlike the
        // list builders elsewhere in this package.
        return new Request(RequestID.GEGUYANJIU)
                .withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/other/yjbg-gegu").toString())
                .withParam("page", page)
                .withParam("limit", limit)
                .withParam("invest_rank", invest_rank)
                .withParam("sesname", sesname)
                .withMethod(Request.Method.POST)
                .withDataParser(dataParser);
    }

    /** 行业研报 */
    public static Request hangYeYanjiuRequst(int page, String indu_code) {
        // Identical in shape to the stock report request, but filters by indu_code alone and
        // targets /other/yjbg-hangye.
        return new Request(RequestID.HANGYEANJIU)
                .withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/other/yjbg-hangye").toString())
                .withParam("page", page)
                .withParam("limit", limit)
                .withParam("indu_code", indu_code)
                .withMethod(Request.Method.POST)
                .withDataParser(dataParser);
    }

    /** 获取行业 */
    public static Request getHangYeRequst() {
        // StringBuffer append yields the same string as APIS plus the path.
        return new Request(RequestID.HANGYECLASSIFY)
                .withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/other/indu-cat").toString())
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser1);
    }
}

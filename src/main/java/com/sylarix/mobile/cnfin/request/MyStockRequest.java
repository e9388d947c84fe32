/*
 * Builds the watch-list requests: get, add, delete and sync with the user token, plus quotes, fund
 * flow, news, research reports and announcements for a set of codes. Methods taking a List of Maps
 * first join each map's code entry into one comma-separated string, then send it as codes or
 * symbols. Parsers are static. The news, report and announcement requests share
 * COMMON_RESULT_PARSER and page with the class LIMIT of 20.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.MyStockList;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.model.SubMyStockZjResult;

import java.util.List;
import java.util.Map;

/**
 * 自选股请求
 */
public class MyStockRequest {

    /**
     * This is the page size sent by the three symbol-list requests. It is distinct from
     * KeyDef.LIMIT, which is only the parameter name "limit".
     */
    private static final int LIMIT = 20;

    /**
     * 请求字串key
     */
    public interface KeyDef {
        /**
         * Interface fields are implicitly public static final. CODE is both the key read from each
         * codes map and the parameter name used by add and del.
         */
        String CODE = "code";
        String SESNAME = "sesname";
        String AMOUNT_D = "amount_d";
        String AMOUNT_B = "amount_b";
        String AMOUNT_S = "amount_s";
        String ZDF = "zdf";
        String PAGE = "page";
        String LIMIT = "limit";
    }

    /**
     * ADD, DEL and SYNC parse to the same CommonResult type but are separate instances.
     */
    private static final JsonDataParser
    /**
     * 自选股获取结果，解析器
     */
    GET_PASER = new JsonDataParser(MyStockList.class),
    /**
     * 自选股添加结果,解析器
     */
    ADD_PASER = new JsonDataParser(CommonResult.class, false),
    /**
     * 自选股删除结果,解析器
     */
    DEL_PASER = new JsonDataParser(CommonResult.class, false),
    /**
     * 自选股同步结果,解析器
     */
    SYNC_PASER = new JsonDataParser(CommonResult.class, false),

    RANK_LIST_PARSER = new JsonDataParser(RankList.class)
    ,ZJLX_RESULT_PARSER = new JsonDataParser(SubMyStockZjResult.class)
    ,COMMON_RESULT_PARSER = new JsonDataParser(CommonPageMapResult.class,false)
    ;


    /**
     * 获取自选股
     */
    public static Request get(String token) {
        // apptype 2 is sent with the User-Token header on get, add, del and sync alike.
        return new Request(RequestID.MYSTOCK_GET)
                .withUrl(ServerConstant.URLDef.APIS + "/user-stock/list")
                .withHeader("User-Token", token)
                .withParam("apptype","2")
                .withDataParser(GET_PASER);
    }

    /**
     * 添加自选股
     */
    public static Request add(String token, Stock stock) {
        // Only the stock's code is sent as a parameter; the Stock object itself is kept on the
        // request through withTag. A null stock throws NullPointerException at getCode.
        return new Request(RequestID.MYSTOCK_ADD)
                .withUrl(ServerConstant.URLDef.APIS + "/user-stock/add")
                .withHeader("User-Token", token)
                .withParam(KeyDef.CODE, stock.getCode())
                .withParam("apptype","2")
                .withTag(stock)
                .withDataParser(ADD_PASER);
    }

    /**
     * 删除自选股
     */
    public static Request del(String token, Stock stock) {
        // Mirrors add, but targets the del endpoint with its own parser; a null stock likewise
        // throws at getCode.
        return new Request(RequestID.MYSTOCK_DEL)
                .withUrl(ServerConstant.URLDef.APIS + "/user-stock/del")
                .withHeader("User-Token", token)
                .withParam(KeyDef.CODE, stock.getCode())
                .withParam("apptype","2")
                .withTag(stock)
                .withDataParser(DEL_PASER);
    }

    /**
     * 同步自选股
     */
    public static Request sync(String token, String stocks) {
        // stocks is sent as one prebuilt string, and this method does no joining or format check
        // on it.
        return new Request(RequestID.MYSTOCK_SYNC)
                .withUrl(ServerConstant.URLDef.APIS + "/user-stock/sync")
                .withHeader("User-Token", token)
                .withParam("stocks", stocks)
                .withParam("apptype","2")
                .withDataParser(SYNC_PASER);
    }

    public static Request getRankList(List<Map<String, String>> codes, String sort,
                                      String order, int start, int end, boolean autoRefresh) {
        // A comma is added before a code only once something has been appended. For
        // [{code=600000.sh},{code=000001.sz}] the result is 600000.sh,000001.sz. An empty list
        // gives an empty string, and a map lacking a code key contributes the text null, as
        // StringBuilder.append does for null.
        StringBuilder codesString = new StringBuilder();
        for (Map<String, String> c : codes) {
            if (codesString.length() > 0) {
                codesString.append(",");
            }
            codesString.append(c.get(KeyDef.CODE));
        }

        // Delegates to the String overload, so both entry points produce the same request.
        return getRankList(codesString.toString(),sort,order,start,end,autoRefresh);

    }



    public static Request getRankList(String codes, String sort,
                                      String order, int start, int end, boolean autoRefresh) {
        // Null sort or order is replaced with an empty string. codes, start and end pass through
        // unchanged.
        return new Request(RequestID.MYSTOCK_HQ)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/stock-list")
                .withParam("codes", codes)
                .withParam("sort", sort == null ? "" : sort)
                .withParam("order", order == null ? "" : order)
                .withParam("start", start)
                .withParam("end", end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(RANK_LIST_PARSER);
    }

    /**
     * 自选股-资金流向
     */
    public static Request zjlx_stock(List<Map<String, String>> codes,
                                     String sort, String order, boolean autoRefresh) {
        // Uses the same comma joining as getRankList. Here, though, sort and order are sent as
        // given with no null replacement, and the joined codes go out as symbols in a POST.
        StringBuilder codesString = new StringBuilder();
        for (Map<String, String> c : codes) {
            if (codesString.length() > 0) {
                codesString.append(",");
            }
            codesString.append(c.get(KeyDef.CODE));
        }

        return new Request(RequestID.MYSTOCK_ZJ)
                .withMethod(Request.Method.POST)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-stock-zixuan")
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("symbols", codesString.toString())
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_RESULT_PARSER);
    }

    /**
     * 自选个股资讯请求
     */
    public static Request getMyStockNews(List<Map<String, String>> codes,int page){
        // Joins the codes as above, then sends page unchanged beside the fixed limit of 20.
        StringBuilder codesString = new StringBuilder();
        for (Map<String, String> c : codes) {
            if (codesString.length() > 0) {
                codesString.append(",");
            }
            codesString.append(c.get(KeyDef.CODE));
        }
        return new Request(RequestID.MYSTOCK_NWS)
                .withMethod(Request.Method.POST)
                .withUrl(ServerConstant.URLDef.APIS+"/user-stock/news-list")
                .withParam(KeyDef.PAGE,page)
                .withParam(KeyDef.LIMIT,LIMIT)
                .withParam("symbols",codesString.toString())
                .withDataParser(COMMON_RESULT_PARSER);
    }

    /**
     * 自选个股研报请求
     */
    public static Request getMyStockYanBao(List<Map<String, String>> codes,int page){
        // Same body as getMyStockNews apart from the endpoint and the ID handed to Request.
        StringBuilder codesString = new StringBuilder();
        for (Map<String, String> c : codes) {
            if (codesString.length() > 0) {
                codesString.append(",");
            }
            codesString.append(c.get(KeyDef.CODE));
        }
        return new Request(1033)
                .withMethod(Request.Method.POST)
                .withUrl(ServerConstant.URLDef.APIS+"/other/yjbg")
                .withParam(KeyDef.PAGE,page)
                .withParam(KeyDef.LIMIT,LIMIT)
                .withParam("symbols",codesString.toString())
                .withDataParser(COMMON_RESULT_PARSER);
    }

    /**
     * 自选个股公告请求
     */
    public static Request getMyStockGongGao(List<Map<String, String>> codes,int page){
        // Same as the other two symbol lists, but for the announcement endpoint and the
        // MYSTOCK_GONGGAO ID.
        StringBuilder codesString = new StringBuilder();
        for (Map<String, String> c : codes) {
            if (codesString.length() > 0) {
                codesString.append(",");
            }
            codesString.append(c.get(KeyDef.CODE));
        }
        return new Request(RequestID.MYSTOCK_GONGGAO)
                .withMethod(Request.Method.POST)
                .withUrl(ServerConstant.URLDef.APIS+"/user-stock/gonggao-list")
                .withParam(KeyDef.PAGE,page)
                .withParam(KeyDef.LIMIT,LIMIT)
                .withParam("symbols",codesString.toString())
                .withDataParser(COMMON_RESULT_PARSER);
    }

}

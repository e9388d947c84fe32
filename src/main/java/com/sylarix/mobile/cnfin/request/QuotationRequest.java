/*
 * Builds the market-quote requests: a short brief per market type, paged sorted lists, three fixed
 * index quotes, block lists, the home-page gain ranking and a rank list. Every method reads from
 * HQ_API and hands its isShowRefreshAnim flag to withAutoRefresh. Parsers are static, and
 * RANK_LIST_PARSER is shared by getRankList and rankList.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.QuotationHomeRank;
import com.sylarix.mobile.cnfin.model.QuotationList;
import com.sylarix.mobile.cnfin.model.RankList;

/**
 * 行情请求
 *
 */
public class QuotationRequest {

    /**
     * Three of these parse RankList, but each use keeps its own instance.
     */
    private static final JsonDataParser
            RANK_HOME_PARSER    = new JsonDataParser(QuotationHomeRank.class),          // 首页涨幅排名
            QUOTATION_LIST_PARSER = new JsonDataParser(QuotationList.class),            // 快照
            RANK_LIST_PARSER    = new JsonDataParser(RankList.class),                   // 排名
            INDEX_LIST_PARSER   = new JsonDataParser(RankList.class),                   // 指数
            HANGYE_LIST_PARSER   = new JsonDataParser(RankList.class);                  // 行业

    public static final int DEFAULT_START = 1;
    public static final int DEFAULT_COUNT = 20;



    /**
     * 获取行情列表
     * @param type 市场类型
     * @param columnorders 数据key
     */
    public static Request getQuotationList(String type,String columnorders,boolean isShowRefreshAnim) {
        // The window is fixed at start 0 and end 9, and order is sent empty. Only the market type
        // and columns vary by caller.
        return new Request(RequestID.QUOTATION_LIST)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/brief")
                .withParam("type", type)
                .withParam("columnorders", columnorders)
                .withParam("order", "")
                .withParam("start", 0)
                .withParam("end", 9)
                .withAutoRefresh(isShowRefreshAnim)
                .withDataParser(QUOTATION_LIST_PARSER);
    }

    /**
     * All sort and range arguments pass through unchanged, null included.
     * MyStockRequest.getRankList, by contrast, swaps null sort or order for an empty string.
     */
    public static Request getRankList(String type, String sort, String order, int start, int end,boolean isShowRefreshAnim) {
        return new Request(RequestID.QUOTATION_LIST_MORE)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/list")
                .withParam("type", type)
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("start", start)
                .withParam("end", end)
                .withAutoRefresh(isShowRefreshAnim)
                .withDataParser(RANK_LIST_PARSER);
    }

    /**
     * Asks for three fixed index codes. start 0 and end 2 cover three positions counted from 0,
     * matching the three codes listed.
     */
    public static Request getIndexList(boolean isShowRefreshAnim) {
        return new Request(RequestID.QUOTATION_INDEX)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/stock-list")
                .withParam("codes", "000001.sh,399001.sz,399006.sz")
                .withParam("sort", "")
                .withParam("order", "")
                .withParam("start", 0)
                .withParam("end", 2)
                .withAutoRefresh(isShowRefreshAnim)
                .withDataParser(INDEX_LIST_PARSER);
    }

    /**
     * 获取板块的列表
     */
    public static Request getBlockList(String type,boolean isShowRefreshAnim) {
        // Requests the block list in descending order over the fixed window 0 to 200. Besides the
        // refresh flag, type is the only value the caller chooses.
        return new Request(RequestID.QUOTATION_BLOCK)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/block-list")
                .withParam("order", "desc")
                .withParam("start", 0)
                .withParam("end", 200)
                .withParam("type", type)
                .withAutoRefresh(isShowRefreshAnim)
                .withDataParser(HANGYE_LIST_PARSER);
    }

    /**
     * 首页涨幅排名
     */
    public static Request homeRank(boolean isShowRefreshAnim) {
        // Sends no parameters beyond the refresh flag.
        return new Request(RequestID.QUOTATION_HOME_RANK)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/home-rank")
                .withAutoRefresh(isShowRefreshAnim)
                .withDataParser(RANK_HOME_PARSER);
    }

    /**
     * 排名列表
     */
    public static Request rankList(String type,String sort, String order, int startIndex, int endIndex, boolean isShowRefreshAnim) {
        // Same parameters and parser as getRankList, but a different endpoint and request ID.
        return new Request(RequestID.QUOTATION_RANK_LIST)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/rank-list")
                .withParam("type", type)
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("start", startIndex)
                .withParam("end", endIndex)
                .withAutoRefresh(isShowRefreshAnim)
                .withDataParser(RANK_LIST_PARSER);
    }
}

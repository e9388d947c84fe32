/*
 * Builds the fund flow requests under /jihui: an index summary, ranked stock, industry and concept
 * lists, drill-downs into the stocks of one industry or concept, and per-stock intraday and daily
 * history. The nested interfaces hold shared query keys, day values, field names and sort orders,
 * and four static parsers are shared across the methods. Every builder takes autoRefresh and
 * passes it to the Request. The ranked lists are bounded by start and end, while the history
 * request uses a page.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.XGZjlxIndexResult;
import com.sylarix.mobile.cnfin.model.XGZjlxResult;
import com.sylarix.mobile.cnfin.model.ZjlxStockFenshiResult;
import com.sylarix.mobile.cnfin.model.ZjlxStockHistoryResult;

public class ZjlxRequest {

    /**
     * These are defaults for a ranked list window. The builders here do not use them, taking
     * explicit start and end values from the caller instead.
     */
    public final static int DEFAULT_START = 1;
    public final static int DEFAULT_COUNT = 20;

    /**
     * Query keys shared by the ranked list builders, so dayn, sort, order, start and end are
     * spelled the same in every request.
     */
    public interface ZjlxDef {
        String DAYN = "dayn";
        String SORT = "sort";
        String ORDER = "order";
        String START = "start";
        String END = "end";
    }

    /**
     * Values defined for the dayn key, kept as strings such as "5".
     */
    public interface ZjlxDayDef {
        String DAY1 = "1";
        String DAY3 = "3";
        String DAY5 = "5";
        String DAY10 = "10";
    }

    /**
     * Field name strings. Within this class only INDUSTRY_CODE and IDEA_CODE are used, as query
     * keys for the drill-down requests.
     */
    public interface ZjlxKeyDef {

        String CODE = "code";

		String SESNAME = "sesname";

        String LAST = "last";

        String ZDF = "zdf";

        String AMOUNT_B = "amount_b";

        String AMOUNT_S = "amount_s";

        String AMOUNT_D = "amount_d";

        String IDEA_CODE = "idea_code";

        String IDEA_NAME = "idea_name";

        String IDEA_ZDF = "idea_zdf";

        String INDUSTRY_CODE = "industry_code";

        String INDUSTRY_NAME = "industry_name";

        String INDUSTRY_ZDF = "industry_zdf";
    }

    /**
     * Values defined for the order key.
     */
    public interface OrderDef {
        String ASC = "asc";
        String DESC = "desc";
    }

    /**
     * The parsers are built once and shared. The stock, industry and concept lists and both
     * drill-downs all reuse ZJLX_RESULT_PARSER, so their responses are read into the same
     * XGZjlxResult class.
     */
    private static final JsonDataParser ZJLX_INDEX_PARSER = new JsonDataParser(XGZjlxIndexResult.class);
    private static final JsonDataParser ZJLX_RESULT_PARSER = new JsonDataParser(XGZjlxResult.class);
    private static final JsonDataParser ZJLX_FENSHI_PARSER = new JsonDataParser(ZjlxStockFenshiResult.class);
    private static final JsonDataParser ZJLX_STOCK_HISTORY_PARSER = new JsonDataParser(ZjlxStockHistoryResult.class);


    /**
     * The index summary uses the literal ID 8208 instead of a RequestID constant, and sends no
     * query parameters.
     */
    public static Request zjlx_index(boolean autoRefresh) {
        return new Request(8208)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-index")
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_INDEX_PARSER);
    }

    /**
     * dayn, sort and order are sent as given, with no check against ZjlxDayDef or OrderDef. start
     * and end are sent as integers.
     */
    public static Request zjlx_stock(String dayn, String sort, String order, int start, int end, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_STOCK)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-stock")
                .withParam(ZjlxDef.DAYN, dayn)
                .withParam(ZjlxDef.SORT, sort)
                .withParam(ZjlxDef.ORDER, order)
                .withParam(ZjlxDef.START, start)
                .withParam(ZjlxDef.END, end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_RESULT_PARSER);
    }

    /**
     * The stock code goes under "stockcode", not ZjlxKeyDef.CODE, and the request carries no day
     * window or range.
     */
    public static Request zjlx_fenshi(String code, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_STOCK_FENSHI)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-fenshi")
                .withParam("stockcode", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_FENSHI_PARSER);
    }

    /**
     * Daily history is paged with "page" instead of start and end, and sends the code under
     * "stockcode" like the intraday request.
     */
    public static Request zjlx_stock_history(String code, String sort, String order, int page, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_STOCK_DAY_HISTORY)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-stock-history")
				.withParam("stockcode", code)
                .withParam(ZjlxDef.SORT, sort)
                .withParam(ZjlxDef.ORDER, order)
                .withParam("page", page)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_STOCK_HISTORY_PARSER);
    }

    /**
     * The industry ranking takes no dayn, unlike the stock list and the drill-downs. It is read
     * with the same result parser as the stock list.
     */
    public static Request zjlx_industry(String sort, String order, int start, int end, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_INDUSTRY)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-industry")
                .withParam(ZjlxDef.SORT, sort)
                .withParam(ZjlxDef.ORDER, order)
                .withParam(ZjlxDef.START, start)
                .withParam(ZjlxDef.END, end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_RESULT_PARSER);
    }

    /**
     * Lists the stocks in one industry, keyed by industry_code, using the same dayn, sort, order
     * and range keys as the stock list.
     */
    public static Request zjlx_industry_stock(String industry_code, String dayn, String sort, String order, int start, int end, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_INDUSTRY_STOCK)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-industry-stock")
				.withParam(ZjlxKeyDef.INDUSTRY_CODE, industry_code)
                .withParam(ZjlxDef.DAYN, dayn)
                .withParam(ZjlxDef.SORT, sort)
                .withParam(ZjlxDef.ORDER, order)
                .withParam(ZjlxDef.START, start)
                .withParam(ZjlxDef.END, end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_RESULT_PARSER);
    }

    /**
     * The concept ranking mirrors the industry ranking, with a different path and RequestID.
     */
    public static Request zjlx_idea(String sort, String order, int start, int end, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_IDEA)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-idea")
                .withParam(ZjlxDef.SORT, sort)
                .withParam(ZjlxDef.ORDER, order)
                .withParam(ZjlxDef.START, start)
                .withParam(ZjlxDef.END, end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_RESULT_PARSER);
    }

    /**
     * Drill-down for one concept, keyed by idea_code. Apart from the path, the ID and that key, it
     * matches the industry drill-down.
     */
    public static Request zjlx_idea_stock(String idea_code, String dayn, String sort, String order, int start, int end, boolean autoRefresh) {
        return new Request(RequestID.XG_ZJLX_IDEA_STOCK)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/zjlx-idea-stock")
				.withParam(ZjlxKeyDef.IDEA_CODE, idea_code)
                .withParam(ZjlxDef.DAYN, dayn)
                .withParam(ZjlxDef.SORT, sort)
                .withParam(ZjlxDef.ORDER, order)
                .withParam(ZjlxDef.START, start)
                .withParam(ZjlxDef.END, end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(ZJLX_RESULT_PARSER);
    }

}

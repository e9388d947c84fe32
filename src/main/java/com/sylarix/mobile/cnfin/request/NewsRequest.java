/*
 * Builds requests for recommended columns, personalised columns, paged news lists, pinned refresh
 * headlines and special-topic news. Both news-list methods report under NEWS_LIST, share
 * NEWS_LIST_PARSER and page by DEFAULT_LIMIT. The other four methods create a new parser for each
 * request.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.model.SpecialNewsList;

/**
 * 资讯列表新版
 */
public class NewsRequest {

    private static final JsonDataParser NEWS_LIST_PARSER = new JsonDataParser(NewsList.class);

    /**
     * 每页数量
     */
    private static final int DEFAULT_LIMIT = 10;

    /**
     * 获取推荐新闻资讯专栏列表
     */
    public static Request getNewsColumnList(String token) {
        // Identical to getUserNewsColumnList except for the path and request ID: both POST with
        // the token header and parse NewsColumnResp.
        return new Request(RequestID.NEWS_COLUMN)
                .withUrl(ServerConstant.URLDef.APIS + "/tuijian/column-list")
                .withMethod(Request.Method.POST)
                .withHeader("User-Token", token)
                .withDataParser(new JsonDataParser(NewsColumnResp.class, false));
    }

    /**
     * 获取联网个性化新闻资讯专栏列表
     */
    public static Request getUserNewsColumnList(String token) {
        return new Request(RequestID.USER_COLUMN)
                .withUrl(ServerConstant.URLDef.APIS + "/tuijian/user-column-list")
                .withMethod(Request.Method.POST)
                .withHeader("User-Token", token)
                .withDataParser(new JsonDataParser(NewsColumnResp.class, false));
    }

    /**
     * 获取推荐新闻资讯列表
     */
    public static Request getTuijianNewsList(String column, int page,
                                             String listPreAdId, String focusPreAdId) {
        // The two advert ids go out under different names: listPreAdId as listPreAdvertId and
        // focusPreAdId as preAdvertId. The page size travels as size here, not limit.
        return new Request(RequestID.NEWS_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/tuijian/news-list")
                .withMethod(Request.Method.POST)
                .withParam("column", column)
                .withParam("page", page)
                .withParam("listPreAdvertId", listPreAdId)
                .withParam("preAdvertId", focusPreAdId)
                .withParam("size", DEFAULT_LIMIT)
                .withDataParser(NEWS_LIST_PARSER);
    }

    /**
     * 新闻资讯列表（与推荐的不同）
     */
    public static Request getNewsList(String col, int page,
                                      String listPreAdId, String focusPreAdId) {
        // Unlike getTuijianNewsList, this sends page and limit as strings, names the column colid
        // and sets no method. Both methods still share the NEWS_LIST ID and parser.
        return new Request(RequestID.NEWS_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/news/col-news-list")
                .withParam("page", String.valueOf(page))
                .withParam("limit", String.valueOf(DEFAULT_LIMIT))
                .withParam("colid", col)
                .withParam("listPreAdvertId", listPreAdId)
                .withParam("preAdvertId", focusPreAdId)
                .withDataParser(NEWS_LIST_PARSER);
    }

    /**
     * 获取刷新固顶新闻资讯
     */
    public static Request getAutoHead() {
        // Takes no parameters and reads the reply into a CommonListResult with a fresh parser.
        return new Request(RequestID.NEWS_AUTO_HEAD)
                .withUrl(ServerConstant.URLDef.APIS + "/news/auto-head")
                .withDataParser(new JsonDataParser(CommonListResult.class, false));
    }

    /**
     * 获得专题新闻
     */
    public static Request getSpecialNewsList(String id) {
        // Sends only the topic id; a new SpecialNewsList parser is made per call.
        return new Request(RequestID.NEWS_SPECIAL_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/news/special")
                .withParam("id", id)
                .withDataParser(new JsonDataParser(SpecialNewsList.class));
    }
}

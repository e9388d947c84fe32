/*
 * Builds the POST request for a news keyword search, paging with LIMIT 20 per page and parsing
 * into NewsList.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class NewsSerchRequest {

    public static final int LIMIT = 20;

    /**
     * This field is public and not final, and every search request built here uses it, so
     * assigning it changes the parser for all later calls.
     */
    public static JsonDataParser dataParser = new JsonDataParser(NewsList.class);

    /**
     * 获取资讯搜索结果
     */
    public static Request getNewsSerchRequest(String serchStr,int page){
        return new Request(RequestID.NEWS_SERCH)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS,"/app-search/caijing"))
                .withParam("search",serchStr)
                .withParam("page",page)
                .withParam("limit",LIMIT)
                .withMethod(Request.Method.POST)
                .withDataParser(dataParser);

    }

}

/*
 * Builds paged GET requests for several jihui news and live columns, plus one for a report's
 * content. Three shared parsers cover the response shapes. NewsParser reads only the result field
 * into NewsList. NewsParser1 and NewsParser2 decode the whole body into a page result and a map
 * result.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.model.NewsList;

public class JHXGNewsRequest {

    private static final JsonDataParser NewsParser = new JsonDataParser(NewsList.class);
    private static final JsonDataParser NewsParser1 = new JsonDataParser(CommonPageMapResult.class, false);
    private static final JsonDataParser NewsParser2 = new JsonDataParser(CommonMapResult.class, false);

    /**
     * The id argument is a page number sent as page. colid picks the column, and only that value
     * and the request id set this method apart from the next one.
     */
    public static Request getJHXGZXTCListRequest(int id) {
        return new Request(RequestID.JHXG_ZXTC)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/news-list")
                .withParam("page", id)
                .withParam("colid", "10001011")
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser);
    }

    public static Request getJHXGTZNCListRequest(int id) {
        return new Request(RequestID.JHXG_TZNC)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/news-list")
                .withParam("page", id)
                .withParam("colid", "10001012")
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser);
    }

    /**
     * This column comes from the news service, not jihui, and is decoded as a whole paged map
     * rather than through the result field.
     */
    public static Request getJHXGYJBGListRequest(int id) {
        return new Request(RequestID.JHXG_YJBG)
                .withUrl(ServerConstant.URLDef.APIS + "/news/cj-yjbg-list")
                .withParam("page", id)
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser1);
    }

    /**
     * The zbtype filter of 4 is fixed inside the URL string itself, while the page is added as a
     * param.
     */
    public static Request getJHXGGSZBListRequest(int id) {
        return new Request(RequestID.JHXG_GSZB)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/zhibolist?zbtype=4")
                .withParam("page", id)
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser1);
    }

    /**
     * Takes a report id string rather than a page, and decodes the full body into CommonMapResult.
     */
    public static Request getYJBGContentRequest(String id) {
        return new Request(RequestID.JHXG_YJBG_CONTENT)
                .withUrl(ServerConstant.URLDef.APIS + "/news/cj-yjbg-content")
                .withParam("id", id)
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser2);
    }

}

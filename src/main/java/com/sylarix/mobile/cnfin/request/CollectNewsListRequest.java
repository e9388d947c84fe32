/*
 * Builds the authenticated GET for one page of the user's collected articles, parsed by a shared
 * CollectNewsListResult parser. Two paging styles hit the same collect/index endpoint: the older
 * one sends limit and page, the newer one a start and end window LIMIT rows wide.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CollectNewsListResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class CollectNewsListRequest implements Serializable {

    private static final long serialVersionUID = 1;
    private static final JsonDataParser CollectNewsParser = new JsonDataParser(CollectNewsListResult.class);
    /**
     * Page size for both paging styles.
     */
    private static int LIMIT = 10;

    /**
     * Page-number form: limit is always 10 and page is sent as given.
     */
    public static Request getOldCollectNewsListResuest(String token, int page) {
        Request request = new Request(RequestID.COLLECT_LIST);
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/collect/index"))
                .withParam("limit", LIMIT)
                .withParam("page", page)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withDataParser(CollectNewsParser);
    }

    /**
     * end is start plus LIMIT, so start 0 asks for 0 to 10 and start 10 asks for 10 to 20.
     */
    public static Request getCollectNewsListResuest(String token, int start) {
        Request request = new Request(RequestID.COLLECT_LIST);
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/collect/index"))
                .withParam("start", start)
                .withParam("end", start + LIMIT)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withDataParser(CollectNewsParser);
    }



}

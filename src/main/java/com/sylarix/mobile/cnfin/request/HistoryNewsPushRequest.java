/*
 * Builds the GET request for the paged history push list. The one static parser reads only the
 * response's result field into HistoryPushData, because its single-argument constructor turns
 * result-only parsing on.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.HistoryPushData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class HistoryNewsPushRequest {
    /**
     * Default page size for history push requests, so each page holds up to 10 entries.
     */
    public static final int LIMIT = 10;

    // 历史推送列表
    public static JsonDataParser dataParser = new JsonDataParser(HistoryPushData.class);

    /*
     * 获取历史推送接口
     */
    public static Request getHistoryNewsPushRequest(int limit, int page) {
        // The limit argument is sent as given, so callers who want the default page of 10 pass
        // LIMIT themselves.
        return new Request(RequestID.HISTORYPUSH)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/historypush"))
                .withParam("limit", limit)
                .withParam("page", page)
                .withMethod(Request.Method.GET).withDataParser(dataParser);
    }
}

/*
 * Builds the requests for the followed live list and for a paged live list by type. The focus
 * parser decodes the whole body into CommonListResult, while the list parser reads only result
 * into LiveListResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.LiveListResult;

public class LiveListRequest {
    private static JsonDataParser LIVE_FOCUS_PARSER = new JsonDataParser(CommonListResult.class, false);
    private static JsonDataParser LIVE_LIST_PARSER = new JsonDataParser(LiveListResult.class);

    public static Request getLiveFocusRequest() {
        return new Request(RequestID.LIVE_FOCUS)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/zhibofocus")
                .withDataParser(LIVE_FOCUS_PARSER);
    }

    public static Request getLiveListRequest(String type, int pageid) {
        // The page size is fixed at 10, and pageid is sent as page.
        return new Request(RequestID.LIVE_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/zhibolist")
                .withParam("zbtype", type)
                .withParam("page", pageid)
                .withParam("limit", 10)
                .withDataParser(LIVE_LIST_PARSER);
    }
}

/*
 * Builds the two live-record requests for the signed-in user, each sending the token as a
 * User-Token header.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.LiveListResult;

public class MyLiveRequest {


    private static final JsonDataParser MY_LIVE_PARSER = new JsonDataParser(CommonListResult.class, false);

    /**
     * pageIndex is used as an offset: start is pageIndex and end is pageIndex + limit, so
     * pageIndex 20 and limit 10 send start 20 and end 30. A sum past Integer.MAX_VALUE wraps
     * negative.
     */
    public static Request getMyLiveRequest(String token, int pageIndex, int limit) {
        return new Request(RequestID.LIVE_GET_MY)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/userzhiborecord")
                .withHeader("User-Token", token)
                .withParam("start", pageIndex)
                .withParam("end", pageIndex + limit)
                .withDataParser(MY_LIVE_PARSER);
    }


    /**
     * Shares the request ID of getMyLiveRequest and pages by page number with a fixed limit of 10.
     * It creates a new LiveListResult parser on each call.
     */
    public static Request getMyPriLive(String token, int pageIndex) {
        return new Request(RequestID.LIVE_GET_MY)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/private-list")
                .withHeader("User-Token", token)
                .withParam("page", pageIndex)
                .withParam("limit", 10)
                .withDataParser(new JsonDataParser(LiveListResult.class));
    }

}

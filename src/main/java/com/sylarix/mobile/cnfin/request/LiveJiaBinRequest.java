/*
 * Builds the requests for a live room's content and for its push stream address. Both are keyed by
 * the room id, and both decode the full response body.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonStringResult;
import com.sylarix.mobile.cnfin.model.LiveJiaBinData;

public class LiveJiaBinRequest {
    private static JsonDataParser LIVE_JIABIN_PARSER = new JsonDataParser(LiveJiaBinData.class, false);

    // 根据直播间编号获取直播间内容
    public static Request getLiveFocusRequest(String zbid) {
        return new Request(RequestID.LIVE_JIABIN)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/zhibocontent")
                .withParam("zbid", zbid)
                .withDataParser(LIVE_JIABIN_PARSER);
    }

    // 直播间push流地址
    public static Request getLivePushUrl(String zbid) {
        // Here the room id is sent as zb_id, while the content request uses zbid. Each call also
        // creates a new CommonStringResult parser.
        return new Request(RequestID.LIVE_PUSH_URL)
                .withUrl(ServerConstant.URLDef.APIS + "/video-live/push-uri")
                .withParam("zb_id", zbid)
                .withDataParser(new JsonDataParser(CommonStringResult.class, false));
    }

}

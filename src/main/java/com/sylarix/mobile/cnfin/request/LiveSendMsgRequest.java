/*
 * Builds the POST request that sends a comment to a live room. The comment JSON goes out as a
 * param and the user token as a User-Token header.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class LiveSendMsgRequest {

    private static JsonDataParser LIVE_FOCUS_PARSER = new JsonDataParser(CommonResult.class, false);

    public static Request getLiveFocusRequest(String json, String token) {
        // The response decodes fully into CommonResult. The field is named LIVE_FOCUS_PARSER, but
        // it only serves this send request.
        return new Request(RequestID.LIVE_SEND_MSG)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/zhibo/sendzhibocomment"))
                .withParam("comment",json)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withDataParser(LIVE_FOCUS_PARSER);
    }

}

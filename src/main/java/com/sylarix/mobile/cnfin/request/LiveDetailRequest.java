/*
 * Builds the paged request for a live room's message list, including comments. Each call asks for
 * 20 items, starts from a comment id and sets a page direction flag.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.LiveMsgListResult;

public class LiveDetailRequest {

    /**
     * These are the pgupdn values. refreshMsgUp set to true sends MSG_DN ("1"), and false sends
     * MSG_UP ("-1"), so the flag names are swapped relative to the constants.
     */
    public static final String MSG_UP = "-1";
    public static final String MSG_DN = "1";
    public static final int MSG_COUNT = 20;
    public static final String DEFAULT_CID = "0";

    private static JsonDataParser LIVE_MSG_PARSER = new JsonDataParser(LiveMsgListResult.class);

    public static Request getLiveMsgRequest(String zbid, String nav, boolean isUp) {
        // With no comment id given, DEFAULT_CID "0" is used as the starting point.
        return getLiveMsgRequest(zbid, nav, DEFAULT_CID, isUp);
    }

    /**
     * 获取直播间消息列表请求方法(含评论)
     *
     * @param zbid          直播间编号
     * @param cid           评论编号
     */
    public static Request getLiveMsgRequest(String zbid, String nav, String cid, boolean refreshMsgUp) {
        // appid goes out as a header, while all other values are params. Only the result field is
        // parsed into LiveMsgListResult.
        return new Request(RequestID.LIVE_GET_MSG)
                .withUrl(ServerConstant.URLDef.APIS + "/zhibo/zhibomsglist")
                .withParam("zbid", zbid)
                .withParam("zbnav", nav)
                .withParam("cid", cid)
                .withHeader("appid", "2002")
                .withParam("pgupdn", refreshMsgUp ? MSG_DN : MSG_UP)
                .withParam("limit", MSG_COUNT)
                .withDataParser(LIVE_MSG_PARSER);
    }

}

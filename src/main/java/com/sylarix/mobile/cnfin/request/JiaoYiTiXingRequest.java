/*
 * Builds the GET request for trade reminders on a given date. MyUrlUtil builds the URL, and the
 * full response is decoded into JiaoYiTiXingData.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.JiaoYiTiXingData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class JiaoYiTiXingRequest {
    // 交易提醒
    private static JsonDataParser JIAOYITIXING_PARSER = new JsonDataParser(JiaoYiTiXingData.class, false);

    /*
     * 获取交易提醒
     */
    public static Request getJiaoYiTiXingRequest(String date) {
        // The date string goes out exactly as the caller supplies it, so its format is the
        // caller's responsibility.
        return new Request(RequestID.JIAOYITIXING)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/jytixing"))
                .withParam("date", date)
                .withDataParser(JIAOYITIXING_PARSER)
                .withMethod(Request.Method.GET);
    }

}

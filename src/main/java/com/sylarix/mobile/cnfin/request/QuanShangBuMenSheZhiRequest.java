/*
 * Builds one GET request for the recommendeconomypeople endpoint, with its URL assembled by
 * MyUrlUtil.getUrl from APIS.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.QuanShangBuMenData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 券商部门设置请求
 */
public class QuanShangBuMenSheZhiRequest {
    private static final JsonDataParser QUANSHANG_PASER =
            new JsonDataParser(QuanShangBuMenData.class,false);

    /**
     * The code argument is sent under the name compcode. name, id and code are forwarded without
     * checks, so null or empty values reach withParam as passed.
     */
    public static Request getQuanShangBuMenSheZhiRequest(String name,String id,String code) {
        return new Request(RequestID.BUMENSHEZHI)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/recommendeconomypeople"))
                .withParam("name", name)
                .withParam("id", id)
                .withParam("compcode", code)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }
}

/*
 * Builds a GET request for a single margin-trading record chosen by id, and parses the reply into
 * CommonMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import static com.sylarix.mobile.cnfin.request.ServerConstant.URLDef.APIS;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 融资融券
 */
public class RongZiDetailRequest {
    /**
     * The field is public, static and non-final, so every request shares this one parser, and
     * replacing it changes the parser for all later requests.
     */
    public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class,
            false);
    public static Request getRongZiDetailRequest(String id){
        return new Request(RequestID.RONGZI_DETAIL)
                .withUrl(MyUrlUtil.getUrl(APIS, "/other/rongzidetail"))
                .withParam("id",id)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);

    }
}

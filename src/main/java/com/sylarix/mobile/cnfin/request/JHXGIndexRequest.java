/*
 * Builds the GET request for the jihui index, decoding the whole response body into
 * JiHuiIndexResult through one shared static parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.JiHuiIndexResult;

public class JHXGIndexRequest {
    private static final JsonDataParser PARSER = new JsonDataParser(JiHuiIndexResult.class, false);

    public static Request getJHXGIndexRequest() {
        return new Request(RequestID.JHXG_INDEX)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/index")
                .withMethod(Request.Method.GET)
                .withDataParser(PARSER);
    }
}

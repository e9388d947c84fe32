/*
 * Builds the GET request for the tech index, letting the caller choose auto refresh, and decodes
 * the whole body into JSXGIndexResult through one shared parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.JSXGIndexResult;

public class JSXGIndexRequest {
    private static final JsonDataParser PARSER = new JsonDataParser(JSXGIndexResult.class, false);

    public static Request getJSXGIndexRequest(boolean autoRefresh) {
        return new Request(RequestID.XG_JSXG_)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/tech-index")
                .withMethod(Request.Method.GET)
                .withAutoRefresh(autoRefresh)
                .withDataParser(PARSER);
    }
}

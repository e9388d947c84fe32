/*
 * Builds the GET request for the tech selection list, filtered by a board type and a phase type
 * with optional auto refresh, and decodes the full body into CommonListResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;

public class JSXGListRequest {
    private static final JsonDataParser PARSER = new JsonDataParser(CommonListResult.class, false);

    public static Request getJSXGListRequest(String bidType, String phaseType, boolean autoRefresh) {
        // bidType is sent as bangdan and phaseType as type, both passed through unchanged.
        return new Request(RequestID.XG_JSXG_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/tech-select")
                .withParam("bangdan", bidType)
                .withParam("type", phaseType)
                .withAutoRefresh(autoRefresh)
                .withMethod(Request.Method.GET)
                .withDataParser(PARSER);
    }

}

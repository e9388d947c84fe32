/*
 * Builds a GET that sends the chosen broker_id to the broker save endpoint; unlike its neighbours
 * it sets no data parser and no token header.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;

public class AlterMyQuanShangRequest {

    public static Request AlterMyQuanShan(String broker_id) {

        Request request = new Request(RequestID.ALTER_QS);
        request.withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/broker/save-android")
                .withParam("broker_id",broker_id)
                .withMethod(Request.Method.GET);

        return request;
    }
}

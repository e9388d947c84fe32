/*
 * Builds a single parameterless GET for /broker/android-list, read by the public static myQsParser
 * into a CommonMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;

public class MyQuanShangRequest {
    public static final JsonDataParser myQsParser = new JsonDataParser(CommonMapResult.class,false);
    public static Request getMyQuanShang() {
        return new Request(RequestID.MY_QS)
                .withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/broker/android-list")
                .withDataParser(myQsParser)
                .withMethod(Request.Method.GET);
    }
}

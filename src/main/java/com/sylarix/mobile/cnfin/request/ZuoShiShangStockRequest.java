/*
 * Builds the paged GET request to /other/zsssymbols for one name and organisation code, parsed
 * into CommonPageMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class ZuoShiShangStockRequest {

    /**
     * Has the same value as ZuoShiShangRequest.LIMIT but is declared separately, so changing one
     * does not change the other.
     */
    public static final int LIMIT = 15;

    public static JsonDataParser dataParser = new JsonDataParser(CommonPageMapResult.class, false);

    /**
     * The code argument is sent under the key "orgcode", as in ZuoShiShangStockNumRequest. The
     * limit argument is not defaulted to LIMIT.
     */
    public static Request getZuoShiShangStockRequest(String name, String code, int page, int limit) {
        return new Request(RequestID.ZUOSHISHANGSTOCK)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/zsssymbols"))
                .withParam("name", name)
                .withParam("orgcode", code)
                .withParam("page", page)
                .withParam("limit", limit)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}

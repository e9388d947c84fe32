/*
 * Builds the paged GET request for the market maker list at /other/zsslist, parsed into
 * CommonPageMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class ZuoShiShangRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Default page size for market maker list requests.
     */
    public static final int LIMIT = 15;


    /**
     * This field is public and non-final, so replacing it affects every later list request built
     * here.
     */
    public static JsonDataParser dataParser = new JsonDataParser(CommonPageMapResult.class, false);

    /**
     * LIMIT is not applied automatically, so a caller wanting the default must pass it. For
     * example, getZuoShiShangRequest(1, LIMIT) sends page 1 and limit 15.
     */
    public static Request getZuoShiShangRequest(int page, int limit) {
        // limit and page are sent as given.
        return new Request(RequestID.ZUOSHISHANG)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/zsslist"))
                .withParam("limit", limit)
                .withParam("page", page)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}

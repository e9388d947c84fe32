/*
 * Builds the requests for the IPO screens: the presale list, the purchase list, a paged listing
 * list and one stock's detail. Each call makes a new Request with a new parser. The request ids
 * are the literals 1 to 4 rather than RequestID constants, so handlers tell the results apart by
 * those numbers.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.model.IpoDetail;
import com.sylarix.mobile.cnfin.model.IpoList;

public class IpoRequest {

    public static Request getIpoPresaleList() {
        return new Request(1)
                .withUrl(ServerConstant.URLDef.APIS + "/ipo/presale-list")
                .withDataParser(new JsonDataParser(IpoList.class, false));
    }

    public static Request getIpoPurchaseList() {
        return new Request(2)
                .withUrl(ServerConstant.URLDef.APIS + "/ipo/purchase-list")
                .withDataParser(new JsonDataParser(IpoList.class, false));
    }

    public static Request getShangshiList(int page) {

        // Unlike the other three, this is an explicit POST with auto refresh on and a fixed page
        // size of 20, and the whole body goes to CommonPageMapResult.
        return new Request(3)
                .withUrl(ServerConstant.URLDef.APIS + "/ipo/shangshi-list")
                .withMethod(Request.Method.POST)
                .withParam("page", page)
                .withParam("limit", 20)
                .withAutoRefresh(true)
                .withDataParser(new JsonDataParser(CommonPageMapResult.class, false));
    }

    public static Request getIpoDetail(String type) {
        // The stock id is sent under the key storkId as written, and only the result field is
        // parsed into DetailWrapper.
        return new Request(4)
                .withUrl(ServerConstant.URLDef.APIS + "/ipo/stock-detail")
                .withParam("storkId", type)
                .withDataParser(new JsonDataParser(IpoDetail.DetailWrapper.class));
    }
}

/*
 * Builds a GET request to /other/zssnum for one entry identified by name and orgcode, parsed as a
 * CommonMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class ZuoShiShangStockNumRequest {

	public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class, false);

	/**
	 * name and orgcode are sent without empty checks, so null arguments reach withParam unchanged.
	 */
	public static Request getZuoShiShangStockNumRequest(String name,String orgcode){
		return new Request(RequestID.ZUOSHISHANGSTOCKNUM)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/zssnum"))
				.withParam("name", name)
				.withParam("orgcode", orgcode)
				.withMethod(Request.Method.GET)
				.withDataParser(dataParser);
	}
}

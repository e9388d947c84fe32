/*
 * Builds the single paged GET request for /other/rongzi, parsed into RongZiData.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.RongZiData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 *	信披-融资
 */
public class XinPiRongZiRequest {

	/**
	 * This field is public and non-final, so reassigning it changes the parser for every later
	 * request. It is built with true as the second argument, where the list parsers elsewhere use
	 * false.
	 */
	public static JsonDataParser dataParser = new JsonDataParser(RongZiData.class,true);

	public static Request getXinPiRongZiRequest(String last,int page,int limit) {
		return new Request(RequestID.RONGZI)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS,"/other/rongzi"))
				.withParam("last",last)
				.withParam("page",page)
				.withParam("limit",limit)
				.withMethod(Request.Method.GET)
				.withDataParser(dataParser);
	}
}

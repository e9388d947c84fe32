/*
 * Builds the GET request for the broker branch list. The full body is decoded into
 * CommonListResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 开户福利营业部列表
 */
public class KHQuanShangListRequest {
	private static final JsonDataParser QUANSHANG_PASER = new JsonDataParser(CommonListResult.class,
			false);

	public static Request getKHQuanShangList() {

		// Here App-Id travels as a request param, whereas LiveDetailRequest sends appid as a
		// header.
		return new Request(RequestID.KH_QSLB)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/broker-list-android"))
				.withParam("App-Id", "2002").withMethod(Request.Method.GET).withDataParser(QUANSHANG_PASER);
	}

}

/*
 * Builds a POST request for the law firm list with no params. The full body is decoded into
 * LvShiAndKuaiJiShiResult, the type shared with the accounting firm request.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.LvShiAndKuaiJiShiResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 律师事务所
 */
public class LvShiRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final JsonDataParser LvShiRequestPaser = new JsonDataParser(
			LvShiAndKuaiJiShiResult.class, false);

	/**
	 * 律师事务所
	 */
	public static Request getLvShiRequest() {

		// Each call builds a new Request around the one shared static parser.
		return new Request(RequestID.LVSHI)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/lawerfirm"))
				.withMethod(Request.Method.POST).withDataParser(LvShiRequestPaser);
	}

}

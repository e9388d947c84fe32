/*
 * Builds a POST request for the accounting firm list with no params. The full body is decoded into
 * LvShiAndKuaiJiShiResult, the same result type the law firm request uses.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.LvShiAndKuaiJiShiResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 会计事务所
 */
public class KuanJiShiRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final JsonDataParser LvShiRequestPaser = new JsonDataParser(
			LvShiAndKuaiJiShiResult.class, false);

	/**
	 * 会计事务所
	 */
	public static Request getKuanJiShiRequest() {

		// Each call builds a new Request, but all calls share the one static parser.
		return new Request(RequestID.KUAIJISHI)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/accountingfirm"))
				.withMethod(Request.Method.POST).withDataParser(LvShiRequestPaser);
	}

}

/*
 * Builds the POST that activates a user account on the passport host. The token travels as a
 * User-Token header, not as a param, and one shared parser decodes the reply as CommonResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 激活接口
 * 
 */
public class UserActiveRequest {

	private static JsonDataParser USERACTIVEPARSER = new JsonDataParser(
			CommonResult.class, false);
	/**
	 * 发送激活请求
	 */
	public static Request sendUserActive(String token) {
		return new Request(RequestID.USER_ACTIVE)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,
						"/user/active"))
				.withHeader("User-Token",token)
				.withMethod(Request.Method.POST)
				.withDataParser(USERACTIVEPARSER);
	}
}

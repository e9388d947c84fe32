/*
 * Builds the GET that fetches a user's profile from the passport host. It sends the token as a
 * User-Token header and decodes the reply as CommonMapResult through one shared parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 个人信息接口
 * 
 */
public class UserInfoRequest {

	private static JsonDataParser USERACTIVEPARSER = new JsonDataParser(
			CommonMapResult.class, false);
	/**
	 * 获取用户信息
	 */
	public static Request getUserInfo(String token) {
		return new Request(RequestID.USER_INFO)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,
						"/user/view"))
				.withHeader("User-Token",token)
				.withMethod(Request.Method.GET)
				.withDataParser(USERACTIVEPARSER);
	}
}

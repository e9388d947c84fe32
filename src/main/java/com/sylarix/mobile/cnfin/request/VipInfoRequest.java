/*
 * Builds the GET that fetches VIP details for a user id from the main API host. The token goes in
 * a User-Token header, and one shared parser decodes the reply as CommonMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;

/**
 * 获取vip信息
 * 
 */
public class VipInfoRequest {

	private static final JsonDataParser DATA_PARSER = new JsonDataParser(CommonMapResult.class,false);
	
	public static Request getVipInfoRequst(String uid, String token) {
		return new Request(RequestID.VIP_GET_INFO)
				.withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/zhibo/vipinfo").toString())
				.withParam("uid", uid)
				.withHeader("User-Token", token)
				.withMethod(Request.Method.GET)
				.withDataParser(DATA_PARSER);

	}
	
	
}

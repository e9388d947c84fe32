/*
 * Builds the two passport POSTs of the VIP phone check. The first asks for a verification code for
 * a mobile number, and the second submits that code. Both send the user token as a User-Token
 * header. Both also use one public static parser that decodes replies as CommonMapResult, so
 * reassigning that field changes both requests.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;

/**
 * 获取开通vip用户手机验证码
 * 
 */
public class VipCheckRequest {

	public static JsonDataParser dataParser=new JsonDataParser(CommonMapResult.class,false);
	/**
	 * 获取手机验证码
	 */
	public static Request getVipCodeRequst(String mobile,String token) {
		return new Request(RequestID.VIP_GET_CODE)
				.withUrl(new StringBuffer().append(ServerConstant.URLDef.PASSPORT_APIS).append("/user/vip").toString())
				.withParam("mobile", mobile)  // 手机号
				.withHeader("User-Token", token) // token
				.withMethod(Request.Method.POST)
				.withDataParser(dataParser);
	}
	
	/**    
	 * 校验验证码，确认是否为vip会员
	 * @param mobile 	手机号
	 * @param token		用户token
	 * @param code		验证码
	 */
	public static Request checkVipRequst(String mobile,String token,String code) {
		return new Request(RequestID.VIP_CHECK_CODE)
				.withUrl(new StringBuffer().append(ServerConstant.URLDef.PASSPORT_APIS).append("/user/vipcomplete").toString())
				.withParam("mobile", mobile) // 手机号
				.withParam("code", code) // 验证码
				.withHeader("User-Token", token) // token
				.withMethod(Request.Method.POST)
				.withDataParser(dataParser);
	}
	

	
}

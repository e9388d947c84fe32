/*
 * Builds the POST that logs a user out on the passport host. It sends only the token, as a
 * User-Token header, and sets no data parser for the reply.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class UserExitRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static Request getUserExit(String token) {
		return new Request(RequestID.USER_EXIT)
	    .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,"/user/logout"))
		.withHeader("User-Token",token)
		.withMethod(Request.Method.POST);
	}

}

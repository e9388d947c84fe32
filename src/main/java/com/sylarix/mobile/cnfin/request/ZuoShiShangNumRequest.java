/*
 * Builds a parameterless GET request to /other/zssprofile whose response is parsed as a generic
 * CommonMapResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class ZuoShiShangNumRequest implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * This field is public and non-final, so reassigning it changes the parser for every later
	 * request from this class.
	 */
	public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class, false);

	public static Request getZuoShiShangNumRequest(){
		return new Request(RequestID.ZUOSHISHANGNUM)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/zssprofile"))
				.withMethod(Request.Method.GET)
				.withDataParser(dataParser);
	}
}

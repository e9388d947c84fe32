/*
 * Builds a parameterless GET request to /other/zbqs whose response is parsed into
 * ZhuBanQuanShangData.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.ZhuBanQuanShangData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class ZhuBanQuanShangRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The field is static but not final, so it can be reassigned. The single instance is shared by
	 * every request this class builds.
	 */
	private static JsonDataParser ZhuBanQuanShangRequestPaser = new JsonDataParser(ZhuBanQuanShangData.class, false);
	
	public static Request getZhuBanQuanShangRequest(){
		return new Request(RequestID.ZHUBANQUANSHANG)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/zbqs"))
				.withMethod(Request.Method.GET)
				.withDataParser(ZhuBanQuanShangRequestPaser);
	}

}

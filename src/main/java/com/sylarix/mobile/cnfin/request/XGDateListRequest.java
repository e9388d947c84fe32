/*
 * Builds the paged GET for past quantitative stock-picking rankings of one kind and list.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;

/**
 * 量化选股,往期排名
 * 
 */
public class XGDateListRequest {

	
	/**
	 * Sent as limit on every call, so each page asks for 20 entries.
	 */
	private static final int LIMIT=20; //每页返回的数据数量
	
	private static final JsonDataParser DATA_PARSER = new JsonDataParser(CommonPageMapResult.class,false);
	
	/**
	 * 
	 * @param kind   板块
	 * @param bangDan 榜单
	 * @param page 第几页
	 */
	public static Request getXGDateListRequst(String kind, String bangDan,int page) {
		// page is passed through unchanged with no bounds check. Note that bangDan is sent under
		// the param name bangdan.
		return new Request(RequestID.XG_DATE_LIST)
				.withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/jihui/tech-history").toString())
				.withParam("bangdan", bangDan)
				.withParam("kind", kind)
				.withParam("page", page)
				.withParam("limit", LIMIT)
				.withMethod(Request.Method.GET)
				.withDataParser(DATA_PARSER);
	}
	
	
}

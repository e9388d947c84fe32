/*
 * Builds the GETs for one quantitative stock-picking list, either the latest one or a past one
 * chosen by day. Both take a row window (start, end) and a sort field and order, and they forward
 * Refresh to withAutoRefresh. Both share one public static parser that decodes replies as
 * XGDetailReult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.XGDetailReult;

/**
 * 量化选股
 */
public class XGDetailRequest {
	
	public static JsonDataParser dataParser=new JsonDataParser(XGDetailReult.class,false);
	
	/**
	 *  最近榜单
	 */
	public static Request XGDetailLatestRequst(String kind, String type, String bangDan,int start,int end,String sort,String order,boolean Refresh) {
		// start, end, sort and order go out as given, with no check that start is below end.
		return new Request(RequestID.XG_DETAIL_LATEST)
				.withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/jihui/tech-stock").toString())
				.withParam("kind", kind)
				.withParam("type", type)
				.withParam("bangdan", bangDan)
				.withParam("start", start)
				.withParam("end", end)
				.withParam("sort", sort)
				.withParam("order", order)
				.withAutoRefresh(Refresh)
				.withMethod(Request.Method.GET)
				.withDataParser(dataParser);
	}
	
	
	/**
	 * 历史榜单
	 */
	public static Request XGDetailHistoryRequst(String kind, String type, String bangDan,String day,int start,int end,String sort,String order,boolean Refresh) {
		// This differs from the latest-list request only in its endpoint and the extra day param.
		return new Request(RequestID.XG_DETAIL_HISTORY_DATA)
				.withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS).append("/jihui/tech-history-stock").toString())
				.withParam("kind", kind)
				.withParam("type", type)
				.withParam("bangdan", bangDan)
				.withParam("day", day)
				.withParam("start", start)
				.withParam("end", end)
				.withParam("sort", sort)
				.withParam("order", order)
				.withAutoRefresh(Refresh)
				.withMethod(Request.Method.GET)
				.withDataParser(dataParser);
	}
	
	
}

/*
 * Builds the requests for a user's custom stock-picking indicators. They list the saved ones,
 * fetch details for several at once, list every available indicator, and save a selection. Lists
 * are sent as a Gson JSON string in the indicate param. The three requests that return lists share
 * dataParser (CommonListResult), and the save request uses dataParser1 (CommonResult).
 */
package com.sylarix.mobile.cnfin.request;

import com.google.gson.Gson;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 量化选股的自定义指标接口
 * 
 */
public class XGPrivateOrderRequest {
  
	/**
	 * 指标列表结果解析
	 */
	public static JsonDataParser dataParser=new JsonDataParser(CommonListResult.class,false);
	/**
	 * 提交私有指标修改结果返回
	 */
	public static  JsonDataParser dataParser1=new JsonDataParser(CommonResult.class,false);
	/**
	 * 
	 * 获取我的指标订单:
	 */
	public static Request getMyOrderRequest() {
		return new Request(RequestID.XG_PRIVATE_ORDER)
				.withUrl(ServerConstant.URLDef.PASSPORT_APIS+ "/indicate/list")
				.withDataParser(dataParser)
				.withMethod(Request.Method.GET);
	}
	
	/**
	 * 
	 * 获取我的指标订单里的多个指标的详细信息:
	 */
	public static Request getMyOrderDetailListRequest(List<Map<String, String>> indicate,boolean isAutoRefresh) {
		// indicate must be non-null, since its size is read at once. Only bangdan, kind and type
		// are copied from each entry; for example {bangdan=a, kind=b, x=y} becomes {bangdan=a,
		// kind=b, type=""}.
		List<Map<String,String>> orderList = new ArrayList<Map<String,String>>();
		for (int i = 0; i<indicate.size(); i++) {
			Map<String, String> iteam = new HashMap<String, String>();
			iteam.put("bangdan", indicate.get(i).get("bangdan"));
			iteam.put("kind", indicate.get(i).get("kind"));
			// A missing type becomes an empty string, so type is always a string in the JSON,
			// while bangdan and kind are copied as they are.
			String type = indicate.get(i).get("type") == null ?"" : indicate.get(i).get("type") ;
			iteam.put("type",type);
			orderList.add(iteam);
		}
		Gson gson = new Gson();
		return new Request(RequestID.XG_MY_PRIVATE_ORDER_DETAIL)
				.withUrl(ServerConstant.URLDef.APIS+ "/jihui/private-tech")
				.withParam("indicate",gson.toJson(orderList))
				.withDataParser(dataParser)
				.withMethod(Request.Method.POST)
				.withAutoRefresh(isAutoRefresh);
	}
	
	
	/**
	 * 
	 * 指标列表
	 */
	public static Request getAllZhiBiaoRequest(String bangDan,String type) {
		return new Request(RequestID.XG_ALL_ZHIBIAO)
				.withUrl(ServerConstant.URLDef.APIS + "/other/indicate-list")
				.withParam("App-Id", "2002")
				.withParam("bangdan", bangDan)
				.withParam("type", type)
				.withDataParser(dataParser)
				.withMethod(Request.Method.GET);
	}

	/**
	 * 保存私有指标结果：
	 */
	public static Request saveZhiBiaoRequest(List<Map<String, String>> indicate) {
		// Unlike the detail request, the list is serialized as given, with no keys trimmed and no
		// defaults filled in.
		Gson gson = new Gson();
		return new Request(RequestID.XG_SAVE_ZHIBIAO)
				.withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/indicate/save-private-custom")
				.withParam("App-Id", "2002")
				.withParam("indicate", gson.toJson(indicate))
				.withDataParser(dataParser1)
				.withMethod(Request.Method.POST);
	}

}

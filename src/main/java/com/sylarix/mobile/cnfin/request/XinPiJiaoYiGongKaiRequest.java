/*
 * Builds requests for the public trading information endpoint /other/jygongkai, either as a
 * filtered, paged list or for a single stock. Both methods share the same path and RequestID but
 * read the response with different parsers, so the builder chosen decides the result class.
 */
package com.sylarix.mobile.cnfin.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.model.JiaoYiGongKaiResult;
import com.sylarix.mobile.cnfin.model.XinPiJiaoYiGongKaiData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *	信披交易公开信息
 */
public class XinPiJiaoYiGongKaiRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final JsonDataParser JiaoYiGongKaiParser = new JsonDataParser(XinPiJiaoYiGongKaiData.class, false);

	private static final JsonDataParser GEGU_JYGK_PARSER = new JsonDataParser(JiaoYiGongKaiResult.class);

	public static Request getXinPiJiaoYiGongKaiRequest(String startDate, String endDate, String sesName, String keyWords, int page, int limit) {

		Map<String, String> map = new HashMap<>();

		// sesname and keywords are optional filters, each added only when non-empty. Dates, page
		// and limit are always put, null dates included.
		if (!TextUtils.isEmpty(sesName)) {
			map.put("sesname", sesName);
		}
		if (!TextUtils.isEmpty(keyWords)) {
			map.put("keywords", keyWords);
		}

		map.put("start_date", startDate);
		map.put("end_date", endDate);

		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(limit));

		// No HTTP method is set here, unlike the announcement list builders, so whatever default
		// Request uses applies.
		return new Request(RequestID.XINPIJYGK_LIST)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/jygongkai"))
				.withParams(map)
				.withDataParser(JiaoYiGongKaiParser);
	}

	/** 获取个股交易公开信息 */
	public static Request getGeGuJiaoYiGongKaiRequest(String code, int page) {
		// Reuses XINPIJYGK_LIST, so this request and the list query carry the same ID. The code is
		// passed through StringUtils.clearSuffix with ".oc", and no limit is sent.
		return new Request(RequestID.XINPIJYGK_LIST)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/jygongkai"))
				.withParam("sesname", StringUtils.clearSuffix(code, ".oc"))
				.withParam("page", page)
				.withDataParser(GEGU_JYGK_PARSER);
	}
}

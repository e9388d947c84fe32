/*
 * Builds the paged GET request for the disclosure list at /other/xinpi, parsing the response into
 * XinPiSubResult. Each optional filter is added only when it is non-empty.
 */
package com.sylarix.mobile.cnfin.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.XinPiSubResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *	信披公告
 */
public class XinPiSubRequsest implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final JsonDataParser GongGaoListParser = new JsonDataParser(XinPiSubResult.class, false);

	public static Request getXinPiSubListRequest(String sesname, String anntype, String start_date, String end_date, String keywords, int page, int limit) {

		// A raw Map is used, so the compiler checks neither keys nor values. Every value put below
		// is a String or null.
		Map map = new HashMap();
		if(!TextUtils.isEmpty(sesname)){
			map.put("sesname", sesname);
		}
		// The anntype argument is sent under the key "type", not "anntype". Prefixing it with ""
		// yields the same text for a String that is already non-empty.
		if(!TextUtils.isEmpty(anntype)){
			map.put("type", ""+anntype);
		}
		if(!TextUtils.isEmpty(keywords)){
			map.put("keywords", keywords);
		}

		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(limit));
		// The dates are put unconditionally, so null dates become null-valued entries.
		map.put("start_date", start_date);
		map.put("end_date", end_date);

		return new Request(RequestID.XINPISUB_LIST)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS,"/other/xinpi"))
				.withParams(map)
				.withMethod(Request.Method.GET)
				.withDataParser(GongGaoListParser);
	}
}

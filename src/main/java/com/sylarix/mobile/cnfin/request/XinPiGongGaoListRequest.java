/*
 * Builds the HTTP requests for announcements: a filtered, paged announcement list, plus per-stock
 * announcement and news pages. Each static method puts its parameters, a RequestID and one of two
 * shared static parsers on a new Request, then returns it to the caller.
 */
package com.sylarix.mobile.cnfin.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.model.GeGuGongGao;
import com.sylarix.mobile.cnfin.model.XinPiGongGaoResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XinPiGongGaoListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final JsonDataParser GongGaoListParser = new JsonDataParser(XinPiGongGaoResult.class, false);

    private static final JsonDataParser GEGU_GONGGAO_PARSER = new JsonDataParser(GeGuGongGao.class);

    public static Request getXinPiGongGaoListRequest(String sesname, int anntype, String start_date, String end_date, int page, int limit) {

        Map<String, String> map = new HashMap<>();

        // A null or empty sesname is left out of the map entirely, so no sesname key is present at
        // all.
        if (!TextUtils.isEmpty(sesname)) {
            map.put("sesname", sesname);
        }

        // Zero stands for no type filter, so anntype is added only when non-zero: 3 becomes "3",
        // while 0 adds no key.
        if (anntype != 0) {
            map.put("anntype", String.valueOf(anntype));
        }

        // The dates are put unconditionally, so a null start_date or end_date still becomes a map
        // entry with a null value.
        map.put("start_date", start_date);
        map.put("end_date", end_date);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        return new Request(RequestID.XINPIGONGGAO_LIST)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/gonggao"))
                .withParams(map)
                .withMethod(Request.Method.GET)
                .withDataParser(GongGaoListParser);
    }

	/** 获取个股公告 */
	public static Request getGeGuGongGao(String code, int page) {
		// Builds the URL by plain concatenation instead of MyUrlUtil.getUrl and sets no HTTP
		// method. The page size is fixed at 10, and symbols is the code passed through
		// StringUtils.substring with ".".
		return new Request(RequestID.CHARTS_GONGGAO)
				.withUrl(ServerConstant.URLDef.APIS + "/other/notice")
				.withParam("symbols", StringUtils.substring(code, "."))
				.withParam("page", page)
				.withParam("limit", 10)
				.withDataParser(GEGU_GONGGAO_PARSER);
	}

	/** 获取个股新闻 */
	public static Request getGeGuXinWen(String code, int page) {
		// Uses the same /other/gonggao path as the list request, but is keyed by sesname derived
		// from the code, with hasnews fixed to "2". Its response is read with the per-stock
		// parser, not the list parser.
		return new Request(RequestID.CHARTS_XINWEN)
				.withUrl(ServerConstant.URLDef.APIS + "/other/gonggao")
				.withParam("sesname", StringUtils.substring(code, "."))
				.withParam("page", page)
				.withParam("limit", 10)
				.withParam("hasnews", "2")
				.withDataParser(GEGU_GONGGAO_PARSER);
	}
}

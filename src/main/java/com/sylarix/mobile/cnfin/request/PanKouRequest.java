/*
 * Builds the pankou request for one stock code, read by a single shared PanKouResult parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.PanKouResult;

/**
 * 获取盘口
 */
public class PanKouRequest {

    /**
     * 盘口 result 解析器
     */
    private static final JsonDataParser PANKOU_PASER =
            new JsonDataParser(PanKouResult.class);

    /**
     * The code passes through unchanged. No method is set here, so whatever Request uses by
     * default applies.
     */
    public static Request getPanKou(String code) {
        return new Request(RequestID.CHARTS_PANKOU)
                .withUrl(ServerConstant.URLDef.APIS + "/stock/pankou")
                .withParam("code", code)
                .withDataParser(PANKOU_PASER);
    }
}

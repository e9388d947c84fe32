/*
 * Builds the requests for the longhubang stock list by date, the institution list by date with a
 * sort order, and one stock's detail by date and code. Four shared static parsers cover the
 * response shapes. Only the detail request parses just the result field, and only it also sets an
 * error parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.LongHuBangGeGuDetailResult;
import com.sylarix.mobile.cnfin.model.LongHuBangHomeResult;
import com.sylarix.mobile.cnfin.model.LongHuBangJiGouResult;

/**
 * 龙虎榜接口
 */
public class LongHuBangRequest {
    /**
     * Decodes the whole body of the home list into LongHuBangHomeResult.
     */
    private static final JsonDataParser LONG_HU_BANG_HOME = new JsonDataParser(
            LongHuBangHomeResult.class, false);
    /**
     * This is the one parser here that reads only the result field.
     */
    private static final JsonDataParser GE_GU_DETAIL = new JsonDataParser(
            LongHuBangGeGuDetailResult.class);
    private static final JsonDataParser JI_GOU_ZHUI_ZONG = new JsonDataParser(
            LongHuBangJiGouResult.class, false);
    /**
     * Decodes the whole body into CommonResult. It is attached only to the detail request, through
     * withErrParser.
     */
    private static final JsonDataParser ERR_PARSER = new JsonDataParser(
            CommonResult.class, false);

    /*
     * 龙虎榜股票列表
     */
    public static Request getLongHuBangList(String date) {
        return new Request(RequestID.XG_LHB_HOME)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/longhubang-list")
                .withParam("date", date)
                .withDataParser(LONG_HU_BANG_HOME);
    }

    /**
     * date, sort and order are passed through unchanged, so valid values are up to the caller.
     */
    public static Request getJiGouList(String date, String sort, String order) {
        return new Request(RequestID.XG_JGZZ_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/lh-org")
                .withParam("date", date)
                .withParam("sort", sort)
                .withParam("order", order)
                .withDataParser(JI_GOU_ZHUI_ZONG);
    }

    /*
     * 龙虎榜股票详情
     */
    public static Request getLongHuBangGeGuList(String date, String code) {
        // The stock code is sent under the key scode.
        return new Request(RequestID.XG_GGXQ_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/jihui/lh-stock")
                .withParam("date", date)
                .withParam("scode", code)
                .withDataParser(GE_GU_DETAIL)
                .withErrParser(ERR_PARSER);
    }


}

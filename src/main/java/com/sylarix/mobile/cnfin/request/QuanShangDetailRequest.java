/*
 * Builds profile requests against one endpoint in three ways: by id, by name, or by name, id and
 * code together. All three use the QUANSHANGDETAIL ID and one shared CommonMapResult parser, so
 * replies are handled alike whichever lookup was used.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 券商详情请求
 */
public class QuanShangDetailRequest {
    private static final JsonDataParser QUANSHANG_PASER =
            new JsonDataParser(CommonMapResult.class,false);

    public static Request getQuanShangDetailRequestById(String id) {
        return new Request(RequestID.QUANSHANGDETAIL)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/profile"))
                .withParam("id", id)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }

    /**
     * Sends only name, with no id or compcode.
     */
    public static Request getQuanShangDetailRequestByName(String name){
        return new Request(RequestID.QUANSHANGDETAIL)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/profile"))
                .withParam("name", name)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }

    /**
     * code goes out as compcode, matching QuanShangBuMenSheZhiRequest.
     */
    public static Request getQuanShangDetailRequest(String name,String id,String code) {
        return new Request(RequestID.QUANSHANGDETAIL)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/other/profile"))
                .withParam("name", name)
                .withParam("id", id)
                .withParam("compcode", code)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }
}

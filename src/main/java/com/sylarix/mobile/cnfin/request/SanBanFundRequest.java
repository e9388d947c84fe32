package com.sylarix.mobile.cnfin.request;

import static com.sylarix.mobile.cnfin.request.ServerConstant.URLDef.APIS;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.SanBanFundListData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 融资融券---三板基金
 */

public class SanBanFundRequest {
    /**
     * Default page size for fund list requests.
     */
    public static final int LIMIT = 15;
    public static JsonDataParser dataParser = new JsonDataParser(SanBanFundListData.class);

    /**
     * 获取基金数据
     * @param type   1是股票型基金，2是混合型基金，空是全部
     * @param last   none第一页、datatime第二页及之后
     * @param page   第几页
     * @param limit  每页几条，可以不传  默认每页15条
     */
    public static Request getSanBanFundRequest(int type, String last, int page, int limit) {
        // The last value is sent as given, so callers pass the paging marker described above.
        return new Request(RequestID.SANBANFUND)
                .withUrl(MyUrlUtil.getUrl(APIS, "/other/sanbanfund"))
                .withParam("type", type)
                .withParam("last", last)
                .withParam("page", page)
                .withParam("limit", limit > 0 ? limit : LIMIT)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }

}

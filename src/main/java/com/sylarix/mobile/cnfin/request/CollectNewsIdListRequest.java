/*
 * Builds GET requests for the ids of the items the logged-in user has collected, with both replies
 * parsed into CollectedIdListResult. getCollectNewsIdList sends only the User-Token header, while
 * getCollectArticleIdList adds type=gzh_article to narrow the list. Both use the COLLECT_ID_LIST
 * request id, so their replies arrive under the same id.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.CollectedIdListResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class CollectNewsIdListRequest implements Serializable {

    private static final long serialVersionUID = 1;
    /**
     * Name of the filter param; the value is given per call.
     */
    private static String COLLECT_TYPE = "type";

    public static Request getCollectNewsIdList(String token) {
        Request request = new Request(RequestID.COLLECT_ID_LIST);
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/collect/all"))
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withDataParser(new CollectNewsIdListPaser());
    }

    /**
     * 查询文章ID列表
     */
    public static Request getCollectArticleIdList(String token) {
        Request request = new Request(RequestID.COLLECT_ID_LIST);

        // Same as getCollectNewsIdList apart from the type=gzh_article param.
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/collect/all"))
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withParam(COLLECT_TYPE, "gzh_article")
                .withDataParser(new CollectNewsIdListPaser());
    }


    /**
     * Keeps no state; maps the UTF-8 JSON body onto CollectedIdListResult.
     */
    public static class CollectNewsIdListPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, CollectedIdListResult.class);
        }
    }

}

/*
 * Builds the authenticated POST that removes an article from the user's collection, the
 * counterpart of AddCollectNewsRequest. It sends article_id and type as a url-encoded form with
 * the token in the User-Token header, and parses the reply into DelCollectedNewsResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.DelCollectedNewsResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class DelCollectNewsRequest implements Serializable {

    private static final long serialVersionUID = 1;

    public static Request getDelCollectNewsRequest(String token, String article_id, String type) {
        Request request = new Request(RequestID.DEL_COLLECT);
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/collect/delete"))
                .withParam("article_id", article_id)
                .withParam("type", type)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withContentType("application/x-www-form-urlencoded")
                .withDataParser(new DelCollectNewsPaser());
    }

    /**
     * Keeps no state; maps the UTF-8 JSON body onto DelCollectedNewsResult.
     */
    public static class DelCollectNewsPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, DelCollectedNewsResult.class);
        }
    }


}

/*
 * Builds the authenticated POST that sends the user's feedback text as the content param to the
 * suggest endpoint, with the token in the User-Token header, and parses the reply into
 * FeedBackResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.FeedBackResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class FeedBackRequest implements Serializable {

    private static final long serialVersionUID = 1;

    public static Request getFeedBackRequest(String content, String token) {
        Request request = new Request(RequestID.FEED_BACK);
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/suggest/create"))
                .withHeader("User-Token", token)
                .withParam("content", content)
                .withMethod(Request.Method.POST)
                .withDataParser(new FeedBackPaser());
    }

    /**
     * Keeps no state; maps the UTF-8 JSON body onto FeedBackResult.
     */
    public static class FeedBackPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, FeedBackResult.class);
        }
    }

}

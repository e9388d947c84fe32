/*
 * Builds the authenticated POST that adds an article to the user's collection, and supplies the
 * parser that turns the reply into an AddCollectNewsResult. The login token goes in the User-Token
 * header, while the article's id, time, title and type are sent as params of the form.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.model.AddCollectNewsResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

public class AddCollectNewsRequest implements Serializable {

    private static final long serialVersionUID = 1;

    public static Request getAddCollectNewsRequest(String token, String article_id, String article_title, String article_time,
                                                   String type) {
        Request request = new Request(RequestID.ADD_COLLECT);
        // Marks the POST body as a url-encoded form.
        request.withContentType("application/x-www-form-urlencoded");
        return request.withMethod(Request.Method.POST)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/collect/create"))
                .withParam("article_id", article_id)
                .withParam("article_time", article_time)
                .withParam("article_title", article_title)
                .withParam("type", type)
                .withHeader("User-Token", token)
                .withDataParser(new AddCollectNewsPaser());
    }


    /**
     * Keeps no state, so a new instance per request costs nothing; decode reads the body as UTF-8
     * JSON and maps it onto AddCollectNewsResult.
     */
    public static class AddCollectNewsPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            String sss = StringUtils.toUTF8Str(body);
            int ll = sss.length();
            return JsonUtils.fromJsonUTF8(body, AddCollectNewsResult.class);
        }
    }


}

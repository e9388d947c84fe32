/*
 * Builds the authenticated POST that completes a phone-number change, sending the mobile and code
 * to altermobilecomplete with the token in the User-Token header, and parses the reply into
 * ChangeMobileResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.ChangeMobileResult;

import java.io.Serializable;

public class ChangeMobileRequst implements Serializable {

    private static final long serialVersionUID = 1;

    public static Request getChangeMobileRequst(String mobile, String code, String token) {
        Request request = new Request(RequestID.CHANGE_MOBILE);
        // The URL is joined from the bare PASSPORT_APIS base and the path, without MyUrlUtil.
        return request.withUrl(new StringBuffer().append(ServerConstant.URLDef.PASSPORT_APIS).append("/user/altermobilecomplete").toString()).
                withParam("mobile", mobile).withParam("code", code).withHeader("User-Token", token).withMethod(Request.Method.POST).
                withDataParser(new ChangeMobilePaser());
    }


    /**
     * Keeps no state; maps the UTF-8 JSON body onto ChangeMobileResult.
     */
    public static class ChangeMobilePaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, ChangeMobileResult.class);
        }
    }

}

/*
 * Builds the first step of changing the account's phone number: an authenticated POST carrying the
 * new mobile to the altermobile endpoint, parsed into ChangeMobileGetCodeResult.
 * ChangeMobileRequst then targets altermobilecomplete with the same mobile plus a code.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.ChangeMobileGetCodeResult;

import java.io.Serializable;

public class ChangeMobileGetCodeRequest implements Serializable {


    private static final long serialVersionUID = 1;

    public static Request getChangeMobileGetCodeRequest(String mobile, String token) {
        Request request = new Request(RequestID.CHANGE_MOBILE_GETCODE);
        // The URL is the bare PASSPORT_APIS base plus the path, built with a StringBuffer rather
        // than MyUrlUtil; the token goes in the header, not among the params.
        return request.withUrl(new StringBuffer().append(ServerConstant.URLDef.PASSPORT_APIS).append("/user/altermobile").toString()).withMethod(Request.Method.POST).
                withParam("mobile", mobile).withHeader("User-Token", token).
                withDataParser(new ChangeMobileGetCodePaser());
    }


    /**
     * Keeps no state; maps the UTF-8 JSON body onto ChangeMobileGetCodeResult.
     */
    public static class ChangeMobileGetCodePaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, ChangeMobileGetCodeResult.class);
        }
    }


}

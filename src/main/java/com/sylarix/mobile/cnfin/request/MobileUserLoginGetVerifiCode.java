/*
 * Builds the passport POST requests that ask for a code for a mobile number, one for login and one
 * for account deletion. Both decode the whole body into MobileLoginGetCode through the nested
 * parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.MobileLoginGetCode;

/**
 * 用户登陆
 */
public class MobileUserLoginGetVerifiCode {
    public static Request getMobileUserLoginCode(String mobileNum) {
        return new Request(RequestID.USER_MOBILE_CODE)
                .withUrl(new StringBuffer().append(ServerConstant.URLDef.PASSPORT_APIS).append(
                        "/auth/logingenecode")
                        .toString()).withParam("mobile", mobileNum)
                .withMethod(Request.Method.POST).withDataParser(new MobileUserLoginCodePaser());
    }

    public static Request getMobileUserDestoryCode(String mobileNum) {
        // Uses the literal id 1536 rather than a RequestID constant, so handlers must match that
        // number to pick up this result.
        return new Request(1536)
                .withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/user/destroycode")
                .withParam("mobile", mobileNum)
                .withMethod(Request.Method.POST).withDataParser(new MobileUserLoginCodePaser());
    }

    /**
     * This parser is stateless, and a new instance is created for each request.
     */
    public static class MobileUserLoginCodePaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] responseBody) {
            return JsonUtils.fromJsonUTF8(responseBody, MobileLoginGetCode.class);
        }
    }
}

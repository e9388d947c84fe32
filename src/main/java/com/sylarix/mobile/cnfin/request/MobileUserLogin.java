/*
 * Builds the passport requests that log in with a mobile number and a verification code, and that
 * delete an account with the same pair. Login decodes the whole body into UserLoginResult through
 * its own nested parser, created fresh for each request.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 用户登陆
 */
public class MobileUserLogin {
    /**
     * This parser is stateless and works like JsonDataParser with UserLoginResult and result-only
     * parsing off.
     */
    public static class UserLoginPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] responseBody) {
            return JsonUtils.fromJsonUTF8(responseBody, UserLoginResult.class);
        }

    }

    public static Request getMobileUserLoginCode(String mobileNum, String code) {
        return new Request(RequestID.MOBILE_USER_LOGIN)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/auth/logindirect"))
                .withParam("mobile", mobileNum)
                .withParam("code", code)
                .withMethod(Request.Method.POST).withDataParser(new UserLoginPaser());
    }

    /**
     * Builds the URL by plain string joining instead of MyUrlUtil, and sends a fixed destroy value
     * of 661. The full body is decoded into CommonResult.
     */
    public static Request deleteMobileAccount(String mobileNum, String code) {
        return new Request(RequestID.DEL_ACCOUNT_MOBILE_USER)
                .withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/auth/destruct")
                .withParam("mobile", mobileNum)
                .withParam("code", code)
                .withParam("destroy", "661")
                .withMethod(Request.Method.POST).withDataParser(new JsonDataParser(CommonResult.class, false));
    }
}

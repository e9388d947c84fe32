/*
 * Builds the POST for the forgotten-password flow, sending mobile, username and user_type to the
 * forgetpassword endpoint, and parses the reply into ForgetPwdResult. Unlike the account calls
 * around it, it sets no User-Token header.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.ForgetPwdResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class GetForgotPwdRequest {


    public static Request getForgotPwdRequest(String username, String user_type, String mobile) {
        Request request = new Request(RequestID.GET_FORGET_PWD);
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/auth/forgetpassword"))
                .withParam("mobile",mobile)
                .withParam("username",username)
                .withParam("user_type",user_type)
                .withMethod(Request.Method.POST)
                .withDataParser(new GetForgotPwdPaser());
    }

    /**
     * Keeps no state; maps the UTF-8 JSON body onto ForgetPwdResult.
     */
    public static class GetForgotPwdPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, ForgetPwdResult.class);
        }
    }
    }

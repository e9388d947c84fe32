/*
 * Builds the POST request that sets a new password using a reset token, and parses the reply as a
 * UserLoginResult. The plain password is hashed with a fixed salt before it is sent. A signature
 * is sent with it, hashed over the encoded user name, the hashed password, the salt and a key
 * string.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.request.ServerConstant.URLDef;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPwdRequest {

    public static Request getResetPwdRequest(String pwd, String userName, String token) throws UnsupportedEncodingException {
        String salt = "BYi0-X37";

        // After this reassignment, pwd holds the hash, so both the password param and the
        // signature below use the hashed value, not the plain text.
        pwd = UserAuthUtils.sha256(pwd + salt);

        // URLEncoder.encode with "utf-8" is the source of the declared
        // UnsupportedEncodingException. The salt is appended twice here.
        String user_signature = UserAuthUtils.sha256(URLEncoder.encode(userName, "utf-8") + pwd + salt + salt +
                "YOUR_APIS_KEY");

        return new Request(RequestID.RESET_FORGET_PWD)
                .withUrl(MyUrlUtil.getUrl(URLDef.PASSPORT_APIS, "/auth/resetpassword"))
                .withParam("password", pwd)
                .withParam("reset_password_token", token)
                .withParam("user_signature", user_signature)
                .withParam("salt", salt)
                .withMethod(Request.Method.POST)
                .withDataParser(new UserLoginPaser())
                ;
    }


    public static class UserLoginPaser implements DataParserInterface {

        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data, UserLoginResult.class);
        }
    }
}

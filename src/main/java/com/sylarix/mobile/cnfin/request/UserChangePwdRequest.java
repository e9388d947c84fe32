/*
 * Builds the signed POST that changes a user's password. The old and new passwords are each salted
 * and hashed with SHA-256 before sending. user_signature is the hash of the encoded user name, the
 * new hashed password, the salt and a fixed secret, joined in that order.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.UserChangePwdResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码
 * 
 */
public class UserChangePwdRequest {

		/**
		 * UnsupportedEncodingException from URLEncoder is not handled here, so callers must catch
		 * it.
		 */
		public static Request getUserChangePwd(String preChangePwd,String newChangePwd,String userId,String userToken,String userName) throws UnsupportedEncodingException{
			String oldpwd=UserAuthUtils.sha256(preChangePwd+"YOUR_SALT");
			String newpwd=UserAuthUtils.sha256(newChangePwd+"YOUR_SALT");
			// The name is encoded with UTF-8 once for the signature and again for the username
			// param, so the signed name and the sent name match.
			String signatureBefore=URLEncoder.encode(userName, "utf-8");
			signatureBefore=signatureBefore+newpwd+"YOUR_SALT"+"YOUR_SIGNATURE_SECRET";
			String signatureStr=UserAuthUtils.sha256(signatureBefore);
			return new Request(RequestID.CHANGE_PASSWORD)
			.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,
					"/user/alterpassword"))
					.withParam("oldpassword", oldpwd)
					.withParam("password",newpwd)	
					.withParam("salt", "YOUR_SALT")
			.withParam("username", URLEncoder.encode(userName, "utf-8"))
			.withParam("user_signature", signatureStr)		
			.withMethod(Request.Method.POST)
			.withHeader("User-Token", userToken)
			.withDataParser(new UserChangePwdPaser());
		}
		
		/**
		 * Decodes the UTF-8 JSON body into UserChangePwdResult and ignores the request.
		 */
		public static class UserChangePwdPaser implements DataParserInterface {
			@Override
			public Object decode(Request request, byte[] body) {
				return JsonUtils.fromJsonUTF8(body, UserChangePwdResult.class);
			}
		}

}

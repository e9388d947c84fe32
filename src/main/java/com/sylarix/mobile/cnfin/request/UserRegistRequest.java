/*
 * Builds the signed POST that creates an account on the passport host. The password is salted and
 * hashed with SHA-256. user_signature hashes the URL-encoded name, that hash, the salt and a fixed
 * secret, in the same layout as password login.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.UserRegistResult;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户注册接口
 * 
 */
public class UserRegistRequest {
	/**
	 * 用户注册
	 * 
	 * userType-- 用户类型
	 */
	public static Request getUserRegist(String userName, String userPwd,
			String userType) throws UnsupportedEncodingException {
		// Encoding errors are not caught, so UnsupportedEncodingException reaches the caller.
		String passWord = UserAuthUtils.sha256(userPwd + "YOUR_SALT");
		String signatureBefore = URLEncoder.encode(userName, "utf-8") + passWord
				+ "YOUR_SALT" + "YOUR_SIGNATURE_SECRET";
		String signatureStr = UserAuthUtils.sha256(signatureBefore);

		return new Request(RequestID.USER_REGIST)
				.withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/auth/create")
				.withParam("username", URLEncoder.encode(userName, "utf-8"))
				.withParam("password", passWord)
				.withParam("user_signature", signatureStr)
				.withParam("user_type", userType)
				.withParam("salt", "YOUR_SALT")
				.withMethod(Request.Method.POST)
				.withDataParser(new UserRegistPaser());
	}

	/**
	 * Decodes the UTF-8 JSON body into UserRegistResult and ignores the request.
	 */
	public static class UserRegistPaser implements DataParserInterface {
		@Override
		public Object decode(Request request, byte[] body) {
			return JsonUtils.fromJsonUTF8(body, UserRegistResult.class);
		}
	}
}

/*
 * Builds the signed passport POSTs for password login and for deleting a normal account. Both hash
 * the password with SHA-256 after appending the salt. They then sign by hashing the URL-encoded
 * name, that password hash, the salt and a fixed secret. The server must rebuild the same string,
 * so the order and the encoding have to stay as they are.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.utils.EncodeUtils;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户登录接口
 * 
 */
public class UserLoginRequest {
	/**
	 * 用户登录
	 * 
	 * userType-- 用户类型
	 */
	public static Request getUserLogin(String userName, String userPwd,
			String userType) {

		// The raw password is not sent; for a password p the param carries sha256(p + salt).
		String passWord = UserAuthUtils.sha256(userPwd + "YOUR_SALT");
		String signatureBefore = EncodeUtils.urlEncode(userName)
				+ passWord + "YOUR_SALT"
				+ "YOUR_SIGNATURE_SECRET";
		String signatureStr = UserAuthUtils.sha256(signatureBefore);

		return new Request(RequestID.NOMAL_USER_LOGIN)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,
						"/auth/login"))
				.withParam("username", EncodeUtils.urlEncode(userName))
				.withParam("password", passWord)
				.withParam("user_signature", signatureStr)
				.withParam("salt", "YOUR_SALT")
				.withParam("user_type", userType)
				.withMethod(Request.Method.POST)
				.withDataParser(new UserLoginPaser());
	}

	/**
	 * If encoding fails, the empty catch leaves userName raw, and that raw name is then used in
	 * both the signature and the username param.
	 */
	public static Request deleteNormalAccount(String userName, String userPwd) {
		String passWord = UserAuthUtils.sha256(userPwd + "YOUR_SALT");
		String signatureStr = "";
		try {
			userName = URLEncoder.encode(userName, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		String signatureBefore = userName + passWord + "YOUR_SALT"
				+ "YOUR_SIGNATURE_SECRET";
		signatureStr = UserAuthUtils.sha256(signatureBefore);

		return new Request(RequestID.DEL_ACCOUNT_NORMAL_USER).withUrl(
				ServerConstant.URLDef.PASSPORT_APIS + "/auth/destruct")
				.withParam("username", userName).withParam("password", passWord)
				.withParam("user_signature", signatureStr)
				.withParam("salt", "YOUR_SALT")
				.withParam("destroy", "662").withMethod(Request.Method.POST)
				.withDataParser(new JsonDataParser(CommonResult.class, false));
	}

	/**
	 * Decodes the UTF-8 JSON body into UserLoginResult, with a fresh instance for each login
	 * request.
	 */
	public static class UserLoginPaser implements DataParserInterface {
		@Override
		public Object decode(Request request, byte[] body) {
			return JsonUtils.fromJsonUTF8(body, UserLoginResult.class);
		}
	}
}

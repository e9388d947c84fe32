/*
 * Builds the passport POSTs for logging in through a third-party platform and for deleting such an
 * account. Both sign the call by taking the SHA-256 of the URL-encoded user name, the platform
 * user id and a fixed secret. They send that hash as user_signature next to the plain fields. The
 * login parser is created once, while the delete parser is made anew on each call.
 */
package com.sylarix.mobile.cnfin.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.ThirdPartyLoginData;
import com.sylarix.mobile.cnfin.utils.EncodeUtils;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ThirdPartyLoginRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private static final JsonDataParser  ThirdPartyLoginDataPaser=new JsonDataParser(ThirdPartyLoginData.class,false);
	
	public static Request getThirdPartyLoginRequest(String userName,String platformName,String usid,String iconURL,String thirdtoken) {

		// The signature input is the encoded name, then usid, then the secret. The server must
		// rebuild the same string, so changing the order or the encoding breaks verification.
		String loginSignatureBefore=EncodeUtils.urlEncode(userName)+usid+"YOUR_SIGNATURE_SECRET";
		String loginSignatureStr=UserAuthUtils.sha256(loginSignatureBefore);
		// Normalises iconURL so that null, the empty string and the literal text "null" all end up
		// as an empty string; for example "null" becomes "".
		if(!TextUtils.isEmpty(iconURL))
		{
			if("null".equals(iconURL))
				iconURL="";
		}
		else
		{
			iconURL="";
		}
		
		return new Request(RequestID.THIRDPARTYLOGIN)
	    .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,"/auth/loginwai"))
		.withParam("username",EncodeUtils.urlEncode(userName))
		.withParam("user_signature",loginSignatureStr)
		.withParam("platformName",platformName)
		.withParam("usid",usid)	
		.withParam("iconURL",iconURL)
		.withParam("thirdtoken",thirdtoken)
		.withMethod(Request.Method.POST)
		.withDataParser(ThirdPartyLoginDataPaser);
	}
	
	public static Request deleteThirdPartyAccount(String userName, String platformName,String uid) {
		// on encoding failure the raw user name is sent with an empty signature
		String encodeUserName = userName;
		String encodeThirdtoken = "";
		try {
			// This uses URLEncoder with UTF-8 rather than EncodeUtils as login does. The encoded
			// name in the signature and in the param come from the same call.
			String orgSignatureBefore = URLEncoder.encode(userName, "utf-8")
					+ uid + "YOUR_SIGNATURE_SECRET";
			encodeThirdtoken = UserAuthUtils.sha256(orgSignatureBefore);
			// encodeUserName is replaced only after the hash succeeds, so if encoding fails it
			// keeps the raw name.
			encodeUserName = URLEncoder.encode(userName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			encodeThirdtoken = "";
		}
		return new Request(RequestID.DEL_ACCOUNT_THIRD_PARTY_USER).withUrl(
				ServerConstant.URLDef.PASSPORT_APIS + "/auth/destruct")
				.withParam("username", encodeUserName)
				.withParam("user_signature", encodeThirdtoken)
				.withParam("platformName", platformName)
				.withParam("usid", uid)
				.withParam("destroy", "663")
				.withMethod(Request.Method.POST)
				.withDataParser(
						new JsonDataParser(CommonResult.class, false));
	}

}

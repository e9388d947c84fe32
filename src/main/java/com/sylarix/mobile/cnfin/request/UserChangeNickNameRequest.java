/*
 * Builds the POST that changes a user's nickname on the passport host. It sends the new name as
 * the username param and the token as a User-Token header.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.UserChangeNameResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

/**
 * 修改昵称接口
 * 
 */
public class UserChangeNickNameRequest {

	public static Request getUserRegist(String nickName,String userToken) {
		return new Request(RequestID.CHANGE_NICK_NAME)
				.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS,
						"/user/altername"))
				.withParam("username", nickName).withMethod(Request.Method.POST)
				.withHeader("User-Token", userToken)
				.withDataParser(new UserChangeNamePaser());
	}

	/**
	 * Decodes the UTF-8 JSON body into UserChangeNameResult and ignores the request argument. A
	 * new instance is made for each request.
	 */
	public static class UserChangeNamePaser implements DataParserInterface {

		@Override
		public Object decode(Request request, byte[] body) {

			return JsonUtils.fromJsonUTF8(body, UserChangeNameResult.class);
		}

	}
}

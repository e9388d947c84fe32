package com.sylarix.mobile.base.http;

/**
 * 请求返回数据的解释接口.
 */
public interface DataParserInterface {

	/**
	 * 解释返回的数据
	 * @param request 发出的请求
	 * @param responseBody 返回的原始数据
	 * @return 解释后的对象, 无法解释时返回 null
	 */
	Object decode(Request request, byte[] responseBody);
}

/*
 * Turns a response body into a String with a settable charset, utf-8 unless changed. A null or
 * empty body, or an unsupported charset, gives null.
 */
package com.sylarix.mobile.base.http;

import java.io.UnsupportedEncodingException;

public class DefaultDataParser implements DataParserInterface{

	private String contentEncoding = "utf-8";
	
	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}
	
	@Override
	public Object decode(Request request, byte[] responseBody) {
		Object result = null;
		if(responseBody!=null&&responseBody.length!=0){
			try {
				result = new String(responseBody,contentEncoding);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

}

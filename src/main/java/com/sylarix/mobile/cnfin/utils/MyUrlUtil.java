/*
 * Joins a URL and a parameter string as-is, with no separator added.
 */
package com.sylarix.mobile.cnfin.utils;

public class MyUrlUtil {
	public static String getUrl(String Url, String params_ur) {
		StringBuffer url = new StringBuffer();
		url.append(Url);
		url.append(params_ur);
		return url.toString();
	}
}

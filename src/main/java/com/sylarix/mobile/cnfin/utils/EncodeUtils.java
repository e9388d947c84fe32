package com.sylarix.mobile.cnfin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具
 */
public class EncodeUtils {

    /**
     * URL-encodes input as UTF-8 form data, so a space becomes "+" and "张三" becomes
     * "%E5%BC%A0%E4%B8%89". Null gives an empty string.
     */
    public static String urlEncode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}

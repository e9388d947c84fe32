/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry): the platform keys the app registers. */
package com.umeng.socialize;

public class PlatformConfig {

    private static String sWeixinAppId;
    private static String sWeixinAppSecret;
    private static String sSinaAppKey;
    private static String sSinaAppSecret;
    private static String sSinaRedirectUrl;
    private static String sQQAppId;
    private static String sQQAppKey;
    private static String sWXFileProvider;
    private static String sQQFileProvider;
    private static String sSinaFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
        sWeixinAppSecret = appSecret;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sSinaAppKey = appKey;
        sSinaAppSecret = appSecret;
        sSinaRedirectUrl = redirectUrl;
    }

    public static void setQQZone(String appId, String appKey) {
        sQQAppId = appId;
        sQQAppKey = appKey;
    }

    public static void setWXFileProvider(String authority) {
        sWXFileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        sQQFileProvider = authority;
    }

    public static void setSinaFileProvider(String authority) {
        sSinaFileProvider = authority;
    }

    /** The WeChat app id given to setWeixin; read by WXCallbackActivity. */
    public static String getWeixinAppId() {
        return sWeixinAppId;
    }
}

/* Stand-in for the JPush/JCore SDK (cn.jiguang, not served by the registry): the data-collection consent and auto-wakeup switches. */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static boolean sAuth;
    private static boolean sAutoWakeup = true;

    public static void setAuth(Context context, boolean auth) {
        sAuth = auth;
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        sAutoWakeup = enable;
    }
}

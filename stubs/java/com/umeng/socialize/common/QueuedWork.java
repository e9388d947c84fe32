/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry): the share task switch. The stand-in runs no share work off the main thread, so it only holds the value. */
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}

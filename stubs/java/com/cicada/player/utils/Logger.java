/* Stand-in for the Aliyun player SDK's logger (com.cicada.player.utils, not served by the registry): holds the console-log switch. */
package com.cicada.player.utils;

import android.content.Context;

public class Logger {

    private static Logger sInstance;

    private boolean mConsoleLog = true;

    public static synchronized Logger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public void enableConsoleLog(boolean enable) {
        mConsoleLog = enable;
    }
}

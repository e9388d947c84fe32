package com.sylarix.mobile.base.utils;

import android.content.Context;

import com.sylarix.mobile.base.app.GXBaseApplication;

/**
 * 应用上下文工具类
 */
public class ContextUtil {
    private static Context mContext;

    private ContextUtil() {
    }

    /**
     * Keeps the application context of the given context.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Before init, falls back to {@link GXBaseApplication#getContext()}.
     */
    public static Context getContext() {
        return mContext != null ? mContext : GXBaseApplication.getContext();
    }
}

/*
 * Keeps the push stream's beauty switch in a private preferences file. BeautySetDialog writes it
 * when the user picks an option, and isBeautyOn reads it back as the default for later pushes.
 */
package com.sylarix.mobile.alivc.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推流设置的本地缓存
 */
public class SharedPreferenceUtils {

    private static final String PREF_NAME = "alivc_live_pref";
    private static final String KEY_BEAUTY_ON = "beauty_on";

    private SharedPreferenceUtils() {
    }

    /**
     * 美颜是否开启. Beauty is on until the user turns it off.
     */
    public static boolean isBeautyOn(Context context) {
        return getPreferences(context).getBoolean(KEY_BEAUTY_ON, true);
    }

    public static void setBeautyOn(Context context, boolean isBeautyOn) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        getPreferences(context).edit().putBoolean(KEY_BEAUTY_ON, isBeautyOn).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // The application context is used so every caller reaches the same file, whatever context
        // it passes.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}

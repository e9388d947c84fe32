/*
 * Keeps the app's night-mode flag in the "cnfin_pref" preferences and applies it through
 * AppCompatDelegate's process-wide default mode. checkApplication applies the stored flag
 * unconditionally. checkActivity reapplies it only when the current default differs. checkServer
 * asks the server and, on a successful reply, applies the answer and stores it, so later checks
 * use the server's value.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.request.JsonDataParser;
import com.sylarix.mobile.cnfin.request.ServerConstant;

public class NightModeUtils {
    private static final String PREF_NAME = "cnfin_pref";
    private static final String K_NIGHT_MODE = "isNightMode";

    static boolean isNightMode(Context context) {
        return SPUtils.getSharedPreferences(context, PREF_NAME)
                .getBoolean(K_NIGHT_MODE, false);
    }

    static void setNightMode(Context context, boolean value) {
        L.d("NightModeUtils", "夜间模式: " + value);
        SPUtils.getSharedPreferences(context, PREF_NAME)
                .edit()
                .putBoolean(K_NIGHT_MODE, value).commit();
    }

    /**
     * Sets the default mode every time, whether or not it already matches the stored flag.
     */
    public static void checkApplication(Context context) {
        if (isNightMode(context)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * needChange is used only for the log message. The mode itself is already set inside the
     * branches.
     */
    public static void checkActivity(Activity context) {
        boolean isNightMode = isNightMode(context);
        boolean needChange = false;
        if (isNightMode) {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                needChange = true;
            }
        } else {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                needChange = true;
            }
        }
        if (needChange) {
            L.d("NightModeUtils", "夜间模式切换: " + context);
        }
    }

    /**
     * Uses request id 1. A failed request is ignored, so the stored flag and the current mode stay
     * as they were.
     */
    public static void checkServer(final Context context) {
        Request req = new Request(1)
                .withUrl(ServerConstant.URLDef.APIS + "/other/background")
                .withDataParser(new JsonDataParser(NightModeResult.class, false));

        GXAsyncHttpClient.excuteRequest(context, req, new ResponseInterface() {

            @Override
            public void onRequestFailure(int messageId, Response response) {
            }

            @Override
            public void onRequestSuccess(int messageId, Response response) {
                NightModeResult object = (NightModeResult) response.getData();
                // A reply with no parsed data changes nothing.
                if (object != null) {
                    boolean isNightMode = object.isNightMode();
                    if (isNightMode) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                    // The flag is saved after it is applied, so the next checkApplication or
                    // checkActivity uses the server's answer.
                    setNightMode(context, isNightMode);
                }
            }
        });
    }

    /**
     * Target type for JsonDataParser. It adds the string result field to the CommonResult fields.
     */
    private class NightModeResult extends CommonResult {
        private String result;

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        /**
         * True only when the response reports success and result is "true", ignoring case. A null
         * result or any other text gives false through Boolean.valueOf.
         */
        boolean isNightMode() {
            return isSuccess() && Boolean.valueOf(getResult());
        }
    }


}

/*
 * Builds string maps that describe this device and app for reporting, drawing on build properties,
 * package info, manifest meta-data and PushUtil. getDeviceInfo gives the full record, including
 * push settings; getSaveDeviceInfo gives a short record of device id, app id and channel. The
 * device id prefers the push registration id and falls back to the Umeng id. Exceptions are caught
 * inside each builder, so callers always get a map, possibly a partial one.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.R;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备上报
 *
 */

public class DeviceUtil {

    public static Map<String, String> getDeviceInfo(Activity activity) {
        Map<String, String> deviceDatas = new HashMap<>();
        // Entries go in one at a time; if one step throws, the entries already put stay in the map
        // and the later ones are missing.
        try {
            deviceDatas.put("device_id", getDeviceUniqueId(activity));
            deviceDatas.put("device_token", PushUtil.getRegistrationId(activity));
            deviceDatas.put("device_model", "Android");
            deviceDatas.put("device_info", getDeviceModel());
            deviceDatas.put("device_system", getDeviceVersion());
            deviceDatas.put("app_name", activity.getResources().getString(R.string.app_name));
            deviceDatas.put("app_version", getAppVersionName(activity));
            deviceDatas.put("channel_id", getChannelId());
            // The badge, alert and sound flags are fixed at "enabled"; only pushswitch reflects
            // the user's push setting from PushUtil.getPushSet.
            deviceDatas.put("pushbadge", "enabled");
            deviceDatas.put("pushalert", "enabled");
            deviceDatas.put("pushsound", "enabled");
            deviceDatas.put("pushswitch", PushUtil.getPushSet(activity) ? "enabled" : "disabled");
            deviceDatas.put("status", "active");
            deviceDatas.put("app_id", "2002");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDatas;
    }


    public static Map<String, String> getSaveDeviceInfo(Activity activity) {
        Map<String, String> deviceDatas = new HashMap<>();
        try {
            deviceDatas.put("device_id", getDeviceUniqueId(activity));
            // This record uses the key "appid" rather than "app_id", and sends the channel under
            // "source".
            deviceDatas.put("appid", "2002");
            deviceDatas.put("source", getChannelId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDatas;
    }

    public static String getDeviceUniqueId(Context mContext) {
        String deviceUniId = PushUtil.getRegistrationId(mContext);
        // The Umeng id is tried only when the registration id is empty; if that lookup throws, the
        // original registration value is returned as is.
        if (TextUtils.isEmpty(deviceUniId)) {
            try {
                deviceUniId = DeviceConfig.getDeviceIdForGeneral(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deviceUniId;
    }

    // 获取设备的型号
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // 获取手机操作系统版本号
    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Activity activity) {
        String versionName = "";
        try {
            String pkName = activity.getPackageName();
            versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
            // A null or empty versionName, like a failed lookup, gives "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getChannelId() {
        String gotString = "";
        try {
            // Reads UMENG_CHANNEL through the application context rather than the activity;
            // missing meta-data or a missing key gives "".
            String readChannelId = GXApplication.getContext()
                    .getPackageManager()
                    .getApplicationInfo(GXApplication.getContext().getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData
                    .getString("UMENG_CHANNEL");
            if (readChannelId != null) {
                gotString = readChannelId;
            }
        } catch (Exception e) {

        }
        return gotString;
    }
}

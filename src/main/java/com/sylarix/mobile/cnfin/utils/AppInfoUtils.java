/*
 * Static getters for device and app details, read from Build, the application context and the
 * package manager. Lookups that can throw fall back to an empty string instead of passing the
 * exception on.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.R;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public class AppInfoUtils {
    /**
     * 获取设备名称
     */
    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    /**
     * 获取手机操作系统版本号
     */
    public static String getDeviceSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取 DeviceId
     */
    public static String getDeviceId() {
        // Any exception from the Umeng device-id lookup is swallowed and yields an empty string.
        try {
            return DeviceConfig.getDeviceIdForGeneral(GXApplication.getContext());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the app_name string resource through the application context.
     */
    public static String getAppName() {
        return GXApplication.getContext().getResources().getString(R.string.app_name);
    }

    /**
     * 获取app版本信息
     */
    public static String getAppVersion() {
        // Starts as an empty string, so both a null versionName and a failed package lookup return
        // "".
        String version = "";
        try {
            String nameVersion = GXApplication.getContext()
                    .getPackageManager()
                    .getPackageInfo(GXApplication.getContext().getPackageName(), 0).versionName;

            if (nameVersion != null) {
                version = nameVersion;
            }
        } catch (Exception e) {

        }
        return version;
    }

    /**
     * 获取渠道ID
     */
    public static String getChannelId() {
        String gotString = "";
        try {
            // Reads the UMENG_CHANNEL entry of the manifest meta-data; if metaData is absent, the
            // resulting exception is caught and "" is returned.
            String readChannelId = GXApplication.getContext()
                    .getPackageManager()
                    .getApplicationInfo(GXApplication.getContext().getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData
                    .getString("UMENG_CHANNEL");
            if(readChannelId != null) {
                gotString = readChannelId;
            }
        } catch (Exception e) {

        }
        return gotString;
    }
}

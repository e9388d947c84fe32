/*
 * Checks connectivity through ConnectivityManager and sorts the active network into a coarse
 * class. It also shows a dialog that lets the user stay or go to the wireless settings. The checks
 * read the system service each time and keep no state.
 */
package com.sylarix.mobile.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

/**
 * 网络连接工具类
 */
public class NetworkUtils {

    /**
     * Codes returned by getNetType. Nothing sorts a network into a faster class than MOBILE_3G
     * besides WIFI.
     */
    public interface NetType {
        /**没有网络 (0)*/
        int NO_NETWORK = 0;
        /**移动2g网络 (1)*/
        int MOBILE_2G = 1;
        /**移动3g网络 (2)*/
        int MOBILE_3G = 2;
        /** wifi网络(3)*/
        int WIFI = 3;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // Any one network in state CONNECTED is enough, not only the active one.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int getNetType(Context ctx){
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetType.NO_NETWORK;
        } else {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives NO_NETWORK even when some network is connected.
            if (activeNetInfo == null){
                return NetType.NO_NETWORK;
            }else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return NetType.WIFI;
            }else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && activeNetInfo.getSubtype() <= 4
                    && activeNetInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_UMTS){
                return NetType.MOBILE_2G;
            }else {
                // Reached for mobile subtypes above 4, for UMTS, and also for any transport that
                // is neither Wi-Fi nor mobile.
                return NetType.MOBILE_3G;
            }
        }
    }

    /**
     * 没有网络连接时 展示连接网络的Dialog
     * @param cancel 取消监听
     */
    public static void showNetworkErrDialog(final Activity activity,final DialogInterface.OnClickListener cancel) {
        // The dialog is not shown when the activity has no window to attach to; the caller must
        // pass a running Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("当前没有可用网络,请检查网络设置!");
        // The positive button, labelled 取消, just runs the caller's listener, which may be null.
        builder.setPositiveButton("取消", cancel);
        builder.setNegativeButton("连接", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is finished before the settings screen is opened, so the user does
                // not come back to it.
                activity.finish();
                activity.startActivity(new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancel != null) {
                        cancel.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                    }
                    // Returning true consumes Back, so the dialog is not dismissed by Back; only
                    // the caller's listener runs, with BUTTON_POSITIVE as the button.
                    return true;
                }
                return false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}

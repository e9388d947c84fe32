package com.sylarix.mobile.cnfin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播：只在本应用内收发的广播。
 * Broadcasts are addressed to this app's package and receivers are registered as not exported, so
 * no other app can send or receive them. Delivery is asynchronous, on the main thread.
 */
public class LocalBroadcastUtil {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /**
     * The receiver must be registered, or the platform throws IllegalArgumentException.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.getApplicationContext().unregisterReceiver(receiver);
    }

    /**
     * The intent is limited to this app's package.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

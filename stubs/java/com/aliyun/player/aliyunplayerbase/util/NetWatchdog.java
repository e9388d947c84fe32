/*
 * Stand-in for NetWatchdog from Aliyun's player demo module (aliyunplayerbase; not an artifact):
 * watches connectivity broadcasts between startWatch and stopWatch and reports when the active
 * network turns from Wi-Fi to mobile, from mobile to Wi-Fi, or goes away.
 */
package com.aliyun.player.aliyunplayerbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;

    private final Context mContext;
    private NetChangeListener mNetChangeListener;
    private boolean mWatching;
    private int mLastNet;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int net = currentNet(context);
            int last = mLastNet;
            mLastNet = net;
            if (mNetChangeListener == null || net == last) {
                return;
            }
            if (net == NET_NONE) {
                mNetChangeListener.onNetDisconnected();
            } else if (net == NET_MOBILE) {
                mNetChangeListener.onWifiTo4G();
            } else {
                mNetChangeListener.on4GToWifi();
            }
        }
    };

    public NetWatchdog(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        mNetChangeListener = listener;
    }

    public void startWatch() {
        if (mWatching) {
            return;
        }
        mWatching = true;
        mLastNet = currentNet(mContext);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        if (!mWatching) {
            return;
        }
        mWatching = false;
        mContext.unregisterReceiver(mReceiver);
    }

    public static boolean hasNet(Context context) {
        return currentNet(context) != NET_NONE;
    }

    public static boolean is4GConnected(Context context) {
        return currentNet(context) == NET_MOBILE;
    }

    private static int currentNet(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
    }
}

/*
 * Listens for push broadcasts and acts on only two of them, a new registration id and an opened
 * notification, ignoring every other action.
 */
package com.sylarix.mobile.cnfin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sylarix.mobile.cnfin.utils.PushUtil;

/**
 * 接收极光推送的广播：保存注册ID，用户点击通知后交给PushUtil打开对应页面
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first, so a null action matches nothing instead of throwing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            PushUtil.writeRegistrationId(intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID), context);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            PushUtil.processCustomMessage(context, intent.getExtras());
        }
    }
}

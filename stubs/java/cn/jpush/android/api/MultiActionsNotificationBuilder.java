/* Stand-in for the JPush SDK (cn.jpush, not served by the registry): the notification style with action buttons. The stand-in shows no notifications, so it only carries its context. */
package cn.jpush.android.api;

import android.content.Context;

public class MultiActionsNotificationBuilder {

    private final Context mContext;

    public MultiActionsNotificationBuilder(Context context) {
        mContext = context;
    }
}

/*
 * Hosts the personal-center fragment and closes itself when a local broadcast with the
 * FINISH_ACTIVITY action arrives. The intent's bundle is passed on unchanged as the fragment's
 * arguments. The receiver is registered in initViewsProperty and unregistered in onDestroy, with a
 * flag so neither step happens twice.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.MeCenterFragment;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;

@Deprecated
public class MeActivity extends GXBaseUMToolBarActivity {
    /**
     * Action name another screen broadcasts through LocalBroadcastUtil to close this one.
     */
    public static final String FINISH_ACTIVITY = "finish.MeActivity";
    public static final String NEED_FINISH = "need_finish";

    /**
     * 打开个人中心界面
     *
     * @param bundle
     */
    public static void startMe(Bundle bundle, GXBaseActivity context) {
        context.startActivity(MeActivity.class, bundle);
    }

    /**
     * True while the receiver is registered; it keeps register and unregister from running twice.
     */
    private boolean mReceiverTag = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only adds this action, so the check only guards against other intents
            // reaching the receiver.
            if (FINISH_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        registerReceiver();
        MeCenterFragment aboutFragment = new MeCenterFragment();
        // mBundle holds the extras passed to startMe and becomes the fragment's arguments.
        aboutFragment.setArguments(mBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.meFragment, aboutFragment).commit();
    }

    private void registerReceiver() {
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(FINISH_ACTIVITY);
            LocalBroadcastUtil.registerReceiver(this, receiver, filter);
            mReceiverTag = true;
        }
    }

    /**
     * Unregisters broadcast receiver.
     */
    private void unregisterReceiver() {
        if (mReceiverTag) {
            // The flag is cleared first, so a second call does nothing even if unregistering
            // fails.
            mReceiverTag = false;
            LocalBroadcastUtil.unregisterReceiver(this, receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_me;
    }
}

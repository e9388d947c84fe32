/*
 * Login screen that puts the login form fragment into its layout and then waits on the EventBus
 * for a login-state change. When that event comes and the user is logged in, it routes to the
 * saved path, if there is one, and closes. The subscription lasts from view setup until onDestroy.
 */
package com.sylarix.mobile.cnfin.me.activity;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.me.fragment.LoginFragment;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录: hosts LoginFragment. Once a login succeeds it closes, and opens the path LoginInterceptor stopped
 * (extra PathDef.K_LOGIN_FOR_PATH), if any.
 */
@Route(path = PathDef.ME_LOGIN)
public class LoginActivity extends GXBaseUMToolBarActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_login;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle("登录");
        // This check stops a second LoginFragment from being added when the activity is recreated
        // and the fragment manager has already restored the old one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_login) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_login, new LoginFragment()).commit();
        }
        // Registration is undone in onDestroy. EventBus throws when the same object registers
        // twice, so this setup must run once per instance.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any other event id, or a state change that leaves the user logged out, is ignored and
        // the screen stays open.
        if (event.id != MessageEvent.EVENT_LOGIN_STATE_CHANGE || !UserAuthUtils.isUserLogin(this)) {
            return;
        }
        // With no bundle or an empty path, nothing is routed and the screen just closes.
        String path = mBundle == null ? null : mBundle.getString(PathDef.K_LOGIN_FOR_PATH);
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path).navigation();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

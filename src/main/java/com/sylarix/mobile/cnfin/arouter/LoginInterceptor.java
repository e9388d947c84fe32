/*
 * ARouter interceptor that, when no user is logged in, redirects navigation for four account pages
 * to the login route and passes the blocked path along; every other navigation continues
 * unchanged.
 */
package com.sylarix.mobile.cnfin.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

@Interceptor(priority = 1)
public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (!UserAuthUtils.isUserLogin(GXApplication.getContext())) {
            String path = postcard.getPath();
            switch (path) {
                case PathDef.ME_COLLECT_NEWS:
                case PathDef.ME_MY_ACCOUNT:
                case PathDef.ME_REVELATIONS:
                case PathDef.ME_FEEDBACK:
                    // The login route is opened with the requested path stored under
                    // K_LOGIN_FOR_PATH, and the original navigation is then interrupted.
                    ARouter.getInstance().build(PathDef.ME_LOGIN).withString(PathDef.K_LOGIN_FOR_PATH, path).navigation();
                    //拦截，不继续进行跳转。
                    callback.onInterrupt(null);
                    break;
                // Unlisted paths, including ME_LOGIN itself, pass through even when logged out, so
                // opening login never loops back here.
                default:
                    callback.onContinue(postcard);
            }
        } else {
            //放行
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
    }
}

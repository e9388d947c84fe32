/*
 * Shows the send-verification-code layout under the registration title. Its click handler takes no
 * action for any view.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;

/**
 * 注册发送验证码页面
 */
public class UserRegister_SendVerificationCode extends GXBaseToolbarActivity implements View.OnClickListener {

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.regist_getverificationvode_name);


    }

    @Override
    public void onClick(View v) {
        // Every view id falls through to default, so clicks do nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_user_regist_sendcode;
    }

}

/*
 * A customer-service screen with two rows. Tapping the phone row opens the dialer with the number
 * from string resources. Tapping the email row opens a mail composer addressed to a fixed mailbox.
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.PhoneUtils;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;

@Route(path = PathDef.ME_SERVICE)
public class ActivityService extends GXBaseToolbarActivity implements View.OnClickListener {

    private RelativeLayout phoneRel;
    private RelativeLayout email;

    @Override
    public int layoutResID() {
        return R.layout.activity_service;
    }

    @Override
    public int titleResId() {
        return R.string.service_name;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        phoneRel = $(R.id.phoneRel);
        email = $(R.id.emailRel);

        phoneRel.setOnClickListener(this);
        email.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The handler picks the action by view id, and ids without a case do nothing.
        switch (v.getId()) {
            case R.id.phoneRel:
                String phone = getString(R.string.service_num);

                // PhoneUtils.dial fills the number into the dialer rather than placing the call,
                // so no call permission is needed here.
                PhoneUtils.dial(phone);
                break;
            case R.id.emailRel:
                startSendEmailIntent("service@mail.example");
                break;
        }
    }

    /** What ActivityServicePermissionsDispatcher calls once the call permission is granted. */
    void takePhone(String phone) {
        PhoneUtils.dial(phone);
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the handlers to email apps, and the subject and text
     * extras prefill the draft. startActivity throws ActivityNotFoundException when no app handles
     * mailto.
     */
    private void startSendEmailIntent(String email) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + email));
        data.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
        data.putExtra(Intent.EXTRA_TEXT, "这是内容");
        startActivity(data);
    }

}

/*
 * Shows the app name and version, links to three agreement pages, and asks the server for an ICP
 * filing number to display. Views are bound in initViewsProperty. initRequest then fires an
 * update-check call, and its response fills the ICP row. That row keeps its layout visibility
 * until a non-empty number arrives.
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.service.AppService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.utils.AppInfoUtils;

import java.util.List;

@Route(path = PathDef.ME_ABOUT)
public class AboutActivity extends GXBaseToolbarActivity {
    private TextView appName;
    private TextView versionName;
    private LinearLayout icpLL;
    private TextView icpTv;

    @Override
    public int layoutResID() {
        return R.layout.activity_about;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        appName = $(R.id.appName);
        versionName = $(R.id.versionName);

        String name = AppInfoUtils.getAppName();
        // The version gets a "V" prefix, so 2.3.1 is shown as V2.3.1.
        String version = "V" + AppInfoUtils.getAppVersion();
        appName.setText(name);
        versionName.setText(version);

        // These are fields because the asynchronous response in initRequest fills them after this
        // method returns.
        icpLL = $(R.id.icpLL);
        icpTv = $(R.id.tvIcp);

        $(R.id.yhxyTv).setOnClickListener(v -> YongHuXieYiActivity.startYhxy(AboutActivity.this));
        $(R.id.yszcTv).setOnClickListener(v -> YongHuXieYiActivity.startYszc(AboutActivity.this));
        $(R.id.sfxxTv).setOnClickListener(v -> YongHuXieYiActivity.startThirdSdk(AboutActivity.this));
    }

    @Override
    protected List<Request> initRequest() {
        // The call is bound to this activity with AutoDispose, so it is disposed with the activity
        // instead of updating closed views. It runs outside the base request list, which is
        // returned unchanged.
        ApiFactory.create(AppService.class).checkUpdate()
                .compose(RxUtils.io_main()).as(RxUtils.bindAutoDispose(this))
                .subscribe(response -> {
                    if (response.getResult() != null) {
                        String icp = response.getResult().getIcp();
                        if (!TextUtils.isEmpty(icp)) {
                            icpLL.setVisibility(View.VISIBLE);
                            icpTv.setText(icp);
                            String query_url = response.getResult().getQuery_url();
                            // The number becomes clickable only for an http or https query URL,
                            // since the web screen's open method ignores anything else.
                            if (URLUtil.isNetworkUrl(query_url)) {
                                icpTv.setOnClickListener(v -> AgentWebActivity.openWithoutShare(AboutActivity.this, "ICP/IP地址/域名信息备案管理系统", query_url));
                            }
                        }
                    }
                });
        return super.initRequest();
    }

    @Override
    public int titleResId() {
        return R.string.about_name;
    }
}

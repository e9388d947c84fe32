/*
 * Shows fixed document pages in a web view with pull-to-refresh turned off. The documents are the
 * user agreement, the privacy policy and the third-party SDK list. Each public start method passes
 * a title and a host-adjusted URL to start, which puts them under "title" and "url" and launches
 * this activity. initViewsProperty then sets the screen title from titleValue. onInterceptUrl
 * returns true for every URL, and getShareAPI returns null.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.socialize.UMShareAPI;

public class YongHuXieYiActivity extends GXBaseWebViewActivity {
    /**
     * Each URL goes through ServerConstant.host once, when the class is loaded.
     */
    public static final String YHXY_URL = ServerConstant.host("https://resource.app.example/doc/yhxy.html");
    public static final String YSZC_URL = ServerConstant.host("https://resource.app.example/doc/yszc.html");
    public static final String SFSDK_URL = ServerConstant.host("https://resource.app.example/doc/sdklist.html");

    public static void startYhxy(Context context) {
        start(context, "用户协议", YHXY_URL);
    }

    public static void startYszc(Context context) {
        start(context, "隐私政策", YSZC_URL);
    }

    public static void startThirdSdk(Context context) {
        start(context, "第三方信息共享清单", SFSDK_URL);
    }

    private static void start(Context context, String title, String url) {
        // Capacity 2 for the two extras, "title" and "url".
        Bundle bundle = new Bundle(2);
        bundle.putString("title", title);
        bundle.putString("url", url);
        Intent intent = new Intent(context, YongHuXieYiActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onInterceptUrl(WebView view, String url) {
        // Returns true for every URL, whatever its address.
        return true;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // The title is set after the base setup, from titleValue.
        setTitle(titleValue);
    }

    @Override
    protected void initPullToRefreshWebView() {
        super.initPullToRefreshWebView();
        // Turned off after the base setup, so the document cannot be pulled to reload.
        mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected UMShareAPI getShareAPI() {
        return null;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_yonghuxieyi;
    }
}

/*
 * Shows a rule page in a web view. start packs a title and a URL into the intent under "title" and
 * "url". Once the base setup has run, the toolbar title is set from the inherited titleValue.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.cnfin.R;

public class NewStockSubscribeRuleActivity extends GXBaseWebViewActivity {

    @Override
    public boolean onInterceptUrl(WebView view, String url) {
        // Returns true for every URL the page tries to load.
        return true;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_newstock_subscribe_rule;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(titleValue);
    }

    public static void start(Context context, String title, String url) {
        // The capacity of 2 matches the two extras put below.
        Bundle bundle = new Bundle(2);
        bundle.putString("title", title);
        bundle.putString("url", url);
        Intent intent = new Intent(context, NewStockSubscribeRuleActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}

package com.sylarix.mobile.cnfin.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.mobile.ads.util.AdsUtils;
import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.cnfin.R;

/**
 * 广告落地页：在 WebView 中打开广告的目标地址。
 * The ad bundle carries "AdvertId" and "TargetUrl" (AdsUtils.item2Bundle, or a feed or article ad),
 * and "Js" when AdsConfigUtils.checkNeedInject found a script for the target URL; the script is
 * run after each page load.
 */
public class AdmobActivity extends GXBaseWebViewActivity {

    public static final String KEY_ADVERT_ID = "AdvertId";
    public static final String KEY_TARGET_URL = "TargetUrl";

    /**
     * Reports the click and opens the ad's target page. A null bundle, or one without a target
     * URL (for example a launch where the ad was skipped), opens nothing.
     */
    public static void showAdsDetail(Activity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        String targetUrl = bundle.getString(KEY_TARGET_URL);
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        String advertId = bundle.getString(KEY_ADVERT_ID);
        if (!TextUtils.isEmpty(advertId)) {
            AdsUtils.requestAdsClick(activity, advertId);
        }

        Bundle params = new Bundle();
        params.putString(KEY_ADVERT_ID, advertId);
        params.putString(KEY_URL, targetUrl);
        params.putString(KEY_JS, bundle.getString(KEY_JS));
        Intent intent = new Intent(activity, AdmobActivity.class);
        intent.putExtras(params);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and leaves the page only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_admob;
    }
}

/*
 * Fetches the ad configuration from the server and keeps one JavaScript snippet per URL, to be
 * injected into pages opened for those URLs. getAdsConfig fills the "sylarix_ads_config"
 * SharedPreferences store. checkNeedInject later reads that store through getInjectJs and adds the
 * matching snippet to a launch Bundle under "Js". The store is the only state the two paths share,
 * so bundles built before a successful fetch see whatever a previous fetch saved.
 */
package com.sylarix.mobile.cnfin.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.model.AdsConfigItem;
import com.sylarix.mobile.cnfin.api.service.AdisService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;

import java.util.List;

public class AdsConfigUtils {
    /**
     * Fallback snippet stored for custom items whose js field is empty; it appends a viewport meta
     * tag that allows user scaling between 0.2 and 2.0.
     */
    static final String DEFAULT_JS = "var meta=document.createElement('meta');meta.setAttribute('name','viewport');meta.setAttribute('content','width=device-width, initial-scale=0, maximum-scale=2.0,minimum-scale=0.2, user-scalable=yes');document.getElementsByTagName('head')[0].appendChild(meta);";
    static final String SP_NAME = "sylarix_ads_config";

    public static void getAdsConfig(AppCompatActivity activity) {
        ApiFactory.create(AdisService.class)
                .getAdsConfig()
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(activity))
                .subscribe(new BaseObserver<List<AdsConfigItem>>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<List<AdsConfigItem>> data) {
                        if (data.isSuccess()) {
                            // The store is wiped before refilling, so URLs dropped from the server
                            // list stop being injected; the true flag makes SPUtils commit
                            // synchronously instead of applying in the background.
                            SPUtils.getInstance(SP_NAME).clear(true);
                            for (AdsConfigItem item : data.getResult()) {
                                // Only custom items are stored, so a non-custom URL gets no script
                                // even if its js field is set.
                                if (item.custom) {
                                    if (TextUtils.isEmpty(item.js)) {
                                        SPUtils.getInstance(SP_NAME).put(item.url, DEFAULT_JS, true);
                                    } else {
                                        SPUtils.getInstance(SP_NAME).put(item.url, item.js, true);
                                    }
                                }
                            }
                        }
                    }

                    // Errors are ignored, which leaves the previously stored URL-to-script map
                    // untouched.
                    @Override
                    public void onError(String code, String msg) {

                    }
                });
    }

    /**
     * SPUtils returns an empty string when the URL has no entry, which callers treat as nothing to
     * inject.
     */
    static String getInjectJs(String url) {
        return SPUtils.getInstance(SP_NAME).getString(url);
    }

    /**
     * An ad bundle is recognised by having both "AdvertId" and "TargetUrl" and is looked up by
     * TargetUrl; otherwise a plain "url" key is used. A bundle with neither key comes back
     * unchanged.
     */
    public static Bundle checkNeedInject(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey("AdvertId") && bundle.containsKey("TargetUrl")) {
            String url = bundle.getString("TargetUrl");
            String js = AdsConfigUtils.getInjectJs(url);
            // "Js" is written only when a nonempty script is found, and the same Bundle instance
            // is returned modified in place.
            if (!TextUtils.isEmpty(js)) {
                bundle.putString("Js", js);
            }
        } else if (bundle.containsKey("url")) {
            String url = bundle.getString("url");
            String js = AdsConfigUtils.getInjectJs(url);
            if (!TextUtils.isEmpty(js)) {
                bundle.putString("Js", js);
            }
        }
        return bundle;
    }

}

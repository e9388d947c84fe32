package com.sylarix.mobile.ads.listener;

import android.os.Bundle;

import com.sylarix.mobile.ads.model.AdsItem;

/**
 * 开屏广告回调
 */
public interface AdsListener {

    /**
     * 准备显示广告（素材可能还在下载）
     *
     * @param data ads
     */
    void onAdsBegin(AdsItem data);

    /**
     * 广告已显示
     *
     * @param data ads
     */
    void onAdsShow(AdsItem data);

    /**
     * 广告结束
     *
     * @param data 点击了广告时为广告的 AdvertId/TargetUrl，否则为 null
     */
    void onAdsFinish(Bundle data);

    /**
     * 无广告
     */
    void onNoAds();
}

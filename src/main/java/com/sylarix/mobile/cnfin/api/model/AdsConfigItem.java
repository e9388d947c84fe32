package com.sylarix.mobile.cnfin.api.model;

/**
 * Element of the list returned by getAdsConfig in both AdisService and AppService.
 */
public class AdsConfigItem {
    // AJS url
    public String js;

    //展现链接
    public String url;

    //是否自定义广告位 是 true 否 false
    public boolean custom;
}

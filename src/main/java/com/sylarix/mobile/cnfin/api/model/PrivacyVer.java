/*
 * Gson model holding the privacy policy update time returned by AppService.checkPrivacy.
 */
package com.sylarix.mobile.cnfin.api.model;

public class PrivacyVer {
    //隐私协议更新时间
    public String update_t;
}

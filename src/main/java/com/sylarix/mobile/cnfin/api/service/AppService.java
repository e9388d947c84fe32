/*
 * Retrofit endpoints on the APIS base URL for ad slot config, version check, whitelist and privacy
 * policy time, each wrapped in CommonSimpleResult.
 */
package com.sylarix.mobile.cnfin.api.service;

import com.sylarix.mobile.cnfin.api.model.AdsConfigItem;
import com.sylarix.mobile.cnfin.api.model.PrivacyVer;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.UpdateVersionData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AppService {
    @GET("/admob/custom-page")
    Observable<CommonSimpleResult<List<AdsConfigItem>>> getAdsConfig();

    /**
     * 新版本检测接口
     */
    @GET("/app/version?appid=2002")
    Observable<CommonSimpleResult<UpdateVersionData>> checkUpdate();

    @GET("/app/whitelist")
    Observable<CommonSimpleResult<List<String>>> getWhitelist();

    /**
     * Without a leading slash, this path resolves under the base URL's path, unlike the three GETs
     * above, which start at the host root.
     */
    @POST("inform/privacy-policy")
    Observable<CommonSimpleResult<PrivacyVer>> checkPrivacy();
}

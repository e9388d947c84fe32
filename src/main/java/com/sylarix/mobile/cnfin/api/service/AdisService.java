/*
 * Retrofit interface, built on the ADIS_URL base, that fetches the ad slot list. The leading slash
 * makes Retrofit resolve the path from the host root.
 */
package com.sylarix.mobile.cnfin.api.service;

import com.sylarix.mobile.cnfin.api.model.AdsConfigItem;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * 广告位，用作独立的url
 */
public interface AdisService {

    @GET("/admob/custom-page")
    Observable<CommonSimpleResult<List<AdsConfigItem>>> getAdsConfig();
}

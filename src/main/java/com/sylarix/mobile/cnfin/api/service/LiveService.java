/*
 * Retrofit interface, built on the API_LIVE base, that uploads one multipart part. Its reply is a
 * bare LiveUpload, not a CommonSimpleResult, so BaseObserver cannot consume it.
 */
package com.sylarix.mobile.cnfin.api.service;

import com.sylarix.mobile.cnfin.api.model.LiveUpload;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LiveService {

    /**
     * 直播图片上传
     *
     * @param file part
     */
    @Multipart
    @POST("upload/upload.php")
    Observable<LiveUpload> uploadFile(@Part MultipartBody.Part file);
}

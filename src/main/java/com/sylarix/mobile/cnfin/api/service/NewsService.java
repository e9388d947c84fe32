package com.sylarix.mobile.cnfin.api.service;

import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.HistoryPushData;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.model.AlbumDetail;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 新闻相关接口定义 包括
 * 1、新闻查看
 * 2、首页推荐栏目列表
 * 3、专辑内容
 *
 * 紧紧定义和处理基本的逻辑 与UI无关
 */
public interface NewsService {

    /**
     * 获取栏目列表
     */
    @POST("tuijian/column-list")
    Observable<CommonSimpleResult<List<NewsColumnResp.NewsColumn>>> getColumnList();

    /**
     * 获取文章列表
     */
    @GET("news/col-news-list?limit=10")
    Observable<CommonSimpleResult<NewsList>> col_news_list(
            @Query("colid") String colid,
            @Query("page") int page,
            @Query("listPreAdvertId") String listPreAdvertId,
            @Query("preAdvertId") String preAdvertId
    );

    /**
     * 获取归属栏目为【推荐】的文章列表
     */
    @FormUrlEncoded
    @POST("tuijian/news-list")
    Observable<CommonSimpleResult<NewsList>> tj_news_list(
            @Field("column") String colid,
            @Field("page") int page,
            @Field("listPreAdvertId") String listPreAdvertId,
            @Field("preAdvertId") String preAdvertId,
            @Field("size") int limit
    );

    /**
     * 根据关键字搜索文章
     */
    @FormUrlEncoded
    @POST("app-search/caijing")
    Observable<CommonSimpleResult<NewsList>> news_search(
            @Field("search") String search,
            @Field("page") int page,
            @Field("limit") int limit);

    /**
     * 文章详情
     */
    @GET("news/content")
    Observable<CommonSimpleResult<AlbumDetail>> getAlbumDetail(
            @Query("id") String id,
            @Query("preAdvertId") String preAdvertId);


    /**
     * 提交爆料
     *
     * @param params 爆料内容和multi图片（optioanl）
     */
    @Multipart
    @POST("inform/revelations")
    Observable<CommonSimpleResult<String>> submit_revelations(
            @Part List<MultipartBody.Part> params);

    /**
     * 历史抢鲜
     */
    @GET("other/historypush?limit=10")
    Observable<CommonSimpleResult<HistoryPushData>> getHistoryPushData(
            @Query("page") int page
    );
}

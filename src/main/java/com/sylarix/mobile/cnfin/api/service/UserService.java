/*
 * Declares the account endpoints that ApiFactory builds on the PASSPORT_APIS base URL. They cover
 * verification codes, login, password reset, mobile change, collections, uploads and review
 * status. Every method returns an Observable of CommonSimpleResult, so a BaseObserver subscriber
 * receives an unsuccessful errno as onError. Nothing is sent until subscription, and each
 * subscription issues its own HTTP call.
 */
package com.sylarix.mobile.cnfin.api.service;

import com.sylarix.mobile.cnfin.api.model.CaptchaData;
import com.sylarix.mobile.cnfin.model.AddCollectNewsResult;
import com.sylarix.mobile.cnfin.model.ChangeMobileGetCodeResult;
import com.sylarix.mobile.cnfin.model.CollectNewsListResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.ForgetPwdResult;
import com.sylarix.mobile.cnfin.model.MobileLoginGetCode;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserService {

    /**
     * 上传图片
     *
     * @param file part
     */
    @Multipart
    @POST("user/uploadimg")
    Observable<CommonSimpleResult<String>> uploadFile(@Part MultipartBody.Part file);

    /**
     * 修改手机号
     * 1、发送修改短信验证码
     */
    @FormUrlEncoded
    @POST("user/destroycode")
    Observable<CommonSimpleResult<MobileLoginGetCode.Result>> destroy_code(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha);
    /*=================添加收藏接口================*/

    /**
     * 普通收藏
     */
    @FormUrlEncoded
    @POST("collect/create")
    Observable<CommonSimpleResult<AddCollectNewsResult.Result>> collect_add(
            @Field("article_id") String articleId,
            @Field("type") String type,
            @Field("article_title") String articleTitle,
            @Field("article_time") String articleTime
    );

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("collect/delete")
    Observable<CommonSimpleResult<String>> collect_del(
            @Field("article_id") String articleId,
            @Field("type") String type
    );

    /**
     * 获取全部收藏文章ID
     */
    @GET("collect/all")
    Observable<CommonSimpleResult<List<String>>> collect_all(
            @Query("type") String type);

    /**
     * 获取用户的收藏列表
     */
    @GET("collect/indexnew")
    Observable<CommonSimpleResult<CollectNewsListResult>> collect_index(
            @Query("start") int start,
            @Query("end") int end
    );

    /**
     * 获取关注公众号列表
     */
    @GET("gzh/all")
    Observable<CommonSimpleResult<List<String>>> gzh_all();

    /**
     * 登录接口--发送登录短信验证码
     */
    @FormUrlEncoded
    @POST("auth/logingenecode")
    Observable<CommonSimpleResult<MobileLoginGetCode.Result>> login_code(
            @Field("mobile") String phone,
            @Field("captcha") String type
    );

    /**
     * 会员验证码校验
     */
    @FormUrlEncoded
    @POST("user/vip")
    Observable<CommonSimpleResult<Map<String, String>>> check_vip(@Header("User-Token") String token,
                                                                  @Field("mobile") String mobile,
                                                                  @Field("captcha") String captcha);

    /**
     * 发送验证码--发送短信
     */
    @FormUrlEncoded
    @POST("auth/sendcode")
    Observable<CommonSimpleResult<MobileLoginGetCode.Result>> send_code(
            @Field("mobile") String phone,
            @Field("captcha") String type
    );

    /**
     * 忘记密码提交
     */
    @FormUrlEncoded
    @POST("auth/forgetpassword")
    Observable<CommonSimpleResult<ForgetPwdResult.Result>> forget_password(
            @Field("mobile") String phone,
            @Field("captcha") String code,
            @Field("username") String password,
            @Field("user_type") String username
    );

    /**
     * 获取图像验证码
     */
    @FormUrlEncoded
    @POST("auth/getcaptcha")
    Observable<CommonSimpleResult<CaptchaData>> getCaptcha(
            @Field("code") String phone,
            @Field("act") String type
    );

    /**
     * 修改手机号接口
     */
    @FormUrlEncoded
    @POST("user/altermobile")
    Observable<CommonSimpleResult<ChangeMobileGetCodeResult.Result>> alter_mobile(@Header("User-Token") String token,
                                                                                  @Field("mobile") String mobile,
                                                                                  @Field("captcha") String captcha);

    /**
     * 用户加入待审核
     */
    @FormUrlEncoded
    @POST("user/userpendingreview")
    Observable<CommonSimpleResult<String>> pending_review(
            @Field("type") int type);
}

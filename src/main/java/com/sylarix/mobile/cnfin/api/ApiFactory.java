/*
 * Builds Retrofit service proxies that share one OkHttp client, and caches them. init must run
 * first. It installs the header and logging interceptors, keeps a Retrofit builder that still has
 * no base URL, and sets a global RxJava error handler. create looks a proxy up by class name. On a
 * miss, createByName picks that interface's base URL, finishes the shared builder and creates the
 * proxy. addHeader and removeHeader forward to the HeaderInterceptor that init put into the
 * client.
 */
package com.sylarix.mobile.cnfin.api;

import com.sylarix.mobile.cnfin.api.interceptor.HeaderInterceptor;
import com.sylarix.mobile.cnfin.api.interceptor.LoggerInterceptor;
import com.sylarix.mobile.cnfin.api.service.AdisService;
import com.sylarix.mobile.cnfin.api.service.AppService;
import com.sylarix.mobile.cnfin.api.service.LiveService;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.request.ServerConstant;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiFactory {
    /**
     * Cache keyed by the fully qualified interface name, guarded by synchronizing on this map
     * inside create.
     */
    final static Map<String, Object> sServices = new HashMap<>(4);
    /**
     * Every createByName call changes this one builder, because baseUrl overwrites the previous
     * value before build. Builds must not interleave, and create holds the map lock around them.
     */
    static Retrofit.Builder sRetrofit;
    static HeaderInterceptor sHeaderInterceptor;
    static LoggerInterceptor sLoggerInterceptor;

    /**
     * Must run before create, addHeader or removeHeader, which all dereference fields set here. A
     * second call replaces the builder, but cached proxies keep the old client.
     */
    public static void init(boolean debug, Map<String, String> header) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 添加公共请求头
                .addInterceptor(sHeaderInterceptor = new HeaderInterceptor(header))
                // 对请求和返回值的Log输出
                .addNetworkInterceptor(sLoggerInterceptor = new LoggerInterceptor(debug))
                .build();
        sRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        // RxJava errors with no subscriber left to take them are only printed here, not passed to
        // the thread's uncaught-exception handler as by default.
        RxJavaPlugins.setErrorHandler(error -> error.printStackTrace());
    }

    public static void addHeader(String key, String value) {
        sHeaderInterceptor.addHeader(key, value);
    }

    public static void removeHeader(String key) {
        sHeaderInterceptor.removeHeader(key);
    }

    /**
     * An interface that createByName does not know stores and returns null, so every later call
     * for it tries again.
     */
    public static <T> T create(Class<T> cls) {
        String key = cls.getName();
        synchronized (sServices) {
            Object obj = sServices.get(key);

            if (obj == null) {
                obj = createByName(key);
                sServices.put(key, obj);
            }
            return (T) obj;
        }
    }

    static Object createByName(String key) {
        if (NewsService.class.getName().equals(key)) {
            return sRetrofit.baseUrl(fixBaseUrl(ServerConstant.URLDef.APIS)).build().create(NewsService.class);
        } else if (UserService.class.getName().equals(key)) {
            return sRetrofit.baseUrl(fixBaseUrl(ServerConstant.URLDef.PASSPORT_APIS)).build().create(UserService.class);
        } else if (AppService.class.getName().equals(key)) {
            return sRetrofit.baseUrl(fixBaseUrl(ServerConstant.URLDef.APIS)).build().create(AppService.class);
        } else if (LiveService.class.getName().equals(key)) {
            return sRetrofit.baseUrl(fixBaseUrl(ServerConstant.URLDef.API_LIVE)).build().create(LiveService.class);
        } else if (AdisService.class.getName().equals(key)) {
            return sRetrofit.baseUrl(fixBaseUrl(ServerConstant.URLDef.ADIS_URL)).build().create(AdisService.class);
        } else {
            return null;
        }
    }

    /**
     * Retrofit needs a base URL ending in '/'. For example, "a/b" becomes "a/b/" and "a/b/" stays
     * as it is.
     */
    static String fixBaseUrl(String url) {
        return url + (url.endsWith("/") ? "" : "/");
    }
}

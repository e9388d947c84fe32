/*
 * Fetches a splash-screen ad from a server, stores it in shared preferences and downloads its
 * resource file, then reports the outcome through OnRequestAdsListener. init configures the one
 * static HTTP client, base URL and debug flag, so it must run before requestAds or
 * requestAdsClick. requestAds chooses between the stored ad and the server's answer: it sends the
 * last saved advert id and the screen size in dp, then may show a cached file, wait for a
 * download, or show nothing and download in the background for a later launch. saveAdsItem keeps
 * only the newest item in preferences, and the other lookups read that item back.
 */
package com.sylarix.mobile.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sylarix.mobile.ads.model.AdsItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtils {
    private static final String TAG = "AdsUtils";
    /**
     * Preferences file that holds at most one serialized ad under its own advert id, plus a
     * pointer to that id under K_ADVERT_ID, because saveAdsItem clears the file before each write.
     */
    private static final String SP_NAME = "sylarix_admob_oscreen";
    private static final String K_ADVERT_ID = "advertId";
    private static final String CACHE_DIR = "sylarix_ads_res";

    /**
     * Shared client for server calls on ports 80 and 443; the headers and timeouts set in init
     * apply to every request made through it.
     */
    private static final AsyncHttpClient HTTP_CLIENT = new AsyncHttpClient(false, 80, 443);
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Stays true until init runs, so calls made before init log in full.
     */
    private static boolean DEBUG = true;

    // The system property "cnfin.server" (a base URL) stands in for the host when set.
    private static String BASE_URL = System.getProperty("cnfin.server") == null ? "https://ads-api.example" : System.getProperty("cnfin.server") + "/ads-api.example";

    /**
     * 初始化 Advertising
     *
     * @param appId  应用id
     * @param debug  是否debug
     */
    public static void init(Context context, String appId, boolean debug) {
        // Same as the four-argument init with no custom headers.
        init(context, appId, debug, null);
    }

    /**
     * 初始化 Advertising
     *
     * @param appId  应用id
     * @param debug  是否debug
     * @param header 自定义头信息
     */
    public static void init(Context context, String appId, boolean debug, Map<String, String> header) {
        // These settings change static state shared by all later requests, so they take effect
        // only for calls made after init.
        DEBUG = debug;
        HTTP_CLIENT.setLoggingEnabled(debug);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                HTTP_CLIENT.addHeader(entry.getKey(), entry.getValue());
            }
        }
        HTTP_CLIENT.addHeader("App-Id", appId);
        HTTP_CLIENT.setConnectTimeout(3000);
        // Zero retries means a failed or timed-out request goes straight to onFailure, where
        // requestAds falls back to the stored ad.
        HTTP_CLIENT.setMaxRetriesAndTimeout(0, 1500);
        if (debug) {
            // The test URL stays in place for the rest of the process; a later init with debug
            // false does not restore the default.
            BASE_URL = "https://test-api.example";
            Log.d(TAG, "广告初始化：" + "appId=" + appId + " width=" + getScreenWidth(context) + " height=" + getScreenHeight(context));
        }
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 32dp when the system has no such dimen: at density 3.0 that gives 96px.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : AdsUtils.dp2px(32);
    }

    public static int getScreenWidth(Context context) {
        Point point = getScreen(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Returns dp, not px: a real width of 1080px at density 2.75 gives round(392.7) = 393.
        return Math.round(point.x / dm.density);
    }

    public static int getScreenHeight(Context context) {
        Point point = getScreen(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(point.y / dm.density);
    }

    public static Point getScreen(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize measures the whole display, including areas used by system bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * dp 转 px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2px(final float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 2.625 gives 7.875 + 0.5 = 8.375, so 8.
        return (int) (dpValue * scale + 0.5f);
    }

    private static File getCacheDir(Context context) {
        // External cache can be null when shared storage is unavailable, so internal cache is the
        // fallback.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File upDir = new File(dir, CACHE_DIR);
        // If the subfolder can't be made, files go straight into the cache root instead.
        if (upDir.exists() || upDir.mkdirs()) {
            return upDir;
        } else {
            return dir;
        }
    }

    private static void download(Context context, AdsItem adsItem, OnRequestAdsListener listener) {
        // The file name is the hash of the URL, so the same URL always maps to the same file and a
        // new download overwrites it; a negative hash gives a name with a leading minus sign.
        File file = new File(getCacheDir(context), String.valueOf(adsItem.getDataUrl().hashCode()));
        // A separate client without the App-Id or custom headers from init and without the short
        // timeouts set there.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setLoggingEnabled(false);
        client.get(adsItem.getDataUrl(), new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // With a null listener (background download) a failure is silent, and the stored
                // item is left as it was.
                if (listener != null) {
                    if (DEBUG) Log.d(TAG, "开屏广告资源下载失败");
                    listener.onNoAds();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The file path is recorded and the item saved before the listener runs, so a
                // later requestAds finds this file through getAdsItem.
                adsItem.setDataFile(file.getAbsolutePath());
                saveAdsItem(context, adsItem);
                if (listener != null) {
                    if (DEBUG) Log.d(TAG, "开屏广告资源下载成功");
                    listener.onRevAds(adsItem);
                }
            }
        });
    }

    private static SharedPreferences getSharedPre(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getLastAdvertId(Context context) {
        SharedPreferences sp = getSharedPre(context);
        // Returns an empty string when nothing has been saved; requestAds still sends it as
        // preAdvertId and looks it up, which then finds nothing.
        return sp.getString(K_ADVERT_ID, "");
    }

    private static AdsItem getAdsItem(Context context, String advertId) {
        SharedPreferences sp = getSharedPre(context);
        if (sp.contains(advertId)) {
            String json = sp.getString(advertId, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    // The pretty-print only feeds the debug log; its JSONException is ignored so
                    // that Gson still gets a chance to parse.
                    if (DEBUG) {
                        try {
                            JSONObject object = new JSONObject(json);
                            Log.d(TAG, "获取开屏广告\n" + object.toString(2));
                        } catch (JSONException ignored) {
                        }
                    }
                    // Malformed JSON is caught below and gives null, which callers treat as no
                    // stored ad.
                    return GSON.fromJson(json, AdsItem.class);
                } catch (JsonSyntaxException ignore) {
                }
            }
        }
        return null;
    }

    private static boolean saveAdsItem(Context context, AdsItem adsItem) {
        String json = GSON.toJson(adsItem);
        if (!TextUtils.isEmpty(json)) {
            if (DEBUG) {
                try {
                    JSONObject object = new JSONObject(json);
                    Log.d(TAG, "保存开屏广告\n" + object.toString(2));
                } catch (JSONException ignored) {
                }
            }
            SharedPreferences sp = getSharedPre(context);
            // clear() removes the previous ad and its id, so only this item survives; commit
            // writes at once and returns whether the write succeeded.
            return sp.edit().clear()
                    .putString(adsItem.getAdvertId(), json)
                    .putString(K_ADVERT_ID, adsItem.getAdvertId())
                    .commit();
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = manager.getActiveNetworkInfo();
        // Checks only that an active network reports itself connected, not that the server can be
        // reached.
        return network != null && network.isConnected();
    }

    private static AdsItem parseAdsItem(String json) {
        try {
            JsonParser parser = new JsonParser();
            // Expects a body shaped like {"result": {...}}; a missing result throws inside the
            // try, and a result that is an array or primitive falls through, so both give null.
            JsonObject root = parser.parse(json).getAsJsonObject();
            JsonElement element = root.get("result");
            if (element.isJsonObject()) {
                return GSON.fromJson(element, AdsItem.class);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    private static boolean isAdsItemValid(AdsItem adsItem) {
        // A stored ad counts only if end is non-empty, isCache() is true, end parses as yyyy-MM-dd
        // HH:mm:ss in the default time zone, and that moment is still in the future; an unparsable
        // end gives false.
        if (adsItem != null && !TextUtils.isEmpty(adsItem.getEnd())) {
            if (adsItem.isCache()) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = format.parse(adsItem.getEnd());
                    Date current = new Date();
                    return current.before(date);
                } catch (Exception ignore) {
                }
            }
        }
        return false;
    }

    /**
     * Each path ends in exactly one onRevAds or onNoAds, either directly or through download's
     * callbacks; onPreAds may come first and can still be followed by onNoAds after a failed
     * download. The listener must be non-null here, because it is called without a check.
     */
    public static void requestAds(Context context, OnRequestAdsListener listener) {
        String lastAdvertId = getLastAdvertId(context);
        if (!isNetworkConnected(context)) {  //无网络
            // Offline, only a still-valid stored ad can be shown; with no saved id the lookup
            // misses and onNoAds fires.
            AdsItem adsItem = getAdsItem(context, lastAdvertId);
            if (isAdsItemValid(adsItem)) {
                if (DEBUG) Log.d(TAG, "无网络显示旧的开屏广告：" + lastAdvertId);
                listener.onPreAds(adsItem);
                listener.onRevAds(adsItem);
            } else {
                listener.onNoAds();
            }
        } else {
            if (DEBUG) Log.d(TAG, "服务端请求开屏广告: " + BASE_URL + "/admob/oscreen");

            RequestParams params = new RequestParams();
            // Width and height are sent in dp, as computed by getScreenWidth and getScreenHeight.
            params.add("preAdvertId", lastAdvertId);
            params.add("width", String.valueOf(getScreenWidth(context)));
            params.add("height", String.valueOf(getScreenHeight(context)));
            HTTP_CLIENT.post(context, BASE_URL + "/admob/oscreen", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (DEBUG) Log.d(TAG, "服务端请求开屏广告失败: " + throwable.getLocalizedMessage());
                    // The same fallback as offline: a failed request, whether from a network error
                    // or an error status, reuses the last stored ad if it is still valid.
                    AdsItem adsItem = getAdsItem(context, lastAdvertId);
                    if (isAdsItemValid(adsItem)) {
                        if (DEBUG) Log.d(TAG, "显示旧的开屏广告：" + lastAdvertId);
                        listener.onPreAds(adsItem);
                        listener.onRevAds(adsItem);
                    } else {
                        listener.onNoAds();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (DEBUG) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            Log.d(TAG, "服务端返回开屏广告\n" + object.toString(2));
                        } catch (JSONException ignored) {
                        }
                    }
                    AdsItem adsItem = parseAdsItem(responseString);
                    // A reply that can't be parsed, or whose item fails isValid(), is treated as
                    // no ad without touching the stored one.
                    if (adsItem != null && adsItem.isValid()) {
                        // Because preferences hold only the last saved item, oldItem is found only
                        // when the server returns the same advert id as last time.
                        AdsItem oldItem = getAdsItem(context, adsItem.getAdvertId());
                        if (oldItem != null) {
                            boolean equal = TextUtils.equals(adsItem.getDataUrl(), oldItem.getDataUrl());
                            // The downloaded file is reused only when the resource URL has not
                            // changed and the stored item reports isCache().
                            if (equal && oldItem.isCache()) {
                                if (DEBUG) Log.d(TAG, "开屏广告资源已下载可直接显示");
                                // The server's fresh fields are kept and only the file path is
                                // carried over; saving then replaces the stored copy.
                                adsItem.setDataFile(oldItem.getDataFile());
                                saveAdsItem(context, adsItem);
                                listener.onPreAds(adsItem);
                                listener.onRevAds(adsItem);
                            } else {
                                if (DEBUG)
                                    Log.d(TAG, "开屏广告资源" + (equal ? "已删除需重新下载" : "图片更新需重新下载"));
                                // A delayed ad shows nothing now and downloads quietly, so it can
                                // be shown on a later launch; otherwise the caller gets onPreAds
                                // and waits for the download to call onRevAds or onNoAds.
                                if (adsItem.isDelay()) {
                                    listener.onNoAds();
                                    download(context, adsItem, null);
                                } else {
                                    if (DEBUG) Log.d(TAG, "开屏广告需直接显示，等待下载...");
                                    listener.onPreAds(adsItem);
                                    download(context, adsItem, listener);
                                }
                            }
                        } else {
                            if (adsItem.isDelay()) {
                                //显示旧 -> 下载新
                                AdsItem last = getAdsItem(context, lastAdvertId);
                                if (isAdsItemValid(last)) {
                                    if (DEBUG) Log.d(TAG, "显示旧的开屏广告：" + lastAdvertId);
                                    listener.onPreAds(last);
                                    listener.onRevAds(last);
                                } else {
                                    listener.onNoAds();
                                }
                                // On success, the background download replaces the previous ad in
                                // preferences through saveAdsItem's clear.
                                download(context, adsItem, null);
                            } else {
                                //显示新
                                if (DEBUG) Log.d(TAG, "开屏广告需直接显示，等待下载...");
                                listener.onPreAds(adsItem);
                                download(context, adsItem, listener);
                            }
                        }
                    } else {
                        listener.onNoAds();
                    }
                }
            });
        }
    }

    /**
     * 请求服务端点击统计
     *
     * @param advertId       ID
     */
    public static void requestAdsClick(Context context, String advertId) {
        // When offline, click reports are dropped, not queued for later.
        if (!isNetworkConnected(context)) {
            return;
        }
        // Only the advert id is sent; the result is just logged and never reaches the caller.
        RequestParams params = new RequestParams("advertId", advertId);
        HTTP_CLIENT.post(context, BASE_URL + "/admob/change-click", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (DEBUG) Log.d(TAG, "change-click onFailure:" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (DEBUG) Log.d(TAG, "change-click onSuccess:" + responseString);
            }
        });
    }

    /**
     * Copies only the advert id and target URL; a null item gives a null bundle.
     */
    public static Bundle item2Bundle(AdsItem item) {
        if (item == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("AdvertId", item.getAdvertId());
            bundle.putString("TargetUrl", item.getTargetUrl());
            return bundle;
        }
    }

    /**
     * Callbacks from requestAds: onPreAds gives the item early, before its file may exist,
     * onRevAds means the item is ready to show, and onNoAds means nothing will be shown this time.
     */
    public interface OnRequestAdsListener {

        /**
         * 准备广告
         *
         * @param adsItem ads
         */
        void onPreAds(AdsItem adsItem);

        /**
         * 收到广告
         *
         * @param adsItem ads
         */
        void onRevAds(AdsItem adsItem);

        /**
         * 无广告
         */
        void onNoAds();
    }
}

/*
 * Keeps the user's subscribed news columns as JSON in the "news_column_subscribe" preferences,
 * with two display flags and a migration version. Every decode and encode strips column
 * "10001040", so it never survives a read or a write. saveNewsColumns writes locally first, then,
 * for a logged-in user, posts the comma-joined column ids to the server. mix merges
 * server-supplied columns after the saved ones, and fixOldData renames one legacy column on first
 * run.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.cnfin.model.CommonStringResult;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.request.JsonDataParser;
import com.sylarix.mobile.cnfin.request.ServerConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewsColumnSubscribeUtils {

    /**
     * Receives the success flag and the server's result text, or false with a fixed network-error
     * message.
     */
    public interface Callback {
        void syncResp(boolean succeed, String resultMsg);
    }

    private static final String SUBSCRIBE_SP_NAME = "news_column_subscribe";
    private static final String K_SHOW_FOR_FIRST_LAUNCH = "ShowForFirstLaunch";
    private static final String K_AUTO_SUBSCRIBE_DEFAULT = "AutoSubscribeDefault";
    private static final String K_SUBSCRIBE_NEWS_COLUMN = "SubscribeNewsColumn";
    /**
     * Version of the data migration; 0 means it has not run.
     */
    private static final String K_FIX_OLD_COLUMN_VER = "FixOldColumnVer";

    /**
     * Column id removed by DEL_COLUMN on every decode and encode.
     */
    private static final String COLUMN_FRESH = "10001040";
    private static final Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static final IFilter<NewsColumnResp.NewsColumn> DEL_COLUMN = new IFilter<NewsColumnResp.NewsColumn>() {
        @Override
        public boolean match(NewsColumnResp.NewsColumn item) {
            return COLUMN_FRESH.equals(item.column);
        }
    };

    /**
     * Runs only while the version is 0. With nothing saved it returns without setting the version,
     * so it is tried again on a later launch.
     */
    public static void fixOldData(Context context) {
        SharedPreferences sp = SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME);
        int fixOldColumnVer = sp.getInt(K_FIX_OLD_COLUMN_VER, 0);
        if (fixOldColumnVer == 0) {
            //理财改名 金融
            List<NewsColumnResp.NewsColumn> newsColumns = getNewsColumns(context);
            if (newsColumns == null || newsColumns.isEmpty()) {
                return;
            }
            // The version is set before the rename, so it becomes 1 even when no column matches,
            // and the migration never repeats.
            sp.edit().putInt(K_FIX_OLD_COLUMN_VER, 1).commit();
            for (NewsColumnResp.NewsColumn column : newsColumns) {
                if ("理财".equals(column.name)
                        && "10001026".equals(column.column)) {
                    column.name = "金融";
                    break;
                }
            }
            // Saves even when nothing was renamed, which also syncs to the server for a logged-in
            // user.
            saveNewsColumns(context, newsColumns);
        }
    }

    /**
     * Defaults to true until a value is saved.
     */
    public static boolean isShowForFirstLaunch(Context context) {
        return SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME).getBoolean(K_SHOW_FOR_FIRST_LAUNCH, true);
    }

    public static void saveShowForFirstLaunch(Context context, boolean isShow) {
        SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME).edit().putBoolean(K_SHOW_FOR_FIRST_LAUNCH, isShow).commit();
    }

    public static boolean isAutoSubscribeDefault(Context context) {
        // Defaults to false until a value is saved.
        return SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME).getBoolean(K_AUTO_SUBSCRIBE_DEFAULT, false);
    }

    public static void saveAutoSubscribeDefault(Context context, boolean isAuto) {
        SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME).edit().putBoolean(K_AUTO_SUBSCRIBE_DEFAULT, isAuto).commit();
    }

    public static List<NewsColumnResp.NewsColumn> getNewsColumns(Context context) {
        // A missing key reads as "[]" and decodes to an empty list.
        String columnJson = SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME).getString(K_SUBSCRIBE_NEWS_COLUMN, "[]");
        return decode(columnJson);
    }

    public static void saveNewsColumns(Context context, List<NewsColumnResp.NewsColumn> newsColumns) {
        String columnJson = encode(newsColumns);
        // commit writes synchronously, so the local copy is stored before the server sync starts.
        // encode has already removed the filtered column from newsColumns itself.
        SPUtils.getSharedPreferences(context, SUBSCRIBE_SP_NAME).edit().putString(K_SUBSCRIBE_NEWS_COLUMN, columnJson).commit();
        if (UserAuthUtils.isUserLogin(context)) {
            syncToServer(context, newsColumns, null);
        }
    }

    /**
     * Compares ordered id strings, so [A,B] and [B,A] differ. The argument is not filtered, so a
     * list holding column "10001040" never equals the stored one.
     */
    public static boolean isSame(Context context, List<NewsColumnResp.NewsColumn> newsColumns) {
        String ids1 = joinIds(getNewsColumns(context));
        String ids2 = joinIds(newsColumns);
        return ids1.equals(ids2);
    }

    /**
     * Empty or unparsable JSON yields an immutable Collections.emptyList(), so callers that modify
     * the result must copy it, as mix does. JSON "null" yields a new empty ArrayList.
     */
    public static List<NewsColumnResp.NewsColumn> decode(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<NewsColumnResp.NewsColumn> tmp = sGson.fromJson(json, new TypeToken<List<NewsColumnResp.NewsColumn>>() {
                }.getType());
                return filter(tmp, DEL_COLUMN);
            } catch (Exception e) {
            }
        }
        return Collections.emptyList();
    }

    /**
     * A null or empty list, or any exception while filtering or serializing, gives "[]". Filtering
     * removes matches from the caller's list in place.
     */
    public static String encode(List<NewsColumnResp.NewsColumn> newsColumns) {
        if (newsColumns != null && newsColumns.size() > 0) {
            try {
                return sGson.toJson(filter(newsColumns, DEL_COLUMN));
            } catch (Exception e) {
            }
        }
        return "[]";
    }

    /**
     * Saved columns come first, then custom columns whose id is not saved. For example, saved
     * [A,B] and custom [B,C] give [A,B,C]. The ids list is not updated while adding, so a
     * duplicate inside customList is added twice.
     */
    public static List<NewsColumnResp.NewsColumn> mix(Context context, List<NewsColumnResp.NewsColumn> customList) {
        List<NewsColumnResp.NewsColumn> subList = new ArrayList<>(getNewsColumns(context));
        if (customList != null && customList.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (NewsColumnResp.NewsColumn column : subList) {
                ids.add(column.column);
            }
            for (int i = 0; i < customList.size(); i++) {
                NewsColumnResp.NewsColumn newsColumn = customList.get(i);
                // Whole ids are compared, so only a column already saved is skipped.
                if (!ids.contains(newsColumn.column)) {
                    subList.add(newsColumn);
                }
            }
        }
        return subList;
    }

    /**
     * Example: ids 10001001 and 10001026 give "10001001,10001026"; a null or empty list gives "".
     */
    public static String joinIds(List<NewsColumnResp.NewsColumn> newsColumns) {
        StringBuilder ids = new StringBuilder();
        if (newsColumns != null && newsColumns.size() > 0) {
            for (NewsColumnResp.NewsColumn newsColumn : newsColumns) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(newsColumn.column);
            }
        }
        return ids.toString();
    }

    /**
     * Builds new objects on each call: "推荐" with an empty column id and "热点" with 10001001.
     */
    public static List<NewsColumnResp.NewsColumn> getFixTabs() {
        List<NewsColumnResp.NewsColumn> fixTabs = new ArrayList<>(2);
        NewsColumnResp.NewsColumn recommend = new NewsColumnResp.NewsColumn();
        recommend.name = "推荐";
        recommend.column = "";
        fixTabs.add(recommend);

        NewsColumnResp.NewsColumn hot = new NewsColumnResp.NewsColumn();
        hot.name = "热点";
        hot.column = "10001001";
        fixTabs.add(hot);

        return fixTabs;
    }

    /**
     * Reads the token from UserAuthUtils.user, so a user must be logged in. The public overload
     * does not check this itself.
     */
    private static void syncToServer(Context context, List<NewsColumnResp.NewsColumn> newsColumns, final Callback callback) {
        String columnIds = NewsColumnSubscribeUtils.joinIds(newsColumns);
        GXAsyncHttpClient.excuteRequest(context, new Request(1)
                .withUrl(ServerConstant.URLDef.APIS + "/tuijian/change-column")
                .withMethod(Request.Method.POST)
                .withParam("columnList", columnIds)
                .withHeader("User-Token", UserAuthUtils.user.getAccess_token())
                .withDataParser(new JsonDataParser(CommonStringResult.class, false)), new ResponseInterface() {
            @Override
            public void onRequestSuccess(int requestID, Response response) {
                CommonStringResult stringResult = (CommonStringResult) response.getData();
                if (callback != null) {
                    callback.syncResp(stringResult.isSuccess(), stringResult.getResult());
                }
            }

            @Override
            public void onRequestFailure(int requestID, Response response) {
                if (callback != null) {
                    callback.syncResp(false, "网络异常");
                }
            }
        });
    }

    /**
     * Sends the currently stored columns, already filtered by decode.
     */
    public static void syncToServer(Context context, Callback callback) {
        syncToServer(context, getNewsColumns(context), callback);
    }

    /**
     * Predicate used by filter; true means remove the item.
     */
    public interface IFilter<T> {
        boolean match(T item);
    }

    /**
     * 原地移除匹配项并返回原list；list为空时返回新的空list
     */
    public static <T> List<T> filter(List<T> list, IFilter<T> filter) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        // Removing through the iterator avoids a ConcurrentModificationException. The list must
        // support removal.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (filter.match(t)) {
                iterator.remove();
            }
        }
        return list;
    }
}

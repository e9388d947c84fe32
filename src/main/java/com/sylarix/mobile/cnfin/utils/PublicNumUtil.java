/*
 * Tracks which articles the user has read. initReadList loads an in-memory ID list from a JSON
 * array in the "my_follow_preference" store, isRead queries it, and saveRead extends it and
 * rewrites it in full. The same store holds one search-history string. cleanRead wipes the read
 * list and the search history, and also clears the ID lists held by PublicNumIdsUtil and
 * UserCollectedUtils. The two navigation helpers open PublicNumDetailActivity with the chosen
 * article under "id" and, when given, the surrounding article IDs under "ids".
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.cnfin.activity.PublicNumDetailActivity;
import com.sylarix.mobile.cnfin.model.PublicNumArticlesResult;

import java.util.ArrayList;
import java.util.List;

public class PublicNumUtil {

	private static final String K_READ_LIST = "read_list";// 本地存储的已读文章列表
	/**
	 * 本地存储的已读文章Id列表
	 */
	private static ArrayList<String> READ_LIST = new ArrayList<String>();

	/**
	 * Must run before isRead can reflect stored data, because isRead only consults memory. A
	 * missing key parses as "[]", and a blank or malformed value yields no list, so READ_LIST ends
	 * up empty instead of throwing.
	 */
	public static void initReadList(Context mContext) {
		List<String> tempList = null;
		try {// Gson解析错误预防出错
			SharedPreferences pref = mContext.getSharedPreferences(
					MYFOLLOW_PREFERENCE, Context.MODE_PRIVATE);
			String readListStr = pref.getString(K_READ_LIST, "[]");
			tempList = new Gson().fromJson(readListStr,
					new TypeToken<List<String>>() {
					}.getType());
		} catch (Exception e) {
		}
		// Clearing before adding means a repeated call replaces the list rather than appending
		// duplicates.
		PublicNumUtil.READ_LIST.clear();
		if (tempList != null && tempList.size() > 0) {
			PublicNumUtil.READ_LIST.addAll(tempList);
		}
	}

	/**
	 * 查询文章是否已读
	 * 
	 * @param mContext
	 * @param articleId
	 *            文章Id
	 * @return 是否已读
	 */
	public static boolean isRead(Context mContext, String articleId) {
		if (TextUtils.isEmpty(articleId)) {
			return false;
		}
		return PublicNumUtil.READ_LIST.contains(articleId);
	}

	/**
	 * 保存已读文章Id
	 * 
	 * @param mContext
	 * @param articleId
	 *            文章Id
	 * @return 是否保存成功
	 */
	public static boolean saveRead(Context mContext, String articleId) {
		if (TextUtils.isEmpty(articleId)) {
			return false;
		}
		// Returns false both for an ID that is already read and for an empty ID. It returns true
		// only when the whole re-serialized list commits; after reading "a" and then "b", the
		// stored value is ["a","b"].
		if (!PublicNumUtil.READ_LIST.contains(articleId)) {
			PublicNumUtil.READ_LIST.add(articleId);
			String readListStr = null;
			try {// Gson解析错误预防出错
				readListStr = new Gson().toJson(PublicNumUtil.READ_LIST);
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(readListStr)) {
				SharedPreferences pref = mContext.getSharedPreferences(
						MYFOLLOW_PREFERENCE, Context.MODE_PRIVATE);
				return pref.edit().putString(K_READ_LIST, readListStr)
						.commit();
			}
		}
		return false;
	}

	/**
	 * 清理本地已读记录、关注号Id、搜索历史及收藏文章Id
	 * 
	 * @param context
	 */
	public static void cleanRead(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				MYFOLLOW_PREFERENCE, Context.MODE_PRIVATE);
		// Stores an empty string rather than removing the key; initReadList turns that into an
		// empty list.
		pref.edit().putString(K_READ_LIST, "").commit();
		PublicNumUtil.READ_LIST.clear();
		PublicNumIdsUtil.clearPublicNumIds();
		clearSerchFollowHistory(context);
		UserCollectedUtils.clearArticleIds();
	}

    public static final String MYFOLLOW_PREFERENCE = "my_follow_preference";
    public static final String search_myfollow_key = "follow_history";

    public static String getSerchFollowHistory(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                MYFOLLOW_PREFERENCE, Context.MODE_PRIVATE);
        return pref.getString(search_myfollow_key, "");
    }

    /**
     * Overwrites the single stored history string rather than appending to it. An empty keyword is
     * ignored, so clearing has to go through clearSerchFollowHistory.
     */
    public static void writetSerchFollowHistory(Context context, String keyWords) {
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(
                MYFOLLOW_PREFERENCE, Context.MODE_PRIVATE);
        pref.edit().putString(search_myfollow_key, keyWords).commit();
    }

    public static void clearSerchFollowHistory(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                MYFOLLOW_PREFERENCE, Context.MODE_PRIVATE);
        pref.edit().putString(search_myfollow_key, "").commit();
    }

    public static void MoveToTargetArticleActivity(String currentId,
                                                   List<PublicNumArticlesResult.ArticleItem> All, Activity mContext) {
        if (TextUtils.isEmpty(currentId)) {
            return;
        }
        Bundle bundle = new Bundle();
        Intent wvIntent = new Intent(mContext, PublicNumDetailActivity.class);
        // When All is empty, getArticlesIds returns null and "ids" is put with a null value; only
        // a null All leaves the key out entirely.
        if (All != null) {
            bundle.putStringArrayList("ids", getArticlesIds(All));
        }
        bundle.putString("id", currentId);
        wvIntent.putExtras(bundle);
        mContext.startActivity(wvIntent);
    }

    public static void MoveToTargetArticleActivity(String currentId,
                                                   ArrayList<String> ids, Activity mContext) {
        if (TextUtils.isEmpty(currentId)) {
            return;
        }
        Bundle bundle = new Bundle();
        Intent wvIntent = new Intent(mContext, PublicNumDetailActivity.class);
        if (ids != null) {
            bundle.putStringArrayList("ids", ids);
        }
        bundle.putString("id", currentId);
        wvIntent.putExtras(bundle);
        mContext.startActivity(wvIntent);
    }

    /**
     * Collects each item's getId in list order, so the detail screen receives IDs in the same
     * order as the source list.
     */
    private static ArrayList<String> getArticlesIds(
            List<PublicNumArticlesResult.ArticleItem> All) {
        if (All == null || All.isEmpty()) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (PublicNumArticlesResult.ArticleItem articlesItem : All) {
            ids.add(articlesItem.getId());
        }
        return ids;
    }

}

/*
 * Wraps private SharedPreferences files with typed helpers. Strings are written and read directly,
 * while string lists and string maps are stored as Gson JSON under a single key. The put methods
 * return the commit result. The list and map readers fall back to new empty collections instead of
 * failing.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences
 */
public class SPUtils {

	public static SharedPreferences getSharedPreferences(Context context, String preferenceName) {
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
	
	public static boolean putString(Context context, String preferenceName, String key, String value) {
		return getSharedPreferences(context, preferenceName).edit().putString(key, value).commit();
	}
	
	/**
	 * Returns null, not an empty string, when the key is missing.
	 */
	public static String getString(Context context, String preferenceName, String key) {
		return getSharedPreferences(context, preferenceName).getString(key, null);
	}
	
	/**
	 * A null or empty list writes nothing and returns false, so this method cannot overwrite a
	 * stored list with an empty one.
	 */
	public static boolean putStringList(Context context, String preferenceName, String key, List<String> stringList) {
		if (stringList != null && stringList.size() > 0) {
			Gson gson = new Gson();
			String string = gson.toJson(stringList);
			if (string != null && string.length() > 0) {
				return putString(context, preferenceName, key, string);
			}
		}
		return false;
	}
	
	/**
	 * A missing, empty or unparsable value gives a new empty list; a stored ["a","b"] returns a
	 * and b in that order.
	 */
	public static List<String> getStringList(Context context, String preferenceName, String key) {
		try {
			String string = getString(context, preferenceName, key);
			if (string != null && string.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(string, new TypeToken<List<String>>(){}.getType());
			}
		} catch (Exception e) {
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Like putStringList, a null or empty map writes nothing and returns false, leaving any
	 * earlier stored map in place.
	 */
	public static boolean putMap(Context context, String preferenceName, String key, Map<String, String> map) {
		if (map != null && map.size() > 0) {
			Gson gson = new Gson();
			String string = gson.toJson(map, new TypeToken<Map<String, String>>(){}.getType());
			if (string != null && string.length() > 0) {
				return putString(context, preferenceName, key, string);
			}
		}
		return false;
	}
	
	/**
	 * A missing, empty or unparsable value gives a new empty HashMap; a stored {"k":"v"} returns
	 * one entry mapping k to v.
	 */
	public static Map<String, String> getMap(Context context, String preferenceName, String key) {
		try {
			String string = getString(context, preferenceName, key);
			if (string != null && string.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(string, new TypeToken<Map<String, String>>(){}.getType());
			}
		} catch (Exception e) {
		}
		return new HashMap<String, String>();
	}
	

}

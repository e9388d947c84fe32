/*
 * Opens a broker's external app or web page and remembers the broker the user chose. openQS picks
 * either a browser or an explicit app launch from a mode string. It falls back to the browser when
 * the target app is missing or the app address is malformed. openQS_KH runs that for account
 * opening, saves the trading settings to the "prefer_quanshang" store through setQSValue, and
 * sends the AlterMyQuanShan request with the broker ID. The getters read the saved values back,
 * each defaulting to an empty string. A static list holds registered activities so
 * cleanBottomActivity can finish them together.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.cnfin.request.AlterMyQuanShangRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 券商交易和开户工具类，其中包含处理跳转逻辑
 * 
 */
public class QS_JYAndKHUtils {

	/**
	 * Registered broker activities. cleanBottomActivity finishes each of them and empties the
	 * list.
	 */
	private static ArrayList<Activity> qsActivities = new ArrayList<Activity>();

	/** 关闭已记录的券商相关activity */
	public static void cleanBottomActivity() {
		// Finishes every registered activity in insertion order, then empties the list so finished
		// activities are no longer held or finished again.
		if (qsActivities != null && !qsActivities.isEmpty()) {
			for (int i = 0; i < qsActivities.size(); i++) {
				qsActivities.get(i).finish();
			}
			qsActivities.clear();
		}
	}

	/**
	 * Duplicates are not checked, so the same activity can be registered more than once.
	 */
	public static void addQsActivity(Activity mActivity) {
		if (qsActivities == null) {
			qsActivities = new ArrayList<Activity>();
		}
		qsActivities.add(mActivity);
	}

	public static final String PREFER_QUANSHANG_NAME = "prefer_quanshang";
	public static final String QS_NAME = "qs_name";
	public static final String QS_ICON = "qs_icon";
	public static final String QS_ID = "qs_id";

	public static final String QS_OPEN_TYPE = "qs_open_type";

	public static final String QS_DESCRIPTION = "qs_description";

	public static final String QS_SCHEME_URL = "qs_scheme_url";

	public static final String QS_LINK_URL = "qs_link_url";

	/**
	 * All seven values go through one editor and one commit, so they are saved together. A null
	 * argument removes its key, and the matching getter then returns an empty string.
	 */
	public static void setQSValue(Context context, String qs_name,
			String qs_icon, String qs_id, String qs_open_type,
			String qs_description, String qs_scheme_url, String qs_link_url) {
		context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).edit()
				.putString(QS_NAME, qs_name)
				.putString(QS_ICON, qs_icon)
				.putString(QS_ID, qs_id)
				.putString(QS_OPEN_TYPE, qs_open_type)
				.putString(QS_DESCRIPTION, qs_description)
				.putString(QS_SCHEME_URL, qs_scheme_url)
				.putString(QS_LINK_URL, qs_link_url).commit();

	}

	/**
	 * 获取已保存的券商链接地址
	 * @param context
	 * @return 未保存时返回空字符串
	 */
	public static String getQS_Link(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_LINK_URL, "");
	}

	public static String getQS_OpenType(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_OPEN_TYPE, "");
	}

	public static String getQS_Descripiton(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_DESCRIPTION, "");
	}

	public static String getQS_Scheme_URL(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_SCHEME_URL, "");
	}

	public static String getQS_Icon(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_ICON, "");
	}

	public static String getQS_ID(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_ID, "");
	}

	public static String getQS_Name(Context context) {
		return context.getSharedPreferences(PREFER_QUANSHANG_NAME,
				Context.MODE_PRIVATE).getString(QS_NAME, "");
	}

	/**
	 * 跳转到券商的外部应用或网页
	 * 
	 * @param mBaseActivity
	 * @param openPlatForm
	 *            跳转方式："link" 直接用浏览器打开；"store" 已安装目标应用时启动该应用，否则用浏览器打开
	 * @param webUrl
	 *            浏览器打开的地址
	 * @param url
	 *            应用跳转地址，格式为 "包名|Activity类名"
	 * 
	 */
	public static void openQS(GXBaseRequestActivity mBaseActivity,
			String openPlatForm, String webUrl, String url) {
		if (TextUtils.isEmpty(openPlatForm)) {
			return;
		}
		// Only "link" and "store" do anything; any other mode returns without opening.
		switch (openPlatForm) {
		case "link":
			openQSByExplorer(webUrl, mBaseActivity);
			break;
		case "store":
			if (TextUtils.isEmpty(url)) {
				openQSByExplorer(webUrl, mBaseActivity);
			} else {
				// The pipe is escaped because split takes a regex. "com.x.app|com.x.app.Main"
				// yields the package and the activity class; anything that does not split into
				// exactly two parts falls back to the browser.
				String[] packageMenuAndContentAtive = url.split("\\|");
				if (packageMenuAndContentAtive != null
						&& packageMenuAndContentAtive.length == 2) {
					if (isAppAvilible(packageMenuAndContentAtive[0],
							mBaseActivity)) {
						// Builds an explicit launcher intent for the given component, then
						// replaces the action with ACTION_VIEW before starting it. NEW_TASK
						// combined with RESET_TASK_IF_NEEDED opens the component in its own task,
						// and a "from" extra carries a fixed source label.
						Intent searchIntent = new Intent(Intent.ACTION_MAIN);
						searchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						searchIntent.setComponent(new ComponentName(
								packageMenuAndContentAtive[0], // 包名
								packageMenuAndContentAtive[1] // Activity类名
								));
						searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						searchIntent.setAction(Intent.ACTION_VIEW);
						Bundle bundle = new Bundle();
						bundle.putString("from", "来自中国新三板应用");
						searchIntent.putExtras(bundle);
						mBaseActivity.startActivity(searchIntent);
					} else {
						openQSByExplorer(webUrl, mBaseActivity);
					}
				} else {
					openQSByExplorer(webUrl, mBaseActivity);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 开户跳转，并保存为我的券商
	 * @param mBaseActivity
	 * @param broker_name
	 *            券商名称
	 * @param icon
	 *            图标地址
	 * @param broker_id
	 *            券商Id，用于存储我的券商
	 * @param kh_type
	 *            开户跳转方式
	 * @param kh_linkUrl
	 *            开户WEB地址
	 * @param kh_appUrl
	 *            开户APP跳转地址
	 * @param qs_jy_open_type
	 *            交易跳转方式
	 * @param qs_description
	 *            券商描述
	 * @param qs_jy_scheme_url
	 *            交易APP跳转地址
	 * @param qs_jy_link_url
	 *            交易WEB地址
	 */
	public static void openQS_KH(GXBaseRequestActivity mBaseActivity,
			String broker_name, String icon, String broker_id,
			String kh_type, String kh_linkUrl, String kh_appUrl,
			String qs_jy_open_type, String qs_description,
			String qs_jy_scheme_url, String qs_jy_link_url) {
		// kh_type alone gates everything: when it is empty, nothing opens, nothing is saved and no
		// request is sent. The trading settings are saved and the request is sent even when openQS
		// opened nothing, for example with an unrecognised mode.
		if (TextUtils.isEmpty(kh_type)) {
			return;
		}
		openQS(mBaseActivity, kh_type, kh_linkUrl, kh_appUrl);
		QS_JYAndKHUtils.setQSValue(mBaseActivity, broker_name, icon, broker_id,
				qs_jy_open_type, qs_description, qs_jy_scheme_url,
				qs_jy_link_url);
		// 提交我的券商修改请求
		mBaseActivity.sendRequest(AlterMyQuanShangRequest.AlterMyQuanShan(broker_id));
	}

	/**
	 * 券商内容页调用券商使用统一的浏览器调用模式
	 * 
	 * @param linkUrl
	 *            链接地址
	 * @param mContext
	 */
	public static void openQSByExplorer(String linkUrl,
			GXBaseRequestActivity mContext) {
		// An empty link does nothing; otherwise the string goes to Uri.parse and an ACTION_VIEW
		// intent without further checks.
		if (!TextUtils.isEmpty(linkUrl)) {
			Uri uri = Uri.parse(linkUrl);
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/**
	 * 判断是否安装目标应用
	 * 
	 * @param packageName
	 *            目标应用安装后的包名
	 * @param mActivity
	 * @return 是否已安装目标应用
	 */
	public static boolean isAppAvilible(String packageName, Activity mActivity) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		// Scans the full installed-package list and compares names exactly; an empty name returns
		// false without querying.
		PackageManager packageManager = mActivity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals(packageName))
					return true;
			}
		}
		return false;
	}

}

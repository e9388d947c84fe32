/*
 * Configures the push SDK and turns incoming push payloads into screen launches. initPush switches
 * off optional SDK collection features, initialises the SDK and sends tags derived from the stored
 * on/off switch; writePushSet updates that switch and re-derives the tags and alias.
 * processCustomMessage parses the SDK's extra JSON into a bundle with a numeric move code. It then
 * opens the target screen directly when the app's task is running, or SplashActivity otherwise,
 * setting the static isPush flag in that case. handlePushIntent maps the same move codes to
 * activities and acts only on bundles carrying the push marker. The registration ID and the tag
 * values live in a separate "jpush" preference store.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;
import cn.jpush.android.data.JPushCollectControl;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.SplashActivity;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.SpecialNewsListActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;

import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * 推送的一些逻辑处理
 * 
 */
public class PushUtil {

	private static final String push__Preference_name = "push_set";

	private static final String push_key = "push";

	public static String jpush_registration_id_preference_name = "jpush";

	public static String registration_id_key = "registration_id";

	public static String news_tag_key = "news_tag";
	/** 直播推送Tag */
	public static String live_tag_key = "live_tag";

	private static final String push_tag_key = "tag";

	/**
	 * Collection controls and feature switches are applied before JPushInterface.init. The custom
	 * notification builder is registered under ID 1 after init, and tags are written last from the
	 * saved switch, which defaults to on.
	 */
	public static void initPush(GXApplication applicatino) {
		// 关闭自动唤醒、智能推送、地理围栏及设备信息采集
		JCollectionAuth.setAuth(applicatino, true);
		JCollectionAuth.enableAutoWakeup(applicatino, false);
		JCollectionAuth.enableAutoWakeup(applicatino, false);
		JPushInterface.setSmartPushEnable(applicatino, false);
		JPushInterface.setGeofenceEnable(applicatino, false);
		JPushCollectControl.Builder builder = new JPushCollectControl.Builder();
		builder.imei(false).mac(false).imsi(false).ssid(false).bssid(false)
				.wifi(false).cell(false);
		JPushInterface.setCollectControl(applicatino, builder.build());

		JPushInterface.setDebugMode(false);
		JPushInterface.init(applicatino);
		// 设置自定义通知栏
		JPushInterface.setPushNotificationBuilder(1,
				new MultiActionsNotificationBuilder(applicatino));
		writePushTags(applicatino, getPushSet(applicatino));
	}

	// 存储push状态
	public static void writePushSet(Context context, boolean isPush) {
		// Persists the choice and then immediately re-sends tags and alias to match it.
		context.getSharedPreferences(push__Preference_name, Context.MODE_PRIVATE).edit()
				.putBoolean(push_key, isPush).commit();
		writePushTags(context, isPush);
	}


	/**
	 * Builds the tag set sent to the SDK. With push on, every device gets "newsbody"; a logged-in
	 * user whose VIP value is "1" also gets "live" and has their user ID set as alias. Every other
	 * case deletes the alias. With push off, setTags is called with an empty set and the stored
	 * news tag becomes an empty string.
	 */
	private static void writePushTags(Context context, boolean isPush) {
		TreeSet<String> set = new TreeSet<String>();
		String alias = "";
		if (isPush) {
			writeNewsTag("newsbody", context);
			set.add("newsbody");
			if (UserAuthUtils.isUserLogin(context)) {
				if ("1".equals(UserAuthUtils.getVip(context))) {
					set.add("live");
					alias = UserAuthUtils.getUserId(context);
					writeLiveTag("live", context);
				}
			}
		} else {
			writeNewsTag("", context);
		}
		if (!TextUtils.isEmpty(alias)) {
			JPushInterface.setAlias(context, 0, alias);
		} else {
			JPushInterface.deleteAlias(context, 0);
		}
		JPushInterface.setTags(context, 0,
				JPushInterface.filterValidTags(set));
	}

	/**
	 * Defaults to true, so push stays enabled until the user turns it off.
	 */
	public static boolean getPushSet(Context context) {
		return context.getSharedPreferences(push__Preference_name, Context.MODE_PRIVATE)
				.getBoolean(push_key, true);
	}

	/**
	 * Acts only when the extras carry a non-empty "push" entry, which processCustomMessage puts
	 * into its bundle. A missing move code reads as 0, and it, like any code without a case,
	 * starts nothing.
	 */
	public static void handlePushIntent(GXBaseActivity context, Intent intent) {
		Bundle extra = intent.getExtras();
		if (extra == null || TextUtils.isEmpty(extra.getString(push_key))) {
			return;
		}
		int move = extra.getInt(MOVETAG);

		switch (move) {
		case 1000:
			context.startActivity(NewsDetailActivity.class, extra);
			break;
		case 2000:
			context.startActivity(XinpiCommonWebviewActivity.class, extra);
			break;
		case 3000:
			context.startActivity(SpecialNewsListActivity.class, extra);
			break;
		case 5000:
			context.startActivity(SanBanLiveDetailActivity.class, extra);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty ID is ignored, so a previously saved registration ID is never overwritten with a
	 * blank one.
	 */
	public static void writeRegistrationId(String registration_id,
			Context context) {
		if(TextUtils.isEmpty(registration_id)){
			return;
		}
		context.getSharedPreferences(jpush_registration_id_preference_name,
				Context.MODE_PRIVATE).edit()
				.putString(registration_id_key, registration_id).commit();
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(
				jpush_registration_id_preference_name, Context.MODE_PRIVATE)
				.getString(registration_id_key, "");
	}

	public static String getNewsTag(Context context) {
		return context.getSharedPreferences(
				jpush_registration_id_preference_name, Context.MODE_PRIVATE)
				.getString(news_tag_key, "");
	}

	public static void writeNewsTag(String tag, Context context) {
		context.getSharedPreferences(jpush_registration_id_preference_name,
				Context.MODE_PRIVATE).edit().putString(news_tag_key, tag)
				.commit();
	}

	/**
	 * 存储直播的tag
	 * 
	 * @param tag
	 * @param context
	 */
	public static void writeLiveTag(String tag, Context context) {
		context.getSharedPreferences(jpush_registration_id_preference_name,
				Context.MODE_PRIVATE).edit().putString(live_tag_key, tag)
				.commit();
	}

	public static final String MOVETAG = "move";

	public static final String ARTICLE = "article";

	public static final String H5 = "h5";

	public static final String SPECIAL = "special";

	public static final String FILE = "file";

	public static final String LIVE = "live";

	public static final String TYPE = "type";

	public static final String NEWSID = "newsId";
	public static final String LIVEID = "liveId";

	public static final String URL = "url";
	/** 是否由推送启动应用 */
	public static boolean isPush = false;
	/**
	 * 处理自定义推送消息，根据消息类型跳转到对应页面
	 * @param context
	 * */
	public static void processCustomMessage(Context context, Bundle aLBundle) {
		// Computed before the payload checks; it decides below whether the target screen opens
		// directly or through SplashActivity.
		boolean isAppRunning = isRunningApp(context, context.getPackageName());
		Bundle bundle = new Bundle();
		// Marks the bundle with "push" mapped to "push" so handlePushIntent accepts it when the
		// bundle reaches it.
		bundle.putString(push_key, push_key);
		if (aLBundle == null) {
			return;
		}
		// The SDK extra is a JSON string; if it is missing, processing ends without launching
		// anything.
		String sdkExtra = (String) aLBundle.get("cn.jpush.android.EXTRA");
		if (sdkExtra == null) {
			return;
		}
		try {
			int move = 0;
			JSONObject jsonObject = new JSONObject(sdkExtra);
			// Maps the payload type to a move code and bundle entries. For example,
			// {"type":"live","liveId":"42"} gives move 5000 and zbid "42", and type "h5" with url
			// u gives move 2000, url u and a fixed title. A missing required key makes getString
			// throw, which the catch below prints, so nothing is launched. An unknown type keeps
			// move 0.
			String type = jsonObject.getString(TYPE);
			if (ARTICLE.equals(type)) {
				String newsId = jsonObject.getString(NEWSID);
				bundle.putString("id", newsId);
				move = 1000;
				bundle.putInt(MOVETAG, move);
			} else if (H5.equals(type)) {
				String h5Url = jsonObject.getString(URL);
				bundle.putString("url", h5Url);
				bundle.putString("title", "推送");
				move = 2000;
				bundle.putInt(MOVETAG, move);
			} else if (SPECIAL.equals(type)) {
				String id = jsonObject.getString(NEWSID);
				move = 3000;
				bundle.putInt(MOVETAG, move);
				bundle.putString("id", id);
			} else if (FILE.equals(type)) {
				move = 4000;
				bundle.putInt(MOVETAG, move);
				jsonObject.getString(URL);
			} else if (LIVE.equals(type)) {
				String liveId = jsonObject.getString(LIVEID);
				move = 5000;
				bundle.putInt(MOVETAG, move);
				bundle.putString("zbid", liveId);
			}
			// FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an Activity.
			// When the app's task is not running, SplashActivity receives the same bundle and the
			// static isPush flag is set to true.
			switch (move) {
			case 1000:
				if (isAppRunning) {
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, SplashActivity.class);
					isPush = true;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			case 2000:
				if (isAppRunning) {
					Intent intent = new Intent(context,
							XinpiCommonWebviewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, SplashActivity.class);
					isPush = true;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			case 3000:
				if (isAppRunning) {
					Intent intent = new Intent(context,
							SpecialNewsListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, SplashActivity.class);
					isPush = true;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			case 5000:
				if (isAppRunning) {
					Intent intent = new Intent(context, SanBanLiveDetailActivity.class);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, SplashActivity.class);
					isPush = true;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过包名判断该应用程序是否在运行
	 * @param context
	 * @param packName
	 * @return 根据前后台状态返回
	 */
	public static boolean isRunningApp(Context context, String packName) {
		boolean result = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(200);
		for (ActivityManager.RunningTaskInfo rti : list) {
			if (rti.topActivity.getPackageName().equals(packName)) {
				result = (rti.baseActivity.getPackageName().equals(packName));
				if (result) {
					return true;
				}
			}
		}
		return result;
	}
}

/*
 * Stand-in for the JPush SDK (cn.jpush, not served by the registry; the real one keeps a native
 * push connection). It records the alias and tags the app sets. init() hands out a registration
 * id (made once, kept in the app's preferences) and broadcasts it with ACTION_REGISTRATION_ID, as
 * the SDK does on registering. Tests and runs deliver a push with deliverForTest, which sends
 * the same broadcast the SDK sends to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import cn.jpush.android.data.JPushCollectControl;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    /** Tags may hold letters, digits, '_', '@', '!', '#', '$', '&', '*', '+', '=', '.', '|' and CJK, up to 40 chars. */
    private static final Pattern VALID_TAG = Pattern.compile("^[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}$");

    private static boolean sDebugMode;
    private static boolean sSmartPush = true;
    private static boolean sGeofence = true;
    private static JPushCollectControl sCollectControl;
    private static MultiActionsNotificationBuilder sNotificationBuilder;
    private static String sAlias;
    private static Set<String> sTags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sTags = tags == null ? Collections.emptySet() : new LinkedHashSet<>(tags);
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && VALID_TAG.matcher(tag).matches()) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void setPushNotificationBuilder(Integer builderId, MultiActionsNotificationBuilder builder) {
        sNotificationBuilder = builder;
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        sSmartPush = enable;
    }

    public static void setGeofenceEnable(Context context, boolean enable) {
        sGeofence = enable;
    }

    public static void setCollectControl(Context context, JPushCollectControl control) {
        sCollectControl = control;
    }

    /** Test/run only: the alias last set, or null. */
    public static synchronized String getAliasForTest() {
        return sAlias;
    }

    /** Test/run only: the tags last set. */
    public static synchronized Set<String> getTagsForTest() {
        return Collections.unmodifiableSet(sTags);
    }

    /**
     * Test/run only: delivers a push to the app as the SDK does, a broadcast with the given
     * action (ACTION_MESSAGE_RECEIVED for a custom message, ACTION_NOTIFICATION_RECEIVED or
     * ACTION_NOTIFICATION_OPENED for a notification) limited to the app's package, carrying the
     * message text as EXTRA_MESSAGE (and EXTRA_ALERT) and the JSON payload as EXTRA_EXTRA.
     */
    public static void deliverForTest(Context context, String action, String message, String extraJson) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_ALERT, message);
        extras.putString(EXTRA_EXTRA, extraJson);
        extras.putString(EXTRA_MSG_ID, UUID.randomUUID().toString());
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

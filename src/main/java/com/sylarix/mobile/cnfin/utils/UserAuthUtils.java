/*
 * Stores the signed-in account in the private SharedPreferences file "user_info" and mirrors it in
 * the static user field, which is null while nobody is signed in or before the first load.
 * initUserInfo is the one place that turns stored values into that cache and into the User-Token
 * header on both HTTP clients; writeUserInfo and isUserLogin go through it. exitAccount wipes the
 * file, the headers, the cache and related in-memory state. Most single-field writers update both
 * the file and the loaded cache, while the plain getters always read the file. Input checks,
 * SHA-256 hex hashing and a logout dialog sit alongside.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.request.UserExitRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class UserAuthUtils {
    /**
     * Name of the preference file holding every key below; exitAccount clears the whole file, so
     * anything stored here is dropped on logout.
     */
    private static final String user_info__Preference_name = "user_info";
    private static final String access_token_key = "access_token";
    private static final String user_name_key = "user_name";
    private static final String created_at_key = "created_at";
    private static final String updated_at_key = "updated_at";
    private static final String mobile_key = "mobile";
    private static final String user_id_key = "user_id";
    private static final String avatar_key = "avatar";
    private static final String vip_key = "vip";
    private static final String register_from_key = "register_from";
    private static final String third_party_username_key = "third_party_uname";
    private static final String third_party_usid_key = "third_party_usid";
    private static final String third_party_platform_key = "third_party_platform";
    /**
     * In-memory copy of the stored account; null means signed out or not loaded yet.
     * getUserPartMobile and showExitDialog read it without loading it first.
     */
    public static User user;

    public static final int REGISTER_FROM_UNKNOWN  = 0;
    public static final int REGISTER_FROM_NORMAL  = 1;
    public static final int REGISTER_FROM_MOBILE  = 2;
    public static final int REGISTER_FROM_THIRD_PARTY = 3;
    public final static String key = "YOUR_SECRET_KEY";

    /**
     * Loads from preferences only while the cache is null, so after logout each call reads the
     * file again; true once both a token and a user name are stored.
     */
    public static boolean isUserLogin(Context context) {
        if (user == null) {
            initUserInfo(context);
        }
        return user != null;
    }

    /**
     * Writes only the preference; a loaded User keeps its old vip until initUserInfo runs again.
     * commit() writes synchronously, so an immediate read sees the new value.
     */
    public static void writeVip(Context context, String vip) {
        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        sp.edit()
                .putString(vip_key, vip)
                .commit();
    }

    public static String getVip(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(vip_key, "0");
    }


    /**
     * Updates the loaded cache first so readers of user see the new avatar without a reload.
     */
    public static void writeAvatar(Context context, String avatarUrl) {
        if (user != null) {
            user.setAvatar(avatarUrl);
        }
        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        sp.edit()
                .putString(avatar_key, avatarUrl)
                .commit();
    }

    public static String getAvatar(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(avatar_key, "");
    }

    /**
     * This and the getters below read the file on every call rather than the cached User, so they
     * work before isUserLogin has loaded anything.
     */
    public static String getUserName(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(user_name_key, "");
    }

    public static String getUserToken(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(access_token_key, "");
    }

    public static String getUserMobile(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(mobile_key, "");
    }

    public static String getUserUpdateTime(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(updated_at_key, "");
    }

    public static String getUserId(Context context) {
        return context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE).getString(user_id_key, "");
    }

    /**
     * Rebuilds the cache from preferences and keeps the User-Token header in step with it on both
     * GXAsyncHttpClient and ApiFactory.
     */
    public static void initUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        String token = sp.getString(access_token_key, "");
        String username = sp.getString(user_name_key, "");
        // Token and user name are both required; with either one missing, the header is removed
        // from both clients and the cache cleared, so a partly written record counts as signed
        // out.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(username)) {
            GXAsyncHttpClient.removeGlobalHeader("User-Token");
            ApiFactory.removeHeader("User-Token");
            user = null;
            return;
        }

        GXAsyncHttpClient.addGlobalHeader("User-Token", token);
        ApiFactory.addHeader("User-Token", token);


        String userUpdateTime = sp.getString(updated_at_key, "");
        String userMobile = sp.getString(mobile_key, "");
        String id = sp.getString(user_id_key, "");
        String avatar = sp.getString(avatar_key, "");
        String vip = sp.getString(vip_key, "");
        // Written with putInt by writeUserInfo, so it is read with getInt; a missing entry gives
        // 0, which is REGISTER_FROM_UNKNOWN.
        int registerFrom = sp.getInt(register_from_key, 0);
        String third_party_username =  sp.getString(third_party_username_key, "");
        String third_party_usid =  sp.getString(third_party_usid_key, "");
        String third_party_platform =  sp.getString(third_party_platform_key, "");




        user = new UserAuthUtils.User();
        user.setAccess_token(token);
        user.setUserName(username);
        user.setUpdated_at(userUpdateTime);
        user.setMobile(userMobile);
        user.setId(id);
        user.setAvatar(avatar);
        user.setVip(vip);
        user.setRegister_from(registerFrom);
        user.setThird_party_uname(third_party_username);
        user.setThird_party_usid(third_party_usid);
        user.setThird_party_platform(third_party_platform);

    }

    /**
     * Stores the whole record in one commit and then reloads through initUserInfo, so cache and
     * headers follow at once; an empty user_name or access_token ends in the signed-out state.
     */
    public static void writeUserInfo(Context context, String user_name, String access_token, String created_at,
                                     String updated_at, String mobile, String user_id, String avatar,
                                     String vip,int register_from, String third_party_username, String third_party_usid,
                                     String third_party_platform) {

        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        sp.edit()
                .putString(user_name_key, user_name)
                .putString(access_token_key, access_token)
                .putString(created_at_key, created_at)
                .putString(updated_at_key, updated_at)
                .putString(mobile_key, mobile)
                .putString(user_id_key, user_id)
                .putString(avatar_key, avatar)
                .putString(vip_key, vip)
                .putInt(register_from_key, register_from)
                .putString(third_party_username_key, third_party_username)
                .putString(third_party_usid_key, third_party_usid)
                .putString(third_party_platform_key, third_party_platform)
                .commit();
        initUserInfo(context);
    }

    public static void writeUserMobile(Context context, String mobile) {
        if (user != null)
            user.setMobile(mobile);
        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        sp.edit()
                .putString(mobile_key, mobile)
                .commit();
    }

    /**
     * An empty name stored here makes the next initUserInfo treat the account as signed out.
     */
    public static void writeUserName(Context context, String username) {
        if (user != null)
            user.setUserName(username);
        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        sp.edit()
                .putString(user_name_key, username)
                .commit();
    }

    /**
     * 判断是否是数字
     */
    public static boolean isPureNum(String str) {
        // Matches the whole string against one or more ASCII digits, so "" and "12a" give false.
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是邮箱
     */
    public static boolean isEmailRegist(String emailStr) {
        String emailParton = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(emailParton);
        Matcher matcher = pattern.matcher(emailStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the 32-byte SHA-256 digest of the string's bytes in the platform default charset,
     * UTF-8 on Android.
     */
    public static byte[] getHash(String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        return digest.digest(password.getBytes());
    }

    public static String sha256(String strForEncrypt) {
        byte[] data = getHash(strForEncrypt);
        // BigInteger(1, data) reads the bytes as a positive number and the width 64 (32 bytes
        // times two) pads leading zeros, so a digest starting with a 0x00 byte still yields 64 hex
        // characters, lowercased at the end.
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data)).toLowerCase();
    }

    /**
     * 验证手机号是否符合规则
     */
    public static boolean isPhoneNo(String mobiles) {
        // Accepts exactly 11 digits starting with 1, such as "12345678901"; spaces, a plus sign or
        // a country prefix make it fail.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * 验证验证码是否符合规则
     */
    public static boolean isValidCode(String validCode) {
        // Only null and length over six are rejected, so an empty string or one with letters
        // passes.
        if (validCode == null || validCode.length() > 6) {
            return false;
        }
        return true;
    }

    public static void showExitDialog(final GXBaseRequestActivity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(activity.getString(R.string.setting_exit_tips))
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is read from the cache before exitAccount sets user to null,
                        // so this line must stay ahead of exitAccount; a signed-in user is
                        // required when the dialog is confirmed.
                        Request request = UserExitRequest.getUserExit(UserAuthUtils.user.getAccess_token());
                        activity.sendRequest(request);
                        // Local sign-out follows right after the request is handed to sendRequest,
                        // without waiting for its result, and then the activity closes.
                        exitAccount(activity);
                        activity.finish();
                    }
                })
                .setNegativeButton("否", null);
        dialog.create().show();
    }

    /**
     * Clears every key in the file, not only the token, so vip and avatar reset too; then drops
     * the header from both clients, nulls the cache, empties the collected ids and posts a
     * login-state event for subscribers.
     */
    public static void exitAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(user_info__Preference_name, Context.MODE_PRIVATE);
        sp.edit()
                .clear()
                .commit();

        GXAsyncHttpClient.removeGlobalHeader("User-Token");
        ApiFactory.removeHeader("User-Token");
        user = null;
        UserCollectedUtils.clearCollectIds();
        PublicNumUtil.cleanRead(context);
        EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_LOGIN_STATE_CHANGE));
    }

    /**
     * Reads only the cache, so it returns "" while user is null even if a record is stored;
     * "12345678901" becomes "123****8901" (characters 0 to 2 and 7 to 10), and any other length
     * comes back unmasked.
     */
    public static String getUserPartMobile() {
        String mobile = user != null ? user.getMobile() : "";
        if (TextUtils.isEmpty(mobile))
            return "";
        if (mobile.length() != 11)
            return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
    }


    /**
     * Holder for the stored account fields, filled by initUserInfo and patched by the single-field
     * writers; it has no field for created_at, which is stored but never loaded.
     */
    public static class User {
        private String avatar;
        private String userName;
        private String access_token;
        private String updated_at;
        private String mobile;
        private String id;
        private String vip;
        private int register_from;
        private String third_party_uname;
        private String third_party_usid;
        private String third_party_platform;

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getRegister_from() {
            return register_from;
        }

        public void setRegister_from(int register_from) {
            this.register_from = register_from;
        }

        public String getThird_party_uname() {
            return third_party_uname;
        }

        public void setThird_party_uname(String third_party_uname) {
            this.third_party_uname = third_party_uname;
        }

        public String getThird_party_usid() {
            return third_party_usid;
        }

        public void setThird_party_usid(String third_party_usid) {
            this.third_party_usid = third_party_usid;
        }

        public String getThird_party_platform() {
            return third_party_platform;
        }

        public void setThird_party_platform(String third_party_platform) {
            this.third_party_platform = third_party_platform;
        }
    }


}

package com.sylarix.mobile.cnfin.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarix.mobile.alivc.lib.app.VodPlayerFragment;
import com.sylarix.mobile.cnfin.live.model.PlayRecord;

import org.litepal.LitePal;

/**
 * 直播相关设置与回放播放记录。
 * The play records live in the PlayRecord table (one row per zbid); the on/off switch is kept in
 * the same preferences file as PlaybackManager's setting.
 */
public class LiveUtils {

    private static final String PREF_NAME = "cnfin_pref";
    private static final String K_SAVE_PLAY_RECORD = "SaveLivePlayRecord";

    /**
     * The player fragment's tag in the live detail page.
     */
    private static final String TAG_PLAYER_FRAGMENT = "VodPlayerFragment";

    /**
     * 是否保存回放的播放记录，默认不保存
     */
    public static boolean isSavePlayRecord(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(K_SAVE_PLAY_RECORD, false);
    }

    public static void setIsSavePlayRecord(Context context, boolean isSave) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(K_SAVE_PLAY_RECORD, isSave).apply();
    }

    /**
     * 读取回放的播放记录
     *
     * @return {position, duration}; {0, 0} when saving is off or nothing is stored for zbid, which
     * makes the player start from the beginning.
     */
    public static int[] readPlayRecord(Context context, String zbid, boolean isSavePlayRecord) {
        int[] record = new int[2];
        if (!isSavePlayRecord || TextUtils.isEmpty(zbid)) {
            return record;
        }
        PlayRecord playRecord = LitePal.select()
                .where("zbid = ?", zbid)
                .findFirst(PlayRecord.class);
        if (playRecord != null) {
            record[0] = playRecord.position;
            record[1] = playRecord.duration;
        }
        return record;
    }

    /**
     * 保存回放的播放记录
     * Reads the current position from the page's player fragment (tag "VodPlayerFragment"), so
     * context must be the FragmentActivity that hosts it. Nothing is written when saving is off,
     * when there is no player, or when the player has no record to give (a live stream, or a
     * position of 0).
     */
    public static void savePlayRecord(Context context, String zbid, boolean isSavePlayRecord) {
        if (!isSavePlayRecord || TextUtils.isEmpty(zbid) || !(context instanceof FragmentActivity)) {
            return;
        }
        Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager()
                .findFragmentByTag(TAG_PLAYER_FRAGMENT);
        if (!(fragment instanceof VodPlayerFragment)) {
            return;
        }
        int[] record = ((VodPlayerFragment) fragment).getPlayRecord();
        if (record == null) {
            return;
        }
        PlayRecord playRecord = new PlayRecord();
        playRecord.zbid = zbid;
        playRecord.position = record[0];
        playRecord.duration = record[1];
        // PlayRecord matches on zbid, so an existing row for this live is updated in place.
        playRecord.saveOrUpdate();
    }
}

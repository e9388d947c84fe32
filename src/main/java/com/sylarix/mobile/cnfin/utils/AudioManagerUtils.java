/*
 * Holds one lazily fetched AudioManager shared by every method, plus a single focus listener.
 * requestAudioFocus asks for lasting focus on the music stream, and a permanent focus loss makes
 * the listener release the SoundPlayer. abandonAudioFocus returns focus and clears the cached
 * manager, so the next call fetches it again.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.media.AudioManager;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.GXApplication;

public class AudioManagerUtils {
    private static AudioManager mAudioMgr;

    /**
     * Transient losses, including ducking, are ignored; only AUDIOFOCUS_LOSS releases the player.
     */
    private static AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                SoundPlayer.getInstance().release();
            }
        }
    };

    public static void requestAudioFocus() {
        if (mAudioMgr == null) {
            mAudioMgr = (AudioManager) GXApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioMgr != null) {
            int result = mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // A refused request is only logged; the caller is not told and goes on as if focus
            // were held.
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                L.d("AudioManager", "request audio focus fail. " + result);
            }
        }
    }

    public static void abandonAudioFocus() {
        if (mAudioMgr != null) {
            L.d("AudioManager", "Abandon audio focus");
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
            // Cleared so the next request or volume query fetches the service again.
            mAudioMgr = null;
        }
    }

    public static int getStreamVolume(int type) {
        if (mAudioMgr == null) {
            mAudioMgr = (AudioManager) GXApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        return mAudioMgr.getStreamVolume(type);
    }

    /**
     * Low means at or below 20% of the music stream's maximum; with a max of 15 the threshold is
     * 3.0, so volume 3 counts as low and 4 does not.
     */
    public static boolean isLowVolume(){
        if (mAudioMgr == null) {
            mAudioMgr = (AudioManager) GXApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        int streamVolume = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return streamVolume <= streamMaxVolume * 0.2f;
    }
}

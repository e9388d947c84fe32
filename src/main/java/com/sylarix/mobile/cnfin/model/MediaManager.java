/*
 * Plays one sound at a time through a single static MediaPlayer shared by every caller in the
 * process. playSound creates or resets it, pause and resume toggle it through the isPause flag,
 * and release frees it so the next playSound builds a new one.
 */
package com.sylarix.mobile.cnfin.model;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class MediaManager {

	private static MediaPlayer mPlayer;
	private static boolean isPause;

	public static void playSound(String filePathString, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (TextUtils.isEmpty(filePathString)) {
			return;
		}
		
		// A new player gets an error listener that resets it; an existing player is reset so that
		// setDataSource can be called again.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                	mPlayer.reset();
                    return false;
                }
            });
        } else {
			mPlayer.reset();
		}
		
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(onCompletionListener);
			mPlayer.setDataSource(filePathString);
			// prepare is synchronous and blocks the calling thread until the source is ready. Any
			// failure is printed and swallowed, leaving nothing playing.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		// isPause is set only when pause actually stopped playback, so resume does not start a
		// player that was never paused.
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

}

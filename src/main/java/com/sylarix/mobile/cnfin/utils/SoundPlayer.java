/*
 * Wraps one lazily created MediaPlayer in a process-wide singleton to play audio from a path, with
 * pause, resume, stop and release. play and getDuration both reuse that same player, so a duration
 * query interrupts any playback. release and getDuration drop the player, and the next call
 * creates a new one. Callers learn about start, completion and errors through PlayListener.
 */
package com.sylarix.mobile.cnfin.utils;

import android.media.MediaPlayer;

public class SoundPlayer {
    //MediaPlayer对象
    private MediaPlayer mMediaPlayer;
    /**
     * Set only by a successful pause(); resume() restarts playback only when it is set, and clears
     * it whenever a player exists.
     */
    private boolean isPause;
    private volatile static SoundPlayer instance;

    private SoundPlayer() {

    }

    /**
     * 单例
     */
    public static SoundPlayer getInstance() {
        // Double-checked locking on the volatile field: later callers skip the lock, and the inner
        // check stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 播放音频
     *
     * @param voicePath    音频地址
     * @param playListener 音频播放状态监听
     */
    public void play(final String voicePath, final PlayListener playListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // reset() returns the player to its idle state, so a new data source can be set even
            // after earlier playback or an error.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(voicePath);
            // prepare() is synchronous, so this call blocks until the source is ready. Any failure
            // here or above reaches onError instead of onStart.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            if (playListener != null) {
                playListener.onStart();
            }
            // The completion listener is replaced on every play call, so only the latest caller's
            // listener hears onComplete.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playListener != null) {
                        playListener.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            if (playListener != null) {
                playListener.onError();
            }
        }
    }

    //播放状态监听
    public interface PlayListener {
        void onStart();

        void onComplete();

        void onError();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying() can throw IllegalStateException in some player states; that case
                // reads as not playing.
                return mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;

    }


    /**
     * 暂停
     */
    public void pause() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    isPause = true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mMediaPlayer != null) {
            try {
                if (isPause) {
                    mMediaPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so a failed start does not leave a stale paused flag behind.
                isPause = false;
            }
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 释放资源
     */
    public void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // Released even if stop() threw. Nulling the field makes the next play or
                // getDuration build a fresh player.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * 获取音频时长
     *
     * @param voicePath 音频地址
     * @return 时长，失败时为-1
     */
    public int getDuration(String voicePath) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(voicePath);
            mMediaPlayer.prepare();
            // Duration in milliseconds. The finally block below still releases the shared player
            // before the value reaches the caller.
            return mMediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return -1;
    }


}

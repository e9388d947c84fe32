/*
 * Process-wide singleton that decides whether background playback may run and persists that choice
 * in SharedPreferences. startPlayback starts PlaybackService and registers one PlaybackReceiver on
 * the application context for the notification's play and pause broadcasts, which it forwards to
 * the caller's OnPlaybackListener. stopPlayback clears the listener, unregisters the receiver and
 * stops the service. mIsServiceRunning ties the two together, so repeated starts or stops do no
 * double work.
 */
package com.sylarix.mobile.alivc.lib.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

/**
 * 管理对当前直播的“播放管理”。
 * 1. 当直播播放界面没有显示时，隐藏后台播放。
 * 2. 暂停、开始播放。
 * 3. 是否允许退出播放界面时开启后台播放。
 */
public class PlaybackManager {
    
    boolean mEnablePlayback = false;
    /**
     * Set only from PlaybackService.start's result, so the receiver is registered only when this
     * becomes true.
     */
    boolean mIsServiceRunning = false;
    
    PlaybackReceiver mReceiver;
    IntentFilter mIntentFilter;

    /**
     * 初始化时，读取是否允许后台播放。
     * @param context
     */
    private PlaybackManager(Context context) {
        // Read once here; later changes go through setEnablePlayback.
        mEnablePlayback = readIsEnablePlaybackFromCache(context);
        mReceiver = new PlaybackReceiver();
        mIntentFilter = new IntentFilter();
        // The filter lists only the two actions the notification button sends.
        mIntentFilter.addAction(PlaybackService.Receiver.ACTION_PLAY);
        mIntentFilter.addAction(PlaybackService.Receiver.ACTION_PAUSE);
    }

    public boolean isEnablePlayback() {
        return mEnablePlayback;
    }

    public void setEnablePlayback(Context context, boolean enablePlayback) {
        this.mEnablePlayback = enablePlayback;
        saveEnablePlaybackToCache(context, enablePlayback);
    }

    public boolean isServiceRunning() {
        return mIsServiceRunning;
    }

    /**
     * 开启，开始播放。
     * @param activity
     * @param title     标题。
     * @param isPlaying 是否开始播放。
     */
    public boolean startPlayback(Activity activity, String title, boolean isPlaying, OnPlaybackListener listener) {
        if (!mEnablePlayback || activity == null) {
            return false;
        }
        // A call made while already running changes nothing, so the first listener stays in place
        // and true is returned.
        if (!mIsServiceRunning) {
            mIsServiceRunning = PlaybackService.start(activity, title, isPlaying);
            if (mIsServiceRunning) {
                mReceiver.setOnPlaybackListener(listener);
                // Registered on the application context, matching the unregister in stopPlayback,
                // so the receiver outlives the calling activity.
                activity.getApplicationContext().registerReceiver(mReceiver, mIntentFilter);
            }
        }

        return mIsServiceRunning;
    }
    
    /**
     * 关闭。停止后台播放。
     * @param context
     */
    public void stopPlayback(Context context) {
        if (mIsServiceRunning) {
            try {
                mReceiver.setOnPlaybackListener(null);
                context.getApplicationContext().unregisterReceiver(mReceiver);// 停止播放服务时，注销广播
                PlaybackService.stop(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        mIsServiceRunning = false;
    }

    private static volatile PlaybackManager sPlaybackManager = null;
    public static PlaybackManager getInstance(Context context) {
        if (sPlaybackManager == null) {
            synchronized (PlaybackManager.class) {
                if (sPlaybackManager == null) {
                    // Only the first caller's context is used; later ones are ignored.
                    sPlaybackManager = new PlaybackManager(context);
                }
            }
        }
        return sPlaybackManager;
    }

    /**
     * 保存设置到缓存。
     * @param context
     * @param enablePlayback
     */
    public static void saveEnablePlaybackToCache(Context context, boolean enablePlayback) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cnfin_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putBoolean("SaveLivePlayback", enablePlayback).apply();
    }
    public static boolean readIsEnablePlaybackFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cnfin_pref", Context.MODE_PRIVATE);
        // Defaults to false, so background playback stays off until enabled.
        return sharedPreferences.getBoolean("SaveLivePlayback", false);
    }

    public interface OnPlaybackListener {
        void onPlayback(boolean isPlay);
    }
    
    public static class PlaybackReceiver extends PlaybackService.Receiver {
        OnPlaybackListener mListener;
        
        public void setOnPlaybackListener(OnPlaybackListener listener) {
            mListener = listener;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            OnPlaybackListener listener = mListener;
            if (listener != null) {
                // True for ACTION_PLAY and false for any other action, which with this filter
                // means ACTION_PAUSE.
                listener.onPlayback(PlaybackService.Receiver.ACTION_PLAY.equals(intent.getAction()));
            }
        }
    }

}

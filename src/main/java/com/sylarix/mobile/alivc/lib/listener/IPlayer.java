/*
 * Declares the playback contract that IPlayerController receives through setPlayer. It covers
 * state queries, the start, pause, replay and snapshot commands, speed and volume as getter and
 * setter pairs, seeking alongside canSeek, and int readings of the current, buffered and total
 * position. It holds no state of its own; every value comes from whichever implementation is
 * supplied.
 */
package com.sylarix.mobile.alivc.lib.listener;

/**
 * 我们自己的播放器接口，用于为外部提供的播放控制器。（而不是使用阿里直播播放控制器）。
 */
public interface IPlayer {
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 播放器状态
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 是否播放中。
     * @return
     */
    boolean isPlaying();
    
    /**
     * 获取播放器状态。
     * @return
     */
    int getPlayerState();
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 播放控制
    ////////////////////////////////////////////////////////////////////////////////////////////////
    void start();
    
    void pause();
    
    void replay();
    
    void snapshot();
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 相关参数
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取/设置 播放速度。
     * @return
     */
    float getSpeed();
    /**
     * Paired with getSpeed; the contract puts no range on the value.
     */
    void setSpeed(float speed);

    /**
     * 获取/设置 播放音量。
     * @return
     */
    float getVolume();
    void setVolume(float v);

    /**
     * 是否可以拖动。
     * @return
     */
    boolean canSeek();
    /**
     * 拖动到指定时间。
     * @param pos
     */
    void seekTo(int pos);

    /**
     * 获取当前时间。
     * @return
     */
    int getCurrentPosition();

    /**
     * 获取直播已缓冲的时间
     * @return
     */
    int getBufferingPosition();

    /**
     * 直播时长。
     * @return
     */
    int getDuration();
}

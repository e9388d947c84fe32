package com.sylarix.mobile.alivc.lib.listener;

/**
 * fromUser separates drag or seek updates from ordinary playback progress ticks.
 */
public interface OnPositionChangeListener {
    /**
     *
     * @param position  当前播放时间, ms
     * @param duration  视频总时间, ms
     * @param fromUser  是否由用户操作触发
     */
    void onPositionChange(int position, int duration, boolean fromUser);
}

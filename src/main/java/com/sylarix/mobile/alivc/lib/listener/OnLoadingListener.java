/*
 * Reports a buffering cycle in three steps: start, repeated percentage updates, then end at 100
 * percent.
 */
package com.sylarix.mobile.alivc.lib.listener;

public interface OnLoadingListener {
    /**
     * 当点击播放按钮，需要buffer加载前被调用。
     */
    void onLoadStart();

    /**
     * 当加载进度变化(等待时间百分比，一直在变化)。
     * @param percent
     */
    void onLoadProgress(int percent);

    /**
     * 当加载进度完成(等待的时间百分比为100%)。
     */
    void onLoadEnd();
}

/*
 * Single callback for the moment autoplay actually begins.
 */
package com.sylarix.mobile.alivc.lib.listener;

public interface OnAutoPlayListener {
    /**
     * 当播放真正开始时被调用。(可能显示没开始播放后的封面图)。
     */
    void onAutoPlayStarted();
}

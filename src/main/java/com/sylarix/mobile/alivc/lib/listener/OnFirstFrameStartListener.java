/*
 * Single no-argument callback fired when the player reaches its first frame.
 */
package com.sylarix.mobile.alivc.lib.listener;

public interface OnFirstFrameStartListener {

    /**
     * 播放器加载到第一帧回调。
     */
    void onFirstFrameStart();
}

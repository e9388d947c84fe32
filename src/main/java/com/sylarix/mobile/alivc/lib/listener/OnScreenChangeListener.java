package com.sylarix.mobile.alivc.lib.listener;

/**
 * The flag is the new state, so true means entering full screen.
 */
public interface OnScreenChangeListener {
    /**
     * 发送MV切换全屏事件。开启/关闭事件。
     * @param isScreenChange  是否全屏
     */
    void onScreenChange(boolean isScreenChange);
}

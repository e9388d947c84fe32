package com.sylarix.mobile.alivc.lib.listener;

/**
 * The target speed arrives only as a label, while the source comes as both label and value.
 */
public interface OnSpeedChangeListener {
    
    /**
     * 播放速度改变。
     * @param labelFrom
     * @param speedFrom
     * @param labelTo
     */
    void onSpeedChanged(String labelFrom, float speedFrom, String labelTo);
}

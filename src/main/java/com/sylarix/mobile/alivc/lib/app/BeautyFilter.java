package com.sylarix.mobile.alivc.lib.app;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

/**
 * 推流美颜滤镜: the custom filter handed to the pusher; the pusher switches it on and off with the beauty setting.
 */
public class BeautyFilter implements AlivcLivePushCustomFilter {

    private volatile boolean mBeautyOn;

    @Override
    public void customFilterSwitch(boolean on) {
        mBeautyOn = on;
    }
}

package com.sylarix.mobile.alivc.lib.listener;

import com.sylarix.mobile.alivc.lib.controller.LivePushController;

/**
 * These are push-side controls for the live controller UI. The camera is chosen by boolean, while
 * getInitCameraId reports it as an int.
 */
public interface IPusher {

    /**
     * 切换摄像头。
     * @param isFront 前置：true，后置：false 。
     */
    void switchCamera(boolean isFront);
    /**
     * Flash takes only on or off, with no camera argument.
     */
    void setFlash(boolean isFlash);

    /**
     * 得到当前的 清晰度（质量）。
     * @return
     */
    int getInitQualityMode();
    /**
     * 得到初始化指定的摄像头。
     * @return
     */
    int getInitCameraId();



    /**
     * Start and stop take no address, so the push URL must already be known to the implementation.
     */
    void startPush();
    void stopPush();

    /**
     * 美颜。
     * @param isBeauty
     */
    void showBeautySetDialog(boolean isBeauty, LivePushController.BeautyListener listener);

    /**
     * 清晰度设置。
     * @param qualityMode
     * @param listener
     */
    void showQualitySetDialog(int qualityMode, LivePushController.QualityListener listener);

    void exit();//退出
}

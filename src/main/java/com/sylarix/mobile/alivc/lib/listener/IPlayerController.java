package com.sylarix.mobile.alivc.lib.listener;

import com.aliyun.player.nativeclass.MediaInfo;

/**
 * 播放UI控制器联动使用的对象。
 */
public interface IPlayerController {
    
    /**
     * 显示控制栏。
     */
    void show();

    /**
     * 显示控制栏。
     * @param timeout   多少毫秒后隐藏控制栏 <=0：不自动隐藏。
     */
    void show(int timeout);

    /**
     * 隐藏控制栏。
     */
    void hide();

    /**
     * 切换控制栏的显示/隐藏。
     */
    void toggleShow();
    
    /**
     * 设置控制栏是否可用。
     * @param enabled
     */
    void setEnabled(boolean enabled);
    
    /**
     * 设置播放器。
     * @param player
     */
    void setPlayer(IPlayer player);

    /**
     * 设置分享点击回调接口, 页面触发分享点击按钮回调接口。这里进行具体的分享操作。
     * @param listener
     */
    void setOnShareListener(OnShareListener listener);

    /**
     * 发送MV切换全屏事件回调接口。
     * @param listener
     */
    void setOnScreenChangeListener(OnScreenChangeListener listener);

    /**
     * 设置用户事件回调接口。
     * @param listener
     */
    void setOnUserEventListener(OnUserEventListener listener);

    /**
     * 发送直播标题
     */
    void setTitle(String title);

    /**
     * 通知控制栏开始加载
     */
    void onLoadStart();

    /**
     * 通知控制栏载入完成
     */
    void onLoadEnd();

    /**
     * 通知播放器已经播放完成
     */
    void onCompletion();

    /**
     * 播放器加载到第一帧并完成播放
     */
    void onFirstFrameStart(MediaInfo mediaInfo);
}

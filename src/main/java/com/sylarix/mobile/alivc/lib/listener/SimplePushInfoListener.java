/*
 * Every AlivcLivePushInfoListener callback returns without action, from preview start and stop
 * through push start, pause, resume, restart and stop to dropped frames and bitrate or frame-rate
 * changes.
 */
package com.sylarix.mobile.alivc.lib.listener;

import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePusher;

/**
 * 推流信息回调的空实现，使用时按需重写。
 */
public class SimplePushInfoListener implements AlivcLivePushInfoListener {
    
    
    /**
     * Nothing acts on preview readiness here, so a subclass that starts pushing at this point must
     * override it.
     */
    @Override
    public void onPreviewStarted(AlivcLivePusher pusher) {
        // 预览就绪，摄像头准备完毕可以开始推流
        
    }

    @Override
    public void onPreviewStoped(AlivcLivePusher pusher) {
        // 预览被停止
        
    }

    @Override
    public void onFirstFramePreviewed(AlivcLivePusher pusher) {
        // 预览显示的第一帧画面
        
    }

    @Override
    public void onPushStarted(AlivcLivePusher pusher) {
        //与流媒体服务器连接成功
        
    }

    @Override
    public void onPushPauesed(AlivcLivePusher pusher) {
        // 暂停推流
        
    }

    @Override
    public void onPushResumed(AlivcLivePusher pusher) {
        // 恢复推流
        
    }

    @Override
    public void onPushRestarted(AlivcLivePusher pusher) {
        // 重启推流
        
    }

    @Override
    public void onPushStoped(AlivcLivePusher pusher) {
        // 推流停止
        
    }

    @Override
    public void onFirstAVFramePushed(AlivcLivePusher pusher) {
        // 首个音视频帧推送完毕
        
    }

    /**
     * Both frame counts are ignored here; only an override sees them.
     */
    @Override
    public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAfter) {
        // 发生丢帧情况
        
    }

    /**
     * Current and target bitrate go unused; a subclass that reads them must override this method.
     */
    @Override
    public void onAdjustBitRate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
        // 调整码率
    
    }

    /**
     * Same for frame rate: both values are dropped unless overridden.
     */
    @Override
    public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
        // 调整帧率
        
    }
}

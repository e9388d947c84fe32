/*
 * Gives empty bodies to all AlivcLivePushNetworkListener callbacks, covering poor and recovered
 * network, reconnect start, failure and success, connection loss, send timeouts and packet loss. A
 * subclass overrides just the ones it handles.
 */
package com.sylarix.mobile.alivc.lib.listener;

import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;

/**
 *
 * 推流过程中网络相关信息的告知接口。
 *
 */
public class SimplePushNetworkListener implements AlivcLivePushNetworkListener {

    @Override
    public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
        // 网络状态差

    }

    @Override
    public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
        // 网络状态差恢复

    }

    @Override
    public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
        // 触发重连开始
        
    }

    @Override
    public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
        // 触发重连失败

    }

    @Override
    public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
        // 重连成功

    }

    @Override
    public void onConnectFail(AlivcLivePusher alivcLivePusher) {
        // 首次连接服务器的时候失败调用此回调

    }

    @Override
    public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
        // 推流连接断开

    }

    @Override
    public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
        // 发送数据超时

    }

    @Override
    public void onSendMessage(AlivcLivePusher alivcLivePusher) {
        // 发送消息

    }

    /**
     * The only callback here that returns a value; it returns null and fetches nothing, so
     * supplying a fresh push URL after authentication expiry needs an override.
     */
    @Override
    public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
        // 推流地址鉴权过期，返回重新获取的推流url
        return null;
    }

    @Override
    public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
        // 发生丢包

    }
}

/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): network callbacks. */
package com.alivc.live.pusher;

public interface AlivcLivePushNetworkListener {
    void onNetworkPoor(AlivcLivePusher pusher);

    void onNetworkRecovery(AlivcLivePusher pusher);

    void onReconnectStart(AlivcLivePusher pusher);

    void onReconnectFail(AlivcLivePusher pusher);

    void onReconnectSucceed(AlivcLivePusher pusher);

    void onConnectFail(AlivcLivePusher pusher);

    void onConnectionLost(AlivcLivePusher pusher);

    void onSendDataTimeout(AlivcLivePusher pusher);

    void onSendMessage(AlivcLivePusher pusher);

    /** Returns a freshly signed push url, or null to keep the current one. */
    String onPushURLAuthenticationOverdue(AlivcLivePusher pusher);

    void onPacketsLost(AlivcLivePusher pusher);
}

/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): preview/push state callbacks (names as in the SDK, "Pauesed"/"Stoped" included). */
package com.alivc.live.pusher;

public interface AlivcLivePushInfoListener {
    void onPreviewStarted(AlivcLivePusher pusher);

    void onPreviewStoped(AlivcLivePusher pusher);

    void onFirstFramePreviewed(AlivcLivePusher pusher);

    void onPushStarted(AlivcLivePusher pusher);

    void onPushPauesed(AlivcLivePusher pusher);

    void onPushResumed(AlivcLivePusher pusher);

    void onPushRestarted(AlivcLivePusher pusher);

    void onPushStoped(AlivcLivePusher pusher);

    void onFirstAVFramePushed(AlivcLivePusher pusher);

    void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft);

    void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr);

    void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps);
}

/*
 * Stand-in for the Aliyun live pusher SDK (not served by the registry): the custom video filter
 * (third-party beauty) hook that AlivcLivePusher.setCustomFilter takes. The SDK keeps it in this
 * package, not in com.alivc.live.pusher.
 */
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    /** Called once when preview starts, on the render thread, to set up the filter. */
    void customFilterCreate();

    /** Beauty parameters, each 0..1. */
    void customFilterUpdateParam(float skinSmooth, float whiten, float wholeFacePink, float thinFace,
                                 float cheekPink, float shortenFace, float bigEye);

    /** Beauty switched on or off. */
    void customFilterSwitch(boolean on);

    /** Processes one camera texture and returns the texture to push. */
    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    /** Called when the pusher is destroyed. */
    void customFilterDestroy();
}

/*
 * Stand-in for the Aliyun live pusher SDK (not served by the registry): the custom video filter
 * (third-party beauty) hook that AlivcLivePusher.setCustomFilter takes. The SDK keeps it in this
 * package, not in com.alivc.live.pusher.
 */
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    /** Beauty switched on or off. */
    void customFilterSwitch(boolean on);
}

/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): preview surface states. */
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, RECREATED, DESTROYED
}

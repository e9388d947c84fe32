/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): preview orientation. */
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_LANDSCAPE_HOME_RIGHT
}

/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): beauty level. */
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Normal
}

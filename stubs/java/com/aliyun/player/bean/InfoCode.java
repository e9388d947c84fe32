/* Stand-in for the Aliyun player SDK (com.aliyun.player, not served by the registry): info event codes. */
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart,
    BufferedPosition,
    CurrentPosition
}

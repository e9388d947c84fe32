/* Stand-in for the Aliyun player SDK (com.aliyun.player, not served by the registry): media description handed out once a source is prepared; the project reads nothing from it. */
package com.aliyun.player.nativeclass;

public class MediaInfo {
}

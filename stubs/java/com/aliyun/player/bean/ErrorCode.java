/* Stand-in for the Aliyun player SDK (com.aliyun.player, not served by the registry): player error codes. */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_GENERAL_EIO,
    ERROR_LOADING_TIMEOUT,
    ERROR_NETWORK_HTTP_404,
    ERROR_NETWORK_HTTP_RANGE,
    /** The stand-in player reports this for a source with no url. */
    ERROR_DATASOURCE_EMPTY
}

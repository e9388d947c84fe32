/* Stand-in for the Aliyun player SDK (com.aliyun.player, not served by the registry): per-player network and buffer settings. */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Network timeout, ms. */
    public int mNetworkTimeout = 15000;
    /** Largest buffer, ms. */
    public int mMaxBufferDuration = 50000;
    public int mNetworkRetryCount = 2;
    public String mReferrer;
}

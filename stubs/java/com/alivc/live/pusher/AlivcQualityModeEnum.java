/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): push quality mode. */
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST(0),
    QM_FLUENCY_FIRST(1);

    private final int mQualityMode;

    AlivcQualityModeEnum(int qualityMode) {
        mQualityMode = qualityMode;
    }

    public int getQualityMode() {
        return mQualityMode;
    }
}

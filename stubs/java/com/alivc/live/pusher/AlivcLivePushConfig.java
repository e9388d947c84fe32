/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): push settings read by AlivcLivePusher.init. */
package com.alivc.live.pusher;

import java.util.ArrayList;
import java.util.List;

public class AlivcLivePushConfig {

    AlivcLivePushCameraTypeEnum mCameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    AlivcQualityModeEnum mQualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
    boolean mBeautyOn = true;
    AlivcBeautyLevelEnum mBeautyLevel = AlivcBeautyLevelEnum.BEAUTY_Normal;
    AlivcPreviewOrientationEnum mPreviewOrientation;
    String mPausePushImage;
    String mNetworkPoorPushImage;
    /** Watermarks in the order added: path, x, y and width, the last three as fractions of the frame. */
    final List<Object[]> mWaterMarks = new ArrayList<>();

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        mCameraType = cameraType;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        mQualityMode = qualityMode;
    }

    public void setBeautyOn(boolean beautyOn) {
        mBeautyOn = beautyOn;
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum beautyLevel) {
        mBeautyLevel = beautyLevel;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        mPreviewOrientation = orientation;
    }

    public void setPausePushImage(String path) {
        mPausePushImage = path;
    }

    public void setNetworkPoorPushImage(String path) {
        mNetworkPoorPushImage = path;
    }

    public void addWaterMark(String path, float x, float y, float width) {
        mWaterMarks.add(new Object[]{path, x, y, width});
    }
}

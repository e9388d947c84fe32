/* Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry): camera choice. */
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK(0),
    CAMERA_TYPE_FRONT(1);

    private final int mCameraId;

    AlivcLivePushCameraTypeEnum(int cameraId) {
        mCameraId = cameraId;
    }

    /** Same numbering as android.hardware.Camera.CameraInfo: back 0, front 1. */
    public int getCameraId() {
        return mCameraId;
    }
}

/*
 * Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher, not served by the registry; the
 * real one drives the camera and an RTMP encoder through native code). This one keeps the
 * pusher's state machine and settings and reports every step to the listeners on the main
 * thread, so the calling screen runs as with a camera: preview started, push started, paused,
 * resumed, stopped. No frame is captured or sent. A push or reconnect with no active network is
 * reported as onConnectFail / onReconnectFail. It passes the beauty switch on to the custom filter
 * (customFilterSwitch) when preview starts and on setBeautyOn.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {

    /**
     * This stub reports a fixed maximum zoom of 10 through getMaxZoom, and setZoom clamps to
     * 0..10, whereas the SDK takes the limit from the open camera.
     */
    private static final int MAX_ZOOM = 10;

    private enum State { IDLE, INIT, PREVIEWED, PUSHED, PAUSED }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private State mState = State.IDLE;
    /** The state pause() left, restored by resume(). */
    private State mStateBeforePause;
    private Context mContext;
    private AlivcLivePushConfig mConfig;
    private SurfaceView mPreviewView;
    private String mPushUrl;

    private int mCameraId;
    private boolean mFlash;
    private int mZoom;
    private boolean mMute;
    private boolean mPreviewMirror;
    private boolean mPushMirror;

    private AlivcLivePushCustomFilter mCustomFilter;
    /**
     * Stored only: this stub never calls onSystemError or onSDKError, so a screen sees none of the
     * errors the SDK raises through this listener.
     */
    private AlivcLivePushErrorListener mErrorListener;
    private AlivcLivePushInfoListener mInfoListener;
    /**
     * Of this listener's callbacks the stub only calls onConnectFail, onReconnectStart,
     * onReconnectSucceed and onReconnectFail; the SDK also reports poor network, lost connections
     * and an expired push url through it.
     */
    private AlivcLivePushNetworkListener mNetworkListener;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("Invalid parameter, context or config is null.");
        }
        if (mState != State.IDLE) {
            throw new IllegalStateException("Call init in state " + mState);
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config;
        mCameraId = config.mCameraType.getCameraId();
        mState = State.INIT;
    }

    public void startPreviewAysnc(SurfaceView previewView) {
        if (previewView == null) {
            throw new IllegalArgumentException("Invalid parameter, previewView is null.");
        }
        if (mState != State.INIT) {
            throw new IllegalStateException("Call startPreview in state " + mState);
        }
        mPreviewView = previewView;
        mState = State.PREVIEWED;
        mHandler.post(() -> {
            if (mCustomFilter != null) {
                mCustomFilter.customFilterSwitch(mConfig.mBeautyOn);
            }
            if (mInfoListener != null) {
                mInfoListener.onPreviewStarted(this);
                mInfoListener.onFirstFramePreviewed(this);
            }
        });
    }

    public void startPushAysnc(String url) {
        checkUrl(url);
        if (mState != State.PREVIEWED) {
            throw new IllegalStateException("Call startPush in state " + mState);
        }
        mPushUrl = url;
        if (!hasNetwork()) {
            mHandler.post(() -> {
                if (mNetworkListener != null) {
                    mNetworkListener.onConnectFail(this);
                }
            });
            return;
        }
        mState = State.PUSHED;
        mHandler.post(() -> {
            if (mInfoListener != null) {
                mInfoListener.onPushStarted(this);
                mInfoListener.onFirstAVFramePushed(this);
            }
        });
    }

    public void reconnectPushAsync(String url) {
        checkUrl(url);
        if (mState == State.IDLE || mState == State.INIT) {
            throw new IllegalStateException("Call reconnectPush in state " + mState);
        }
        mPushUrl = url;
        final boolean ok = hasNetwork();
        if (ok && mState == State.PREVIEWED) {
            mState = State.PUSHED;
        }
        mHandler.post(() -> {
            if (mNetworkListener != null) {
                mNetworkListener.onReconnectStart(this);
                if (ok) {
                    mNetworkListener.onReconnectSucceed(this);
                } else {
                    mNetworkListener.onReconnectFail(this);
                }
            }
        });
    }

    public void stopPush() {
        if (mState != State.PUSHED && !(mState == State.PAUSED && mStateBeforePause == State.PUSHED)) {
            throw new IllegalStateException("Call stopPush in state " + mState);
        }
        if (mState == State.PAUSED) {
            mStateBeforePause = State.PREVIEWED;
        } else {
            mState = State.PREVIEWED;
        }
        mHandler.post(() -> {
            if (mInfoListener != null) {
                mInfoListener.onPushStoped(this);
            }
        });
    }

    public void pause() {
        if (mState != State.PREVIEWED && mState != State.PUSHED) {
            throw new IllegalStateException("Call pause in state " + mState);
        }
        mStateBeforePause = mState;
        mState = State.PAUSED;
        if (mStateBeforePause == State.PUSHED) {
            mHandler.post(() -> {
                if (mInfoListener != null) {
                    mInfoListener.onPushPauesed(this);
                }
            });
        }
    }

    public void resume() {
        if (mState != State.PAUSED) {
            throw new IllegalStateException("Call resume in state " + mState);
        }
        mState = mStateBeforePause;
        if (mState == State.PUSHED) {
            mHandler.post(() -> {
                if (mInfoListener != null) {
                    mInfoListener.onPushResumed(this);
                }
            });
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mState = State.IDLE;
        mPreviewView = null;
        mContext = null;
        mCustomFilter = null;
        mErrorListener = null;
        mInfoListener = null;
        mNetworkListener = null;
    }

    public void switchCamera() {
        mCameraId = mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()
                : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
        // The flash belongs to the back camera and goes off with a switch.
        mFlash = false;
    }

    public void setFlash(boolean flash) {
        mFlash = flash;
    }

    public void setZoom(int zoom) {
        mZoom = Math.max(0, Math.min(zoom, MAX_ZOOM));
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setPreviewMirror(boolean mirror) {
        mPreviewMirror = mirror;
    }

    public void setPushMirror(boolean mirror) {
        mPushMirror = mirror;
    }

    /** Quality can change before pushing only. */
    public void setQualityMode(AlivcQualityModeEnum mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Invalid parameter, mode is null.");
        }
        if (mConfig == null || mState == State.PUSHED || mState == State.PAUSED) {
            throw new IllegalStateException("Call setQualityMode in state " + mState);
        }
        mConfig.mQualityMode = mode;
    }

    public void setBeautyOn(boolean beautyOn) {
        if (mConfig == null) {
            throw new IllegalStateException("Call setBeautyOn in state " + mState);
        }
        mConfig.mBeautyOn = beautyOn;
        if (mCustomFilter != null && mState != State.INIT) {
            mCustomFilter.customFilterSwitch(beautyOn);
        }
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        mCustomFilter = filter;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        mErrorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        mInfoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        mNetworkListener = listener;
    }

    private static void checkUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("rtmp://") || url.startsWith("artc://"))) {
            throw new IllegalArgumentException("Invalid url " + url);
        }
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

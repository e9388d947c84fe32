/*
 * Full-screen landscape activity that previews the camera and pushes a live stream to a URL taken
 * from its intent. onCreate first wires the preview surface and the on-screen controller, then
 * builds and initialises the AlivcLivePusher. The controller drives start/stop, camera, flash and
 * the quality and beauty dialogs through an IPusher object that forwards each call to that pusher.
 * The surface callback starts preview when the surface is first created. The lifecycle methods
 * mute and pause the pusher in onPause, resume it in onResume and destroy it in onDestroy.
 * mIsPushing, set by the controller's start and stop calls, blocks the back key while a stream is
 * live, and pinch gestures map onto stepped camera zoom.
 */
package com.sylarix.mobile.alivc.lib.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.sylarix.mobile.alivc.lib.AlivcLiveUtils;
import com.sylarix.mobile.alivc.lib.R;
import com.sylarix.mobile.alivc.lib.controller.LivePushController;
import com.sylarix.mobile.alivc.lib.listener.IPusher;
import com.sylarix.mobile.alivc.lib.listener.SimplePushErrorListener;
import com.sylarix.mobile.alivc.lib.listener.SimplePushInfoListener;
import com.sylarix.mobile.alivc.lib.listener.SimplePushNetworkListener;

import java.io.File;

public class LivePushActivity extends AppCompatActivity {

    /**
     * Intent extra keys read back in initPusher; K_CHANNEL and K_WATERMARK are set only by the
     * four-argument start overload.
     */
    private static final String K_PUSH_URL = "push_url";
    private static final String K_CHANNEL = "live_channel";
    private static final String K_WATERMARK = "watermark_file";

    /**
     * These defaults are applied to the push config in initPusher and also reported to the
     * controller through getInitCameraId and getInitQualityMode, so its initial UI matches the
     * pusher.
     */
    private static final AlivcLivePushCameraTypeEnum DEFAULT_CAMERA_TYPE = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
    private static final AlivcQualityModeEnum DEFAULT_QUALITY_MODE = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;

    private String mPushUrl;
    private AlivcLivePushConfig mPushConfig;
    private AlivcLivePusher mPusher;
    private LivePushController mController;
    private SurfaceView mPreviewView;
    /**
     * Set only after pause() succeeds, so onResume calls resume() only after a successful pause,
     * never on the first start.
     */
    private boolean mIsPaused;
    /**
     * True from a successful startPushAysnc call until stopPush is requested; onBackPressed
     * ignores the back key while it is set.
     */
    private boolean mIsPushing;
    /**
     * Tracks the preview surface lifecycle in the holder callback; only the UNINITED-to-CREATED
     * transition starts the preview.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;


    /**
     * A null watermark file is sent as an empty path rather than omitted, so this overload always
     * sets the extra.
     */
    public static void start(Context context,String pushUrl,String channel,File watermarkFile)
    {
        Intent intent = new Intent(context,LivePushActivity.class);
        intent.putExtra(K_PUSH_URL,pushUrl);
        intent.putExtra(K_CHANNEL,channel);
        intent.putExtra(K_WATERMARK,watermarkFile != null ? watermarkFile.getAbsolutePath() : "");
        context.startActivity(intent);
    }

    /**
     * Leaves the channel and watermark extras unset, so initPusher passes null for both to
     * buildDefaultPushConfig.
     */
    public static void start(Context context,String url)
    {
        Intent intent = new Intent(context,LivePushActivity.class);
        intent.putExtra(K_PUSH_URL,url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor needs API 21, so the transparent status bar and the
        // layout-behind-status-bar flags are applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_live_push);
        // The surface callback starts preview only if mPusher is already set, so initPusher must
        // have run before the surface is created.
        initViews();
        initPusher();
    }

    private void initViews() {
        mPreviewView = findViewById(R.id.preview_view);
        mPreviewView.getHolder().addCallback(mCallback);

        mController = findViewById(R.id.push_controller);
        // The controller issues all push actions through this bridge, and each one forwards to
        // mPusher.
        mController.setLivePusher(new IPusher() {
            @Override
            public void exit() {
                // Goes through onBackPressed, so exit is ignored while mIsPushing is true.
                onBackPressed();
            }

            @Override
            public void showQualitySetDialog(int mode, LivePushController.QualityListener qualityListener) {
                // Both dialogs get the live pusher so they can apply settings directly, plus the
                // controller's listener so they can report the choice back.
                QualitySetDialog dialog = QualitySetDialog.newInstance(mode);
                dialog.setAlivcLivePusher(mPusher);
                dialog.setQualityListener(qualityListener);
                dialog.show(getSupportFragmentManager(), "qualitySetDialog");
            }

            @Override
            public void showBeautySetDialog(boolean isBeautyOn, LivePushController.BeautyListener beautyListener) {
                BeautySetDialog dialog = BeautySetDialog.newInstance(isBeautyOn);
                dialog.setAlivcLivePusher(mPusher);
                dialog.setBeautyListener(beautyListener);
                dialog.show(getSupportFragmentManager(), "beautySetDialog");
            }


            @Override
            public void setFlash(boolean b) {
                mPusher.setFlash(b);

            }

            @Override
            public void switchCamera(boolean b) {
                mPusher.switchCamera();
                mPusher.setPushMirror(b);
                mPusher.setPreviewMirror(b);
            }

            @Override
            public void startPush() {
                if(mPusher != null)
                {
                    try {
                        // mIsPushing is set only if the async start call returns without throwing;
                        // a failure leaves the flag false, so back still works.
                        mPusher.startPushAysnc(mPushUrl);
                        mIsPushing = true;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void stopPush() {
                if(mPusher != null)
                {
                    try {
                        // The flag is cleared before stopPush, so the back key is released even if
                        // stopPush throws.
                        mIsPushing = false;
                        mPusher.stopPush();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public int getInitCameraId() {
                return DEFAULT_CAMERA_TYPE.getCameraId();
            }

            @Override
            public int getInitQualityMode() {
                return DEFAULT_QUALITY_MODE.getQualityMode();
            }
        });

        // The detector receives events only from onTouchEvent below.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), mScaleGestureDetector);
    }

    private ScaleGestureDetector mScaleDetector;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-finger touches skip the detector and go straight to the default handling.
        if (mScaleDetector != null && event.getPointerCount() >= 2) {
            mScaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }


    /**
     * Current zoom level, kept between 1 and the pusher's max zoom and truncated to int for
     * setZoom.
     */
    private float scaleFactor = 1.0f;
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureDetector = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Each scale callback steps zoom by +1 when spreading and -2 when pinching, whatever
            // the finger distance. For example, from 1, three spread events give 4, one pinch then
            // gives 2, and a further pinch clamps to 1.
            if (scaleGestureDetector.getScaleFactor() > 1) {
                scaleFactor += 1;
            } else {
                scaleFactor -= 2;
            }
            if (scaleFactor <= 1.0f) {
                scaleFactor = 1.0f;
            }
            // Exceptions from getMaxZoom or setZoom are swallowed, so the clamped value is kept
            // but no zoom change reaches the camera.
            try {
                if (scaleFactor >= mPusher.getMaxZoom()) {
                    scaleFactor = mPusher.getMaxZoom();
                }
                mPusher.setZoom((int)scaleFactor);
            } catch (Exception e) {

            }
            // Returning false leaves the event unconsumed, so the detector keeps measuring the
            // factor from the gesture start and the direction reflects the whole pinch so far.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true lets the detector deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        }

    };


    private void initPusher() {
        mPushUrl = getIntent().getStringExtra(K_PUSH_URL);
        // Channel and watermark are null when the activity is launched via the URL-only start. The
        // camera and quality defaults set next override whatever the built config holds.
        mPushConfig = AlivcLiveUtils.buildDefaultPushConfig(getApplicationContext(),getIntent().getStringExtra(K_CHANNEL),getIntent().getStringExtra(K_WATERMARK));
        mPushConfig.setCameraType(DEFAULT_CAMERA_TYPE);
        mPushConfig.setQualityMode(DEFAULT_QUALITY_MODE);

        mPusher = new AlivcLivePusher();

        try {
            // An init failure is shown in a dialog, but setup continues, so the filter and
            // listeners are still attached.
            mPusher.init(this, mPushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AlivcLiveUtils.showDialog(this, e.getMessage(), true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            AlivcLiveUtils.showDialog(this, e.getMessage(), true);
        }

        BeautyFilter beautyFilter = new BeautyFilter();
        mPusher.setCustomFilter(beautyFilter);

        mPusher.setLivePushErrorListener(new SimplePushErrorListener(){
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
                // Null errors are skipped; otherwise the message is shown in a dialog with false
                // as the third argument, unlike the init-failure path.
                if(alivcLivePushError == null)
                {
                    return;
                }

                AlivcLiveUtils.showDialog(LivePushActivity.this, alivcLivePushError.getMsg(), false);
            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
                if(alivcLivePushError == null)
                {
                    return;
                }
                AlivcLiveUtils.showDialog(LivePushActivity.this,alivcLivePushError.getMsg(),false);
            }
        });

        mPusher.setLivePushInfoListener(new SimplePushInfoListener(){
            // Shows a toast when the pusher reports that the stream has resumed.
            @Override
            public void onPushResumed(AlivcLivePusher alivcLivePusher) {
                AlivcLiveUtils.showToast(LivePushActivity.this,"已自动重连");
            }
        });

        mPusher.setLivePushNetworkListener(new SimplePushNetworkListener(){
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                AlivcLiveUtils.showToast(LivePushActivity.this,"网络差");
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
                AlivcLiveUtils.showToast(LivePushActivity.this,"发送数据超时");
            }

            // On a failed connect or reconnect, the dialog's negative action closes the activity
            // and the positive action retries reconnectPushAsync with the same mPushUrl.
            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {
                AlivcLiveUtils.showDialog(LivePushActivity.this,
                        "错误提示", "连接失败", "确定", "重连",
                        new AlivcLiveUtils.SimpleDialogClickListener(){
                            @Override
                            public void onNegativeClick() {
                                LivePushActivity.this.finish();
                            }

                            @Override
                            public void onPositiveClick() {
                                if (mPusher != null) {
                                    try {
                                        mPusher.reconnectPushAsync(mPushUrl);
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
                AlivcLiveUtils.showDialog(LivePushActivity.this,
                        "错误提示", "重连失败", "确定", "重连",
                        new AlivcLiveUtils.SimpleDialogClickListener(){
                            @Override
                            public void onNegativeClick() {
                                LivePushActivity.this.finish();
                            }

                            @Override
                            public void onPositiveClick() {
                                if (mPusher != null) {
                                    try {
                                        mPusher.reconnectPushAsync(mPushUrl);
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * UNINITED moves to CREATED and starts preview, surfaceChanged moves any state to CHANGED, and
     * surfaceDestroyed moves to DESTROYED. A later surfaceCreated from DESTROYED only marks
     * RECREATED without starting preview again.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mPusher != null) {
                    try {
                        mPusher.startPreviewAysnc(mPreviewView);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
            Log.i("LivePush", "surfaceCreated:" + String.valueOf(mSurfaceStatus));
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
            Log.i("LivePush", "surfaceDestroyed:" + String.valueOf(mSurfaceStatus));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Unmutes on every resume; resume() runs only when the last onPause actually paused the
        // pusher.
        if (mPusher != null) {
            try {
                if (mIsPaused) {
                    mPusher.resume();
                    mIsPaused = false;
                }
                mPusher.setMute(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPusher != null) {
            try {
                // Mute comes before pause; if either throws, mIsPaused stays false and onResume
                // will not call resume().
                mPusher.setMute(true);
                mPusher.pause();
                mIsPaused = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mPusher != null) {
            try {
                // The pusher is destroyed and nulled before super.onDestroy so the null checks
                // elsewhere treat it as gone. If destroy throws, mPusher keeps its reference.
                mPusher.destroy();
                mPusher = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mPushConfig = null;
        mPreviewView = null;
        mController = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a push is active the back key does nothing; stopPush has to be called first.
        if (mIsPushing) {
            return;
        }
        super.onBackPressed();
    }
}

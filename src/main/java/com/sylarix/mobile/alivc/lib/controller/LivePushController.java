/*
 * Control bar for a live pusher. After inflation it binds exit, beauty, flash, camera-switch,
 * quality and push buttons; each forwards to the IPusher given by setLivePusher and does nothing
 * while none is set. It keeps local state for the current camera id, the flash choice and the
 * quality mode, and uses the views' selected flags as on/off state. The beauty and quality dialogs
 * report back through BeautyListener and QualityListener, which update the icon, the stored mode
 * and the label.
 */
package com.sylarix.mobile.alivc.lib.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.sylarix.mobile.alivc.lib.R;
import com.sylarix.mobile.alivc.lib.SharedPreferenceUtils;
import com.sylarix.mobile.alivc.lib.listener.IPusher;

public class LivePushController extends FrameLayout {

    private IPusher mPusher;
    private TextView mQualityTv;
    private ImageView mBeautyIv;
    private ImageView mPushIv;
    private int mQualityMode;
    /**
     * Remembers the flash choice while the front camera is active, so switching back to the back
     * camera restores the flash icon.
     */
    private boolean mIsFlashOn;
    /**
     * Id of the active camera, compared against the AlivcLivePushCameraTypeEnum ids; seeded from
     * the pusher in setLivePusher.
     */
    private int mCameraId;
    private ImageView mFlashIv;

    /**
     * Passed to the beauty dialog; its callback mirrors the chosen on/off state on the beauty
     * icon.
     */
    private BeautyListener mBeautyListener = new BeautyListener() {
        @Override
        public void onBeautySwitch(boolean open) {
            if (mBeautyIv != null){
                mBeautyIv.setSelected(open);
            }
        }
    };
    /**
     * Passed to the quality dialog; it stores the chosen mode so the next dialog opens on it, and
     * shows the chosen title.
     */
    private QualityListener mQualityListener = new QualityListener() {
        @Override
        public void onQualitySet(int qualityMode, String title) {
            mQualityMode = qualityMode;
            if (mQualityTv != null){
                mQualityTv.setText(title);
            }
        }
    };

    public interface BeautyListener{
        void onBeautySwitch(boolean open);
    }
    public interface QualityListener{
        void onQualitySet(int qualityMode, String title);
    }


    public LivePushController(Context context) {
        this(context, null);
    }

    public LivePushController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePushController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_push_controller, this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.controller_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPusher != null){
                    mPusher.exit();
                }
            }
        });
        mBeautyIv = findViewById(R.id.beauty_iv);
        // The initial beauty icon comes from the stored preference, and the dialog receives the
        // icon's current selected state.
        mBeautyIv.setSelected(SharedPreferenceUtils.isBeautyOn(getContext().getApplicationContext()));
        mBeautyIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPusher != null){
                    mPusher.showBeautySetDialog(mBeautyIv.isSelected(), mBeautyListener);
                }
            }
        });
        mFlashIv = findViewById(R.id.flash_iv);
        mFlashIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPusher != null){
                    // Flips flash from the icon's selected state, telling the pusher and recording
                    // the new choice in mIsFlashOn.
                    boolean isSelected = mFlashIv.isSelected();
                    mPusher.setFlash(!isSelected);
                    mIsFlashOn = !isSelected;
                    mFlashIv.setSelected(!isSelected);
                }
            }
        });
        ImageView cameraIv = findViewById(R.id.camera_iv);
        cameraIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPusher != null){
                    // Toggles between front and back: the front id becomes back, and any other id
                    // becomes front. Afterwards flash is clickable only on the back camera, where
                    // the icon shows the remembered choice; on the front camera it shows off.
                    if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()){
                        mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
                    } else {
                        mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
                    }
                    mPusher.switchCamera(mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId());
                    mFlashIv.setClickable(mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId());
                    if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()){
                        mFlashIv.setSelected(mIsFlashOn);
                    } else {
                        mFlashIv.setSelected(false);
                    }
                }
            }
        });
        mQualityTv = findViewById(R.id.quality_tv);
        mQualityTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quality dialog opens only while no push is running, that is while the push
                // icon is unselected.
                if (mPusher != null && !mPushIv.isSelected()){
                    mPusher.showQualitySetDialog(mQualityMode, mQualityListener);
                }
            }
        });
        mPushIv = findViewById(R.id.push_iv);
        mPushIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPusher != null){
                    // The push icon's selected flag tracks whether a push is running: a click
                    // stops the push when selected and starts it otherwise, then flips the flag.
                    boolean wasSelect = v.isSelected();
                    if (wasSelect){
                        mPusher.stopPush();
                    } else {
                        mPusher.startPush();
                    }
                    v.setSelected(!wasSelect);
                }
            }
        });
    }

    /**
     * Must run after inflation because it touches mFlashIv. It seeds the camera id and quality
     * mode from the pusher, and lets flash be clicked only when starting on the back camera.
     */
    public void setLivePusher(IPusher pusher) {
        mPusher = pusher;
        if (mPusher != null){
            mCameraId = mPusher.getInitCameraId();
            mQualityMode = mPusher.getInitQualityMode();
            mFlashIv.setClickable(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId() == mCameraId);
        }
    }

}

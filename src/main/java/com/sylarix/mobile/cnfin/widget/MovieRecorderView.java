package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制控件：a camera preview that records MP4 video with sound.
 * The back camera is opened when the preview surface appears and released when it goes away.
 * record() writes a new file in the app's external cache folder "video" and counts seconds;
 * recording ends by stop() or by itself after MAX_RECORD_TIME seconds, which reports
 * OnRecordFinishListener.onRecordFinish. The listeners are called on a timer thread.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

    /**
     * Longest recording in seconds.
     */
    public static final int MAX_RECORD_TIME = 60;

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public interface OnTimeChangeListener {
        /**
         * @param recordTime seconds recorded so far
         */
        void onChangeTime(int recordTime);
    }

    private final SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private Timer mTimer;
    private File mVecordFile;
    private int mTimeCount;
    /**
     * Exif orientation of the device when recording starts.
     */
    private int mScreenOrientation = ExifInterface.ORIENTATION_ROTATE_90;
    private OnRecordFinishListener mOnRecordFinishListener;
    private OnTimeChangeListener mOnTimeChangeListener;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
        releaseCamera();
        mSurfaceHolder = null;
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            // The sensor is mounted sideways, so the portrait preview is turned by 90 degrees.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Exif orientation (ExifInterface.ORIENTATION_*) the device is held in; the next recording is
     * tagged so players show it upright.
     */
    public void setScreenOrientation(int exifOrientation) {
        mScreenOrientation = exifOrientation;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mOnTimeChangeListener = listener;
    }

    /**
     * Starts recording into a new file. Does nothing without a camera.
     */
    public void record(final OnRecordFinishListener onRecordFinishListener) {
        mOnRecordFinishListener = onRecordFinishListener;
        if (mCamera == null) {
            openCamera();
        }
        if (mCamera == null || mMediaRecorder != null) {
            return;
        }
        File dir = new File(getContext().getExternalCacheDir(), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mVecordFile = new File(dir, "recording" + System.currentTimeMillis() + ".mp4");
        mTimeCount = 0;
        try {
            initRecorder();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            return;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimeCount++;
                if (mOnTimeChangeListener != null) {
                    mOnTimeChangeListener.onChangeTime(mTimeCount);
                }
                if (mTimeCount >= MAX_RECORD_TIME) {
                    stop();
                    if (mOnRecordFinishListener != null) {
                        mOnRecordFinishListener.onRecordFinish();
                    }
                }
            }
        }, 1000, 1000);
    }

    private void initRecorder() throws IOException {
        mCamera.unlock();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoSize(640, 480);
        mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        mMediaRecorder.setOrientationHint(exifToDegrees(mScreenOrientation));
        mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    private static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Ends the recording, keeping the file. Safe to call when not recording.
     */
    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop fails when no frame was recorded yet.
                e.printStackTrace();
            }
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException ignore) {
            }
        }
    }

    /**
     * Seconds recorded in the latest recording.
     */
    public int getTimeCount() {
        return mTimeCount;
    }

    /**
     * The latest recording's file, or null before the first recording.
     */
    public File getmVecordFile() {
        return mVecordFile;
    }
}

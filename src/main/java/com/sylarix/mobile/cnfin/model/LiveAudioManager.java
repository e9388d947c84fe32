package com.sylarix.mobile.cnfin.model;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 直播语音录制：one recorder shared by the whole process, writing each take to a new AAC file
 * (.m4a) in the folder given to getInstance. MediaManager plays the files back.
 */
public class LiveAudioManager {

    public interface AudioStageListener {
        /**
         * Recording has started; called on the thread that called prepareAudio.
         */
        void wellPrepared();
    }

    private static volatile LiveAudioManager mInstance;

    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private AudioStageListener mListener;

    private LiveAudioManager(String dir) {
        mDir = dir;
    }

    /**
     * Only the first caller's folder is used; later calls return the same instance.
     */
    public static LiveAudioManager getInstance(String dir) {
        if (mInstance == null) {
            synchronized (LiveAudioManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveAudioManager(dir);
                }
            }
        }
        return mInstance;
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording the microphone into a new file and reports wellPrepared. A take still
     * running is stopped first and kept. If the recorder cannot start, nothing is reported and the
     * new file is removed.
     */
    public void prepareAudio() {
        release();
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".m4a");
        String path = file.getAbsolutePath();

        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            file.delete();
            mCurrentFilePath = null;
            return;
        }
        mMediaRecorder = recorder;
        mCurrentFilePath = path;
        if (mListener != null) {
            mListener.wellPrepared();
        }
    }

    /**
     * Stops the current take and keeps its file at getCurrentFilePath. Does nothing when not
     * recording.
     */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop fails when nothing was recorded yet; the file is then unusable.
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Stops the current take and deletes its file.
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    /**
     * Path of the latest take, or null after cancel, after a failed start or before the first
     * take.
     */
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}

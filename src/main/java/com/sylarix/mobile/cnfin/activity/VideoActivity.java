/*
 * Records a short video through MovieRecorderView. Once recording stops, it registers the file
 * with the media store and returns its path to the caller. Button clicks and recorder callbacks do
 * not touch the recorder or views directly; they post messages to one Handler, which starts
 * recording after a half-second delay, updates the mm:ss label, stops the recorder or finishes. An
 * orientation listener keeps mScreenExifOrientation current between onResume and onStop, and that
 * value is handed to the recorder just before each start. The isFinish flag decides whether a
 * finish message may save and close; it is cleared when instance state is saved and set again on
 * resume.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.widget.MovieRecorderView;

public class VideoActivity extends GXBaseActivity implements MovieRecorderView.OnTimeChangeListener {

    /**
     * Message codes handled by the handler below; MSG_FINISH_RECOED is also what the record-finish
     * callback and an accepted stop click send.
     */
    public static final int MSG_FINISH_RECOED = 1;
    public static final int MSG_UPDATE_TIME = 2;
    public static final int MSG_STOP_RECOED = 3;
    public static final int MSG_STAR_RECOED = 4;

    /**
     * Result code passed to setResult together with the "videoPath" extra when a recorded file
     * exists.
     */
    private static final int RECORD_VIDEO_CODE = 5;


    private MovieRecorderView mRecorderView;
    private TextView recordTimeTV;
    private TextView cancelBtn;

    private ImageView videoRecordImg;
    private OrientationEventListener mScreenOrientationEventListener;

    /**
     * Exif orientation derived from the current device orientation angle
     */
    private int mScreenExifOrientation;
    /**
     * Mirrors the record button: true after a click that scheduled a start, false after a click
     * that accepted a stop; a stop rejected as too short leaves it true.
     */
    private boolean isRecording;

    @Override
    public int layoutResID() {
        return R.layout.activity_video;
    }

    public interface OnShootCompletionListener {
        void OnShootSuccess(String videoPath, int duration);

        void OnShootFailure();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; every recorder start, stop and label change in this class goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //录制完成
                case MSG_FINISH_RECOED:
                    videoRecordImg.setBackgroundResource(R.drawable.vedio_stop);
                    finishActivity();
                    break;
                //录制时间变化
                case MSG_UPDATE_TIME:
                    String time = (String) msg.obj;
                    recordTimeTV.setText(time);
                    break;
                //停止录制
                case MSG_STOP_RECOED:
                    mRecorderView.stop();
                    break;
                //开始录制
                case MSG_STAR_RECOED:
                    // The finish callback does not save inline; it posts MSG_FINISH_RECOED so
                    // saving and closing go through the same path as a user stop.
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            handler.sendEmptyMessage(MSG_FINISH_RECOED);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables saving on finish after onSaveInstanceState cleared it; the orientation
        // listener only reports while enabled, so the angle is tracked from here until onStop.
        isFinish = true;
        mScreenOrientationEventListener.enable();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state is saved, a later MSG_FINISH_RECOED changes the button image but does not
        // stop, save or close until the next onResume.
        isFinish = false;
        mRecorderView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the keep-screen-on flag added in initViewsProperty.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mScreenOrientationEventListener.disable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gate for finishActivity; see onResume and onSaveInstanceState.
     */
    private boolean isFinish = true;

    /**
     * Stops the recorder, and if it produced a file, inserts a media store row and sets the result
     * intent, then finishes; when there is no file the activity still closes, with no result set
     * here.
     */
    private void finishActivity() {
        if (isFinish) {
            mRecorderView.stop();

            if (mRecorderView.getmVecordFile() != null) {
                String path = mRecorderView.getmVecordFile().getAbsolutePath();

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Video.Media.TITLE, mRecorderView.getmVecordFile().getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, path);
                // The value from FileUtils.getVideoLength is parsed as whole seconds and turned
                // into milliseconds, e.g. "12" gives 12000; a string that is not a plain integer
                // makes parseInt throw NumberFormatException.
                values.put(MediaStore.Video.Media.DURATION, Integer.parseInt(FileUtils.getVideoLength(path)) * 1000);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // Reuses the launching intent as the result, so its original extras go back along
                // with "videoPath".
                Intent intent = getIntent();
                intent.putExtra("videoPath", path);
                setResult(RECORD_VIDEO_CODE, intent);
                isRecording = false;
            }
            finish();
        }
    }

    @Override
    public void onChangeTime(int recordTime) {
        StringBuffer content = new StringBuffer();
        int second = recordTime % 60;
        int min = recordTime / 60;
        content.append((min < 10 ? ("0" + min) : (min + "")) + ":").append((second < 10 ? ("0" + second) : (second + "")));
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_TIME;
        msg.obj = content.toString();
        handler.sendMessage(msg);
    }

    @Override
    public void initViewsProperty() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        recordTimeTV = (TextView) findViewById(R.id.recordTimeTV);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling deletes whatever file the recorder holds. It also removes a start
                // still waiting in its 500 ms delay so it cannot begin after the screen closes,
                // then stops and finishes without setting a result.
                if (mRecorderView.getmVecordFile() != null) {
                    mRecorderView.getmVecordFile().delete();
                }
                handler.removeMessages(MSG_STAR_RECOED);
                mRecorderView.stop();
                finish();
            }
        });
        mRecorderView.setOnTimeChangeListener(this);
        videoRecordImg = (ImageView) findViewById(R.id.videoRecordImg);
        videoRecordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTooShort = false;
                // Start branch: the orientation is fixed at click time, queued start, stop and
                // time messages are dropped, and recording begins 500 ms later.
                if (isRecording == false) {
                    mRecorderView.setScreenOrientation(mScreenExifOrientation);
                    videoRecordImg.setBackgroundResource(R.drawable.vedio_play);
                    handler.removeMessages(MSG_STOP_RECOED);
                    handler.removeMessages(MSG_UPDATE_TIME);
                    handler.removeMessages(MSG_STAR_RECOED);
                    handler.sendEmptyMessageDelayed(MSG_STAR_RECOED, 500);
                } else {
                    // Stop is accepted only when getTimeCount() is above 2, so 3 passes and 2
                    // shows the too-short toast; isTooShort keeps isRecording unchanged so the
                    // next click tries to stop again.
                    if (mRecorderView.getTimeCount() > 2) {
                        handler.sendEmptyMessage(MSG_FINISH_RECOED);
                        videoRecordImg.setBackgroundResource(R.drawable.vedio_stop);
                    } else {
                        isTooShort = true;
                        ToastUtils.show("视频录制时间太短");
                    }
                }
                if (!isTooShort) {
                    isRecording = !isRecording;
                }
            }
        });
        mScreenOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // map the device orientation angle to an Exif orientation value
                if (45 <= orientation && orientation < 135) {
                    // Angles 45–134 map to ROTATE_180, e.g. 90; 135–224 map to ROTATE_270; 225–314
                    // map to NORMAL. Everything else, 315–359, 0–44 and ORIENTATION_UNKNOWN (-1),
                    // falls to ROTATE_90.
                    mScreenExifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                } else if (135 <= orientation && orientation < 225) {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                } else if (225 <= orientation && orientation < 315) {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_NORMAL;
                } else {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                }
            }
        };

    }

    @Override
    public void onBackPressed() {
        // Drops a pending delayed start before leaving; the recorder is stopped after the
        // superclass has handled the back press.
        handler.removeMessages(MSG_STAR_RECOED);
        super.onBackPressed();
        mRecorderView.stop();
    }

}

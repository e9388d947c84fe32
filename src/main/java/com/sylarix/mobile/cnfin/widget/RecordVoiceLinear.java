/*
 * A two-mode voice recorder widget. A pager holds a hold-to-talk page at index 1 and a
 * tap-to-toggle page at index 2, with a transparent blank page at each end. Touch and click
 * handlers start and stop a shared LiveAudioManager. The manager's wellPrepared callback posts
 * MSG_AUDIO_PREPARED to mhandler, which runs a one-second tick: each tick advances mTime and
 * refreshes the label. The tick ends short takes at 60 seconds and cuts long takes every minute,
 * handing each file path to AudioFinishRecorderListener. The flags and mTime are shared between
 * the input handlers and mhandler. onFinishInflate must run before any click or public setter,
 * because it creates the views, adapter and manager they use.
 */
package com.sylarix.mobile.cnfin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ViewPagerAdapter;
import com.sylarix.mobile.cnfin.model.LiveAudioManager;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecordVoiceLinear extends LinearLayout implements View.OnClickListener, LiveAudioManager.AudioStageListener {

    /**
     * Message codes for mhandler. PREPARED comes from the audio manager callback, TIME_UPDATE is
     * the self-rescheduling one-second tick, and CANCEL may carry toast text in obj.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;
    private static final int MSG_RECORD_TIME_UPDATE = 0x113;
    private static final int MSG_RECORD_TIME_OVER = 0x114;
    private static final int MSG_RECORD_CANCEL = 0x115;
    private static final int MSG_RECORD_FINISH = 0x116;
    private static final int MSG_LONGRECORD_FINISH = 0x117;
    private static final int MSG_LONGRECORD_CUT = 0x118;
    private static final int MSG_AUDIO_INIT = 0x119;

    /**
     * Millisecond units that getRecordTime uses to split elapsed time into clock fields, e.g. nh =
     * 3,600,000 and nd = 86,400,000.
     */
    public static long ns = 1000;
    public static long nm = 60 * ns;
    public static long nh = 60 * nm;
    public static long nd = 24 * nh;

    private Context context;

    private ImageView longRecordVoiceImg;
    private ImageView shortRecordImg;
    private ImageView leftRecordRecycleImg;
    private ImageView rightRecordRecycleImg;
    private CustomViewPager voice_viewPager;
    private TextView shortTipsTV;
    private ViewPagerAdapter viewPagerAdapter;
    private TextView recordTimeTV;

    /**
     * isShortRecording and isLongRecording are set only in the MSG_AUDIO_PREPARED branch, chosen
     * by the current page. isStartRecord marks that preparation finished for the current take, and
     * gates the move and up handling.
     */
    private boolean isShortRecording = false;
    private boolean isLongRecording = false;
    private boolean isStartRecord;

    /**
     * Elapsed milliseconds of the current take, advanced by 1000 per tick and reported to the
     * finish listener. It is zeroed by resetShortRecord and stopLongRecord.
     */
    private long mTime = 0;
    private LiveAudioManager mAudioManager;
    private AudioFinishRecorderListener mAudioFinishListener;

    /**
     * Optional listener told when a take starts and stops; it may stay null.
     */
    private RecordLinster longRecordLinster;

    /**
     * The context is kept because onClick casts it to Activity to set window flags, so the click
     * path needs this view to be built with an Activity context.
     */
    public RecordVoiceLinear(Context context) {
        super(context);
        this.context = context;
    }

    public RecordVoiceLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecordVoiceLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Toggle mode: the first click starts the manager; timing only begins once wellPrepared
        // leads to MSG_AUDIO_PREPARED, which is where isLongRecording turns true.
        if (v.getId() == R.id.longRecordVoiceImg) {
            Activity activity = (Activity) context;
            if (!isLongRecording) {
                longRecordVoiceImg.setBackgroundResource(R.drawable.recording_long);
                voice_viewPager.setScanScroll(true);
                mAudioManager.prepareAudio(); //直接开始录音
                shortTipsTV.setText("点击停止录音");
                if (longRecordLinster != null) {
                    longRecordLinster.startRecord();
                }
                // The keep-screen-on flag is set for the whole long take and cleared on the stop
                // branch below.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                if (longRecordLinster != null) {
                    longRecordLinster.stopRecord();
                }
                longRecordVoiceImg.setBackgroundResource(R.drawable.record);
                voice_viewPager.setScanScroll(false);
                shortTipsTV.setText("点击录音");
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Takes under 2000 ms, i.e. fewer than two ticks, are cancelled with a toast.
                // Otherwise RECORD_FINISH is queued before LONGRECORD_FINISH, so the listener
                // still sees the nonzero mTime before stopLongRecord zeroes it.
                if (mTime < 2000) {
                    mhandler.removeMessages(MSG_AUDIO_PREPARED);
                    mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                    Message message = mhandler.obtainMessage();
                    message.obj = "录音时间过短";
                    message.what = MSG_RECORD_CANCEL;
                    mhandler.sendMessage(message);
                } else {
                    mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                    mhandler.sendEmptyMessage(MSG_RECORD_FINISH);
                    mhandler.sendEmptyMessage(MSG_LONGRECORD_FINISH);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreate();
    }

    /**
     * oncreate方法调用
     */
    private void onCreate() {
        initVoicePageData();
    }

    /**
     * 初始化viewpager里面的视图
     */
    private void initVoicePageData() {
        recordTimeTV = (TextView) findViewById(R.id.recordTime);
        shortTipsTV = (TextView) findViewById(R.id.shortTips);
        // Final order: blank head at 0, short page at 1, long page at 2, blank tail at 3. The
        // handlers below compare against these positions.
        ArrayList<View> pageViews = new ArrayList<View>();

        View emptyHeadView = new View(context);
        emptyHeadView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(emptyHeadView);

        View shortRecordView = View.inflate(context, R.layout.live_short_voice_item, null);
        View longRecordView = View.inflate(context, R.layout.live_long_voice_item, null);
        pageViews.add(shortRecordView);
        pageViews.add(longRecordView);


        View emptyTailView = new View(context);
        emptyTailView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(emptyTailView);

        voice_viewPager = (CustomViewPager) findViewById(R.id.voice_viewPager);
        viewPagerAdapter = new ViewPagerAdapter(pageViews);
        voice_viewPager.setAdapter(viewPagerAdapter);
        // Opens on the hold-to-talk page.
        voice_viewPager.setCurrentItem(1);


        voice_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 首尾的空白页不可停留，切回相邻的录音页
            @Override
            public void onPageSelected(int position) {
                // Selecting 0 jumps to 1 and selecting 3 jumps to 2. That jump fires
                // onPageSelected again for the new position, which then sets the tip text.
                if (position == pageViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        voice_viewPager.setCurrentItem(position + 1);
                    } else {
                        voice_viewPager.setCurrentItem(position - 1);
                    }
                }
                if (position == 2) {
                    shortTipsTV.setText("点击录音");
                } else if (position == 1) {
                    shortTipsTV.setText("按住说话");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        shortRecordImg = (ImageView) shortRecordView.findViewById(R.id.recordImg);
        leftRecordRecycleImg = (ImageView) shortRecordView.findViewById(R.id.leftRecordRecycle);
        rightRecordRecycleImg = (ImageView) shortRecordView.findViewById(R.id.rightRecordRecycle);


        shortRecordView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Window positions of the two bin images and the record button are read on every
                // event, so the hit tests follow the current layout.
                int[] leftLocation = new int[2];
                int[] rightLocation = new int[2];
                int[] shortLocaton = new int[2];

                leftRecordRecycleImg.getLocationInWindow(leftLocation);
                rightRecordRecycleImg.getLocationInWindow(rightLocation);
                shortRecordImg.getLocationInWindow(shortLocaton);

                L.d("audio", MotionEvent.actionToString(event.getAction()));

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // A press on the record button schedules MSG_AUDIO_INIT 300 ms later. An
                        // up event before then removes it, so a quick tap never starts the
                        // manager.
                        if (isInViewArea(event, shortLocaton, shortRecordImg)) {
                            voice_viewPager.setScanScroll(true);
                            shortTipsTV.setText("松开发送");
                            mhandler.sendEmptyMessageDelayed(MSG_AUDIO_INIT, 300);
                            shortRecordImg.setAlpha(0.3f);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Feedback only after preparation: a finger over either bin highlights
                        // that bin and shows the release-to-cancel tip, and elsewhere both bins go
                        // back to normal.
                        if (isStartRecord) {
                            if (isInViewArea(event, leftLocation, leftRecordRecycleImg)) {
                                leftRecordRecycleImg.setBackgroundResource(R.drawable
                                        .voice_record_recycle_press);
                                shortTipsTV.setText("松开取消发送");
                            }else {
                                leftRecordRecycleImg.setBackgroundResource(R.drawable.voice_record_recycle_nomal);
                                if (isInViewArea(event, rightLocation, rightRecordRecycleImg)) {
                                    rightRecordRecycleImg.setBackgroundResource(R.drawable.voice_record_recycle_press);
                                    shortTipsTV.setText("松开取消发送");
                                } else {
                                    rightRecordRecycleImg.setBackgroundResource(R.drawable.voice_record_recycle_nomal);
                                    shortTipsTV.setText("松开发送");
                                }
                                if (longRecordLinster != null) {
                                    longRecordLinster.startRecord();
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        voice_viewPager.setScanScroll(false);
                        shortTipsTV.setText("按住说话");
                        shortRecordImg.setAlpha(1f);
                        leftRecordRecycleImg.setBackgroundResource(R.drawable.voice_record_recycle_nomal);
                        rightRecordRecycleImg.setBackgroundResource(R.drawable.voice_record_recycle_nomal);

                        // Pending init and tick messages are dropped first, so no late start or
                        // extra tick follows the release.
                        mhandler.removeMessages(MSG_AUDIO_INIT);
                        mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                        // Only takes that reached MSG_AUDIO_PREPARED are finished or cancelled
                        // here. After the 60-second limit, resetShortRecord has already cleared
                        // isStartRecord, so this whole block is skipped.
                        if (isStartRecord) {
                            if (longRecordLinster != null) {
                                longRecordLinster.stopRecord();
                            }
                            // Under 2 s the take is cancelled with a toast. Otherwise, while still
                            // in short mode, releasing over either bin cancels and releasing
                            // anywhere else finishes and delivers the file.
                            if (mTime < 2000) {
                                mhandler.removeMessages(MSG_AUDIO_PREPARED);
                                mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                                Message message = mhandler.obtainMessage();
                                message.obj = "录音时间过短";
                                message.what = MSG_RECORD_CANCEL;
                                mhandler.sendMessage(message);
                            } else if (isShortRecording) {
                                if (isInViewArea(event, leftLocation, leftRecordRecycleImg) ||
                                        isInViewArea(event, rightLocation, rightRecordRecycleImg)) {
                                    mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                                    Message message = mhandler.obtainMessage();
                                    message.obj = "录音取消";
                                    message.what = MSG_RECORD_CANCEL;
                                    mhandler.sendMessage(message);
                                } else {
                                    mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                                    mhandler.sendEmptyMessage(MSG_RECORD_FINISH);
                                }
                            }
                        }
                        break;
                }
                // Returning true keeps this view receiving the move and up events of the gesture.
                return true;
            }
        });


        longRecordVoiceImg = (ImageView) longRecordView.findViewById(R.id.longRecordVoiceImg);
        longRecordVoiceImg.setOnClickListener(this);


        // A single manager instance is fetched, with files stored in a subfolder of the image
        // loader's disk cache directory. This view then registers as its stage listener, so
        // wellPrepared reaches mhandler.
        mAudioManager = LiveAudioManager.getInstance(ImageLoader.getInstance().getDiskCache().getDirectory()
                .getAbsolutePath() + "/sanban_recorder_audios");

        mAudioManager.setOnAudioStageListener(this);

    }


    /**
     * Short mode clears the countdown label and mTime along with the flags.
     */
    private void resetShortRecord() {
        isShortRecording = false;
        mTime = 0;
        isStartRecord = false;
        recordTimeTV.setText("");
    }

    /**
     * Long mode clears only isStartRecord, so a minute cut keeps mTime and isLongRecording and the
     * clock keeps counting. stopLongRecord clears the rest.
     */
    private void resetLongRecord() {
        isStartRecord = false;
    }


    /**
     * The branch follows isShortRecording. Once the 60-second limit has cleared that flag, any
     * later reset takes the long-mode path.
     */
    private void reset() {
        if (isShortRecording) {
            resetShortRecord();
        } else {
            resetLongRecord();
        }
    }

    private void stopLongRecord() {
        resetLongRecord();
        isLongRecording = false;
        mTime = 0;
        recordTimeTV.setText("");
    }

    /**
     * The Handler is built with the view, so its messages run on the looper of the thread that
     * constructed it. Every flag and mTime change in the paths above goes through it or through
     * input callbacks.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // The page at preparation time picks the mode. The first label is "60" for the
                    // short countdown or "00:00" for the long clock, and the first tick follows
                    // one second later, replacing any pending tick.
                    isStartRecord = true;
                    if (voice_viewPager.getCurrentItem() == 1) {
                        isShortRecording = true;
                        recordTimeTV.setText(getRecordTime(mTime, 1));
                    } else {
                        isLongRecording = true;
                        recordTimeTV.setText(getRecordTime(mTime, 2));
                    }
                    mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                    mhandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_UPDATE, 1000);
                    L.d("audio", "MSG_AUDIO_PREPARED");
                    break;
                case MSG_RECORD_TIME_UPDATE:
                    // Each tick adds 1000 and reschedules itself only while a mode flag is set. At
                    // 60000 in short mode it clears the flag and posts TIME_OVER without
                    // rescheduling, which stops the chain.
                    mTime += 1000;
                    // 短录音达到60秒则结束
                    if (isShortRecording && mTime >= 1000 * 60) {
                        isShortRecording = false;
                        mhandler.sendEmptyMessage(MSG_RECORD_TIME_OVER);
                        return;
                    }
                    if (isShortRecording) {
                        recordTimeTV.setText(getRecordTime(mTime, 1));
                        mhandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_UPDATE, 1000);
                    } else if (isLongRecording) {
                        recordTimeTV.setText(getRecordTime(mTime, 2));
                        mhandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_UPDATE, 1000);
                        // In long mode, every whole minute (60000, 120000, ...) posts a CUT. The
                        // current file is delivered with the running total, e.g. 120000 for the
                        // second file, and a new file is prepared. Its PREPARED message restarts
                        // the tick without zeroing mTime.
                        if (mTime % (60 * 1000) == 0) { //每1分钟切分一次录音
                            mhandler.sendEmptyMessage(MSG_LONGRECORD_CUT);
                        }
                    }
                    L.d("audio", "MSG_RECORD_TIME_UPDATE,isStartRecord" + isStartRecord);
                    break;
                case MSG_RECORD_TIME_OVER:
                    // The file is delivered with mTime (60000) before resetShortRecord zeroes it,
                    // and then the manager is released.
                    if (mAudioFinishListener != null) {
                        mAudioFinishListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                    resetShortRecord();
                    mAudioManager.release();
                    L.d("audio", "MSG_RECORD_TIME_OVER,isStartRecord" + isStartRecord);
                    break;
                case MSG_RECORD_CANCEL:
                    // The toast appears only when obj holds text. onStop and cancel() send none.
                    String obj = (String) msg.obj;
                    if (!StringUtils.isEmpty(obj)) {
                        ToastUtils.show(obj);
                    }
                    // Both reset paths run, so whichever mode was active ends cleared, and then
                    // the manager discards the take.
                    reset();
                    stopLongRecord();
                    mAudioManager.cancel();
                    L.d("audio", "MSG_RECORD_CANCEL,isStartRecord" + isStartRecord);
                    break;
                case MSG_RECORD_FINISH:
                    // The manager is released before the listener gets the elapsed time and path.
                    // In long mode, reset leaves mTime set until the LONGRECORD_FINISH queued
                    // after this message zeroes it.
                    mAudioManager.release();
                    if (mAudioFinishListener != null) {
                        mAudioFinishListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                    reset();
                    L.d("audio", "MSG_RECORD_FINISH,isStartRecord" + isStartRecord);
                    break;
                case MSG_LONGRECORD_FINISH:
                    // The tick is removed again here, so no tick queued between the click and this
                    // message survives to advance the zeroed clock.
                    mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
                    stopLongRecord();
                    break;
                case MSG_LONGRECORD_CUT:
                    if (mAudioFinishListener != null) {
                        mAudioFinishListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                    reset();
                    mAudioManager.release();
                    mAudioManager.prepareAudio();
                    break;
                // Delayed start from the touch-down branch. It is removed if the finger lifts
                // within 300 ms.
                case MSG_AUDIO_INIT:
                    mAudioManager.prepareAudio();
                    L.d("audio", "MSG_AUDIO_INIT");
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isShortRecording || isLongRecording) { //按住说话一直改变的过程
                try {
                    Thread.sleep(1000);
                    mTime += 1000;
                    //按住说话
                    if (isShortRecording && mTime >= 1000 * 60) {
                        isShortRecording = false;
                        mhandler.sendEmptyMessage(MSG_RECORD_TIME_OVER);
                    }

                    mhandler.sendEmptyMessage(MSG_RECORD_TIME_UPDATE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * For the host to call when it stops. An active take in either mode is cancelled and its
     * pending prepared and tick messages are dropped.
     */
    public void onStop() {
        if (isShortRecording || isLongRecording) {
            mhandler.removeMessages(MSG_AUDIO_PREPARED);
            mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
            Message message = mhandler.obtainMessage();
            message.what = MSG_RECORD_CANCEL;
            mhandler.sendMessage(message);
        }
    }

    public boolean isLongRecording() {
        return isLongRecording;
    }

    /**
     * Inclusive bounds test of the pointer's raw screen position against the view's stored
     * top-left corner and its current width and height.
     */
    private boolean isInViewArea(MotionEvent event, int[] leftLocation, View view) {
        return event.getRawY() >= leftLocation[1] && event.getRawY() <= leftLocation[1] +
                view.getHeight() && event.getRawX() >=
                leftLocation[0] && event.getRawX() <= leftLocation[0] + view.getWidth();
    }

    /**
     * Manager callback. Posting it moves the state change onto mhandler's thread.
     */
    @Override
    public void wellPrepared() {
        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * Type 1 gives the seconds left of the 60-second limit, e.g. 15000 gives "45". Type 2 gives
     * the elapsed clock: under a minute "00:ss", under an hour "mm:ss", otherwise "hh:mm:ss". For
     * example, 90000 gives "01:30" and 3725000 gives hour 1, minute 2, second 5, so "01:02:05".
     * Hours wrap at a day because of % nd, and any other type returns whole seconds.
     */
    private String getRecordTime(long mTime, int recordType) {
        final long sc = mTime / 1000;
        String time = String.valueOf(sc);
        switch (recordType) {
            case 1:
                long lastTime = 60 - sc;
                time = String.valueOf(lastTime);
                return time;
            case 2:

                if (sc < 60) {
                    return "00" + ":" + getMinTimeStr(sc);
                }

                long hour = (mTime % nd) / nh;
                long minute = (mTime % nd % nh) / nm;
                long second = (mTime % nd % nh % nm) / ns;

                if (hour != 0) {
                    return getMinTimeStr(hour) + ":" + getMinTimeStr(minute) + ":" + getMinTimeStr(second);
                }
                if (minute != 0) {
                    return getMinTimeStr(minute) + ":" + getMinTimeStr(second);
                }
                return "00" + ":" + getMinTimeStr(second);
        }
        return time;
    }

    /**
     * Pads values below 10 with a leading zero: 5 gives "05", 12 gives "12".
     */
    private String getMinTimeStr(long minute) {
        if (minute < 10) {
            return "0" + minute;
        }
        return String.valueOf(minute);
    }


    /**
     * Called with the elapsed milliseconds and the file path on a normal finish, on the 60-second
     * short limit, and at each long-mode minute cut.
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float time, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mAudioFinishListener = listener;
    }

    /**
     * Unlike onStop, this posts a cancel even when no take is active; the cancel then resets the
     * state and cancels the manager.
     */
    public void cancel() {
        mhandler.removeMessages(MSG_AUDIO_PREPARED);
        mhandler.removeMessages(MSG_RECORD_TIME_UPDATE);
        mhandler.sendEmptyMessage(MSG_RECORD_CANCEL);
    }

    /**
     * The adapter is notified first, then the pager shows the hold-to-talk page; the long-mode
     * variant below shows page 2.
     */
    public void setShorRecordView() {
        viewPagerAdapter.notifyDataSetChanged();
        voice_viewPager.setCurrentItem(1);
    }

    public void setLongRecordView() {
        viewPagerAdapter.notifyDataSetChanged();
        voice_viewPager.setCurrentItem(2);
    }

    public void setLongRecordLinster(RecordLinster longRecordLinster) {
        this.longRecordLinster = longRecordLinster;
    }

    /**
     * Start and stop hooks for the host. Both the tap-to-toggle path and the hold-to-talk path
     * call them.
     */
    public interface RecordLinster {
        void startRecord();

        void stopRecord();
    }
}

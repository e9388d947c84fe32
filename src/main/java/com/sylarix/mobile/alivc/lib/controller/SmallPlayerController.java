/*
 * Overlay controls for a small-window player: they wire full-screen, play/pause/replay, a
 * background-playback toggle, snapshot, a speed entry and a seek bar to the IPlayer given through
 * setPlayer. Showing and hiding run through the inner MyHandler. show() posts a progress refresh
 * that repeats every second while the controls are shown, not dragged and playing. It also
 * schedules a fade-out that hides the controls only once the player is playing. A seek can start
 * from this view's own seek bar or from outside through onPositionChange; both hide the pause
 * button while dragging and seek on release. setPlayer must run before the controls are shown or
 * tapped, because the click and handler code call mPlayer directly.
 */
package com.sylarix.mobile.alivc.lib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.nativeclass.MediaInfo;
import com.sylarix.mobile.alivc.lib.AlivcLiveUtils;
import com.sylarix.mobile.alivc.lib.R;
import com.sylarix.mobile.alivc.lib.listener.IPlayer;
import com.sylarix.mobile.alivc.lib.listener.IPlayerController;
import com.sylarix.mobile.alivc.lib.listener.OnPositionChangeListener;
import com.sylarix.mobile.alivc.lib.listener.OnScreenChangeListener;
import com.sylarix.mobile.alivc.lib.listener.OnShareListener;
import com.sylarix.mobile.alivc.lib.listener.OnSpeedChangeListener;
import com.sylarix.mobile.alivc.lib.listener.OnUserEventListener;
import com.sylarix.mobile.alivc.lib.service.PlaybackManager;

import java.lang.ref.WeakReference;

/**
 * 小窗播放器控制器
 */

public class SmallPlayerController extends FrameLayout implements IPlayerController,
        OnSpeedChangeListener, OnPositionChangeListener {
    public static final String TAG = "SmallPlayerController";
    /**
     * Delay before the fade-out message fires when show() is called without a timeout.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    /**
     * Message codes handled by MyHandler; removeMessages relies on them being distinct.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private View mContentView;
    private IPlayer mPlayer;
    /**
     * True while mContentView is visible; show and hide only change visibility when this flag
     * flips.
     */
    private boolean mShowing;
    /**
     * True between start and stop of a touch drag on the seek bar, so setProgress leaves the thumb
     * where the finger put it.
     */
    private boolean mDragging;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private Handler mHandler;
    private ImageView mPauseButton;
    private TextView mSpeedTv;
    private OnScreenChangeListener mOnScreenChangeListener;
    private OnUserEventListener mOnUserEventListener;
    private OnShareListener mOnShareListener;
    private OnPositionChangeListener mOnPositionChangeListener;
    /**
     * Set once an outside drag has reported a move, so an outside drag-end seeks only when a move
     * came before it.
     */
    private boolean mOnPositionChange;

    public SmallPlayerController(Context context) {
        this(context, null);
    }

    public SmallPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The views exist only when this controller is inflated from XML; creating it with new
        // never reaches onFinishInflate and leaves every view field null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_small_player_controller, this);
        initViews();
    }

    private void initViews() {
        // The handler holds this view weakly, so delayed messages still queued do not keep it
        // alive.
        mHandler = new MyHandler(this);

        findViewById(R.id.controller_full).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnScreenChangeListener != null) {
                    mOnScreenChangeListener.onScreenChange(true);
                }
                if (mOnUserEventListener != null) {
                    mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_SCREEN_CHANGE);
                }
            }
        });
        mPauseButton = findViewById(R.id.controller_pause);
        mPauseButton.requestFocus();
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 3 pauses, state 6 replays and hides the controls, and any other state
                // starts playback; the icon is then set to the next action the button offers.
                int playerState = mPlayer.getPlayerState();
                if (playerState == 3) {
                    mPlayer.pause();
                    mPauseButton.setImageResource(R.drawable.vod_play);
                    if (mOnUserEventListener != null) {
                        mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_PAUSE);
                    }
                } else if (playerState == 6) {
                    mPlayer.replay();
                    mPauseButton.setImageResource(R.drawable.vod_pause);
                    hide();
                    if (mOnUserEventListener != null) {
                        mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_REPLAY);
                    }
                } else {
                    mPlayer.start();
                    mPauseButton.setImageResource(R.drawable.vod_pause);
                    if (mOnUserEventListener != null) {
                        mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_START);
                    }
                }
            }
        });

        PlaybackManager instance = PlaybackManager.getInstance(getContext());
        View controllerPlayback = findViewById(R.id.controller_playback);
        // The selection mirrors the flag stored in PlaybackManager; each click flips both the
        // selection and the stored flag, then shows a toast with the new setting.
        controllerPlayback.setSelected(instance.isEnablePlayback());
        controllerPlayback.setOnClickListener(v -> {
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            instance.setEnablePlayback(v.getContext(), selected);
            AlivcLiveUtils.showLongToast(this, selected ? "已开启退出时继续后台播放"
                    : "已关闭退出时继续后台播放");
        });

        findViewById(R.id.controller_snapshot).setOnClickListener(v -> mPlayer.snapshot());

        mSeekBar = findViewById(R.id.controller_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);


        mCurrentTime = findViewById(R.id.controller_time_current);
        mTotalTime = findViewById(R.id.controller_time_total);
        mContentView = findViewById(R.id.controller_content);
        // Controls start hidden until the first show().
        mContentView.setVisibility(INVISIBLE);
        mSpeedTv = findViewById(R.id.controller_speed);
        mSpeedTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (null != mOnUserEventListener) {
                    mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_SPEED);
                }
            }
        });
    }

    /**
     * Chooses the icon from the player state: pause in state 3, replay in state 6, play otherwise.
     * mPlayer must be set.
     */
    private void updatePauseButton() {
        if (null == mPauseButton) {
            return;
        }
        int playerState = mPlayer.getPlayerState();
        if (playerState == 3) {
            mPauseButton.setImageResource(R.drawable.vod_pause);
        } else if (playerState == 6) {
            mPauseButton.setImageResource(R.drawable.vod_replay);
        } else {
            mPauseButton.setImageResource(R.drawable.vod_play);
        }
    }

    /**
     * Copies the duration, position and buffered position into the seek bar and time labels. The
     * max is set to the duration, so progress uses the player's own units. For example, duration
     * 90000 and position 30000 put the thumb one third along. Skipped while dragging.
     */
    private void setProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        int duration = mPlayer.getDuration();
        int currentPosition = mPlayer.getCurrentPosition();
        int bufferingPosition = mPlayer.getBufferingPosition();

        if (mSeekBar != null) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(currentPosition);
            mSeekBar.setSecondaryProgress(bufferingPosition);
        }

        if (mTotalTime != null) {
            mTotalTime.setText(AlivcLiveUtils.stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(AlivcLiveUtils.stringForTime(currentPosition));
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.mOnPositionChangeListener = listener;
    }

    /**
     * Handles a drag coming from outside this view. A move keeps the controls up, hides the pause
     * button, stops the periodic refresh and moves the bar. A drag-end seeks to the bar's progress
     * only if a move came first.
     */
    @Override
    public void onPositionChange(int position, int duration, boolean isDragEnd) {
        if (isDragEnd) {
            if (mOnPositionChange) {
                mPauseButton.setVisibility(VISIBLE);
                mPlayer.seekTo(mSeekBar.getProgress());
                hide();
            }
            mOnPositionChange = false;
        } else {
            // 3600000 ms is one hour, which keeps the controls on screen for the whole drag.
            show(3600000);
            mPauseButton.setVisibility(INVISIBLE);
            mHandler.removeMessages(SHOW_PROGRESS);
            mCurrentTime.setText(AlivcLiveUtils.stringForTime(position));
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mOnPositionChange = true;
        }
    }


    @Override
    public void setPlayer(IPlayer player) {
        this.mPlayer = player;
        if (null != player) {
            // The bottom area with the seek bar and times is hidden for media that cannot seek;
            // INVISIBLE keeps its layout space.
            findViewById(R.id.controller_bottom_area).setVisibility(player.canSeek() ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Enables or disables the pause button and seek bar together with this view.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mSeekBar != null) {
            mSeekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * The first call refreshes progress and makes the content visible. Every call updates the
     * icon, posts an immediate progress refresh and restarts the fade-out countdown. A timeout of
     * 0 schedules no fade-out, so the controls stay until hide().
     */
    @Override
    public void show(int timeout) {
        if (!mShowing) {
            setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            mShowing = true;
            mContentView.setVisibility(VISIBLE);
        }
        Log.d(TAG, "show-->" + timeout);
        updatePauseButton();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            Message msg = mHandler.obtainMessage(FADE_OUT);
            // Dropping any pending fade-out restarts the countdown, so an older message cannot
            // hide the controls early.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void hide() {
        // Stopping SHOW_PROGRESS ends the refresh loop; any exception is swallowed and the flag is
        // still cleared.
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
                mContentView.setVisibility(INVISIBLE);
            } catch (Exception ex) {
            }
            mShowing = false;
        }
        Log.d(TAG, "hide-->");
    }

    @Override
    public void toggleShow() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onCompletion() {
        // Timeout 0 leaves the controls, with the replay icon, up after playback ends.
        show(0);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onSpeedChanged(String title, float speed, String message) {
        // Only the title is shown; the rate and message are ignored here.
        mSpeedTv.setText(title);
    }


    @Override
    public void onFirstFrameStart(MediaInfo mediaInfo) {

    }

    @Override
    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mOnScreenChangeListener = listener;
    }

    @Override
    public void setOnUserEventListener(OnUserEventListener listener) {
        mOnUserEventListener = listener;
    }

    @Override
    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    /**
     * Runs the fade-out and progress-refresh messages on the view's behalf and drops them once the
     * view has been collected.
     */
    static class MyHandler extends Handler {

        final WeakReference<SmallPlayerController> mWeakReference;

        MyHandler(SmallPlayerController controller) {
            this.mWeakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            SmallPlayerController controller = mWeakReference.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    // 播放中则隐藏，否则5秒后再检查
                    if (controller.mPlayer.isPlaying()) {
                        controller.hide();
                    } else {
                        Message fadeOut = obtainMessage(FADE_OUT);
                        removeMessages(FADE_OUT);
                        sendMessageDelayed(fadeOut, 5000);
                    }
                    break;
                case SHOW_PROGRESS:
                    controller.setProgress();
                    // The loop reposts after 1000 ms only while shown, not dragging and playing;
                    // otherwise it stops until the next show().
                    if (!controller.mDragging && controller.mShowing && controller.mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
            }
        }
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Keeps the controls up for the drag and stops the refresh so setProgress cannot fight
            // the finger.
            show(3600000);
            mDragging = true;
            mPauseButton.setVisibility(INVISIBLE);
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes made in code, such as from setProgress, are ignored; only user drags update
            // the label and notify the listener.
            if (!fromuser) {
                return;
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(AlivcLiveUtils.stringForTime(progress));
            }
            if (null != mOnPositionChangeListener) {
                // isDragEnd false lets the listener mirror the drag as it moves.
                mOnPositionChangeListener.onPositionChange(progress, bar.getMax(), false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            mPauseButton.setVisibility(VISIBLE);
            // Seeks once on release rather than on every move, then tells the listener with
            // isDragEnd true.
            mPlayer.seekTo(bar.getProgress());
            hide();
            if (null != mOnPositionChangeListener) {
                mOnPositionChangeListener.onPositionChange(bar.getProgress(), bar.getMax(), true);
            }
        }
    };
}

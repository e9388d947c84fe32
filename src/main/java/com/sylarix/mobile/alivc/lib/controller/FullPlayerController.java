/*
 * Full-screen playback control overlay that inflates its layout after XML inflation, wires its
 * buttons to an IPlayer and to optional listeners, and shows or hides a content panel. A MyHandler
 * drives two timed loops: SHOW_PROGRESS refreshes the seek bar and time labels every second while
 * the panel is shown and playing, and FADE_OUT hides the panel after a timeout, re-posting itself
 * while the player is not playing. Seek input comes either from the panel's own SeekBar or from an
 * outside source through onPositionChange. In both paths progress refreshes stop during the drag,
 * and a seekTo plus hide follow on release. setPlayer has to be called before any button click or
 * handler message reaches mPlayer, since those paths dereference it directly.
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

public class FullPlayerController extends FrameLayout implements IPlayerController, OnSpeedChangeListener, OnPositionChangeListener {

    public static final String TAG = "FullPlayerController";

    /**
     * Milliseconds before the panel fades out after show(); also the retry delay when FADE_OUT
     * finds the player not playing.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    /**
     * Message codes handled by MyHandler; FADE_OUT and SHOW_PROGRESS are queued and removed
     * independently.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private TextView mTitleTv;
    private ImageView mPauseButton;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private View mContentView;
    private TextView mSpeedTv;
    /**
     * Set while a drag reported through onPositionChange is in progress, so the closing
     * moveToStart call seeks only if such a drag was actually started.
     */
    private boolean mOnPositionChange;

    /**
     * Whether the content panel is visible; show() sets it, hide() clears it, and the refresh loop
     * stops re-posting once it is false.
     */
    private boolean mShowing;
    /**
     * True between the SeekBar's start and stop of tracking; setProgress skips its update
     * meanwhile so the player position does not overwrite the thumb the user is moving.
     */
    private boolean mDragging;
    private IPlayer mPlayer;

    private OnScreenChangeListener mOnScreenChangeListener;
    private OnUserEventListener mOnUserEventListener;
    private OnShareListener mOnShareListener;
    private OnPositionChangeListener mOnPositionChangeListener;

    /**
     * Created in initViews, so it exists only after inflation has finished.
     */
    private Handler mHandler;

    public FullPlayerController(Context context) {
        this(context, null);
    }

    public FullPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout is inflated into this FrameLayout only once XML inflation is done, then
        // its views are bound; view lookups before this point return null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_full_player_controller, this);
        initViews();
    }

    private void initViews() {

        // The handler reaches this view through a weak reference, so delayed messages still queued
        // do not keep a detached controller alive.
        mHandler = new MyHandler(this);

        // Leaving full screen notifies the screen listener with false and reports a screen-change
        // event, each only when set.
        findViewById(R.id.controller_small).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnScreenChangeListener != null) {
                    mOnScreenChangeListener.onScreenChange(false);
                }
                if (mOnUserEventListener != null) {
                    mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_SCREEN_CHANGE);
                }
            }
        });
        mTitleTv = findViewById(R.id.controller_title);
        mPauseButton = findViewById(R.id.controller_pause);
        mPauseButton.requestFocus();
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the action from the player's state code: 3 pauses, 6 calls replay and
                // hides the panel, and any other state calls start. The icon is switched before
                // the matching event is reported.
                int state = mPlayer.getPlayerState();
                if (state == 3) {
                    mPlayer.pause();
                    mPauseButton.setImageResource(R.drawable.vod_play);
                    if (mOnUserEventListener != null) {
                        mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_PAUSE);
                    }
                } else if (state == 6) {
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

        PlaybackManager playbackManager = PlaybackManager.getInstance(getContext());
        View playbackView = findViewById(R.id.controller_playback);
        // The toggle's selected flag mirrors the stored background-playback setting; a click flips
        // it, saves it through PlaybackManager and shows a toast naming the new setting.
        playbackView.setSelected(playbackManager.isEnablePlayback());
        playbackView.setOnClickListener(v -> {
            boolean isEnablePlayback = !v.isSelected();
            v.setSelected(isEnablePlayback);
            playbackManager.setEnablePlayback(v.getContext(), isEnablePlayback);
            AlivcLiveUtils.showLongToast(this, isEnablePlayback ? "已开启退出时继续后台播放" : "已关闭退出时继续后台播放");
        });
        findViewById(R.id.controller_snapshot).setOnClickListener(v -> mPlayer.snapshot());

        findViewById(R.id.controller_share).setOnClickListener(v -> {
            // The panel is hidden before the click is handed to the share listener.
            hide();
            mOnShareListener.onShare(v);
        });
        mSeekBar = findViewById(R.id.controller_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);

        mCurrentTime = findViewById(R.id.controller_time_current);
        mTotalTime = findViewById(R.id.controller_time_total);

        mContentView = findViewById(R.id.controller_content);
        // The panel starts hidden; the first show() makes it visible.
        mContentView.setVisibility(INVISIBLE);

        mSpeedTv = findViewById(R.id.controller_speed);
        mSpeedTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOnUserEventListener != null) {
                    mOnUserEventListener.onUserEventRev(OnUserEventListener.USER_EVENT_SPEED);
                }
            }
        });
    }

    /**
     * Picks the icon from the state code: 3 or 2 shows pause, 6 shows replay, and anything else
     * shows play.
     */
    private void updatePauseButton() {
        if (mPauseButton == null) {
            return;
        }
        int state = mPlayer.getPlayerState();
        if (state == 3 || state == 2) {
            mPauseButton.setImageResource(R.drawable.vod_pause);
        } else if (state == 6) {
            mPauseButton.setImageResource(R.drawable.vod_replay);
        } else {
            mPauseButton.setImageResource(R.drawable.vod_play);
        }
    }

    /**
     * Copies duration, current and buffered positions from the player into the seek bar's max,
     * progress and secondary progress and into the time labels. For example, a duration of 120000
     * and a position of 30000 put the thumb at a quarter. Skipped while dragging so the user's
     * thumb stays put.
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
        mOnPositionChangeListener = listener;
    }

    /**
     * Lets an outside seek source drive this controller. A call with moveToStart false keeps the
     * panel up, hides the pause button, stops refreshes and moves the bar to the given position. A
     * later call with moveToStart true seeks the player to the bar's progress and hides the panel,
     * but only if a false call came first.
     */
    @Override
    public void onPositionChange(int position, int duration, boolean moveToStart) {
        if (moveToStart) {
            if (mOnPositionChange) {
                mPauseButton.setVisibility(VISIBLE);
                mPlayer.seekTo(mSeekBar.getProgress());
                hide();
            }
            mOnPositionChange = false;
        } else {
            // A one-hour fade-out delay (3600000 ms) keeps the panel up for the whole drag.
            show(3600000);
            mPauseButton.setVisibility(INVISIBLE);
            // Stop the periodic progress updates.
            mHandler.removeMessages(SHOW_PROGRESS);
            mCurrentTime.setText(AlivcLiveUtils.stringForTime(position));
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mOnPositionChange = true;
        }
    }

    /**
     * Drag flow: starting to track freezes refreshes, user changes update the time label and are
     * forwarded as moveToStart false, and stopping seeks, hides and forwards moveToStart true.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            show(3600000);
            mDragging = true;
            mPauseButton.setVisibility(INVISIBLE);
            // Stop the periodic progress updates.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            // Changes made by setProgress come through with fromuser false and are ignored, so
            // only user drags are forwarded.
            if (!fromuser) {
                return;
            }

            if (mCurrentTime != null) {
                mCurrentTime.setText(AlivcLiveUtils.stringForTime(progress));
            }
            if (mOnPositionChangeListener != null) {
                mOnPositionChangeListener.onPositionChange(progress, seekBar.getMax(), false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing mDragging lets later setProgress calls move the bar again.
            mDragging = false;
            mPauseButton.setVisibility(VISIBLE);
            mPlayer.seekTo(seekBar.getProgress());
            hide();
            if (mOnPositionChangeListener != null) {
                mOnPositionChangeListener.onPositionChange(seekBar.getProgress(), seekBar.getMax(), true);
            }
        }
    };

    @Override
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void setPlayer(IPlayer player) {
        mPlayer = player;
        // Hides the bottom seek area when the player cannot seek; a null player leaves the area as
        // it was.
        if (mPlayer != null)
            findViewById(R.id.controller_bottom_area).setVisibility(player.canSeek() ? VISIBLE : INVISIBLE);
    }

    /**
     * Passes the flag to the pause button and seek bar, because a ViewGroup's setEnabled does not
     * reach its children.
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

    @Override
    public void show(int timeout) {
        // Only the first show after a hide refreshes progress, focuses the pause button and
        // reveals the panel; later calls just update the icon, restart refreshes and reset the
        // timeout.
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

        // A timeout of 0, as onCompletion uses, schedules no new fade-out. Otherwise any pending
        // FADE_OUT is replaced, so the panel fades timeout ms after the latest show.
        if (timeout != 0) {
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void hide() {
        // Ends the refresh loop and hides the panel only when showing; the flag is cleared even if
        // the view calls throw.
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
        // Keeps the panel up at the end of playback with no new fade-out.
        show(0);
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

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onSpeedChanged(String speedTxt, float speed, String statusDescription) {
        // Shows the label passed by the speed source; the numeric speed is not used here.
        mSpeedTv.setText(speedTxt);
    }

    @Override
    public void onFirstFrameStart(MediaInfo mediaInfo) {
    }

    /**
     * Handles messages on the Looper of the thread that created it, and drops them once the
     * controller has been collected.
     */
    static class MyHandler extends Handler {

        final WeakReference<FullPlayerController> mWeakReference;

        MyHandler(FullPlayerController host) {
            mWeakReference = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            FullPlayerController host = mWeakReference.get();
            if (host == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    // FADE_OUT hides the panel only while playing. When the player is paused or
                    // stopped, it re-posts itself after DEFAULT_TIMEOUT, so the panel stays up
                    // until a check finds playback running.
                    if (host.mPlayer.isPlaying()) {
                        host.hide();
                    } else {
                        Message m = obtainMessage(FADE_OUT);
                        removeMessages(FADE_OUT);
                        sendMessageDelayed(m, DEFAULT_TIMEOUT);
                    }
                    break;
                case SHOW_PROGRESS:
                    host.setProgress();
                    // The refresh re-posts itself every 1000 ms only while not dragging, shown and
                    // playing; otherwise the loop ends until the next show().
                    if (!host.mDragging && host.mShowing && host.mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
            }

        }
    }
}

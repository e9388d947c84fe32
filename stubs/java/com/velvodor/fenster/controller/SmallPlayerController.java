/*
 * Stand-in for the project's own fenster video module (com.velvodor.fenster), whose sources are
 * absent from the checkout (only its R.java is in the tree). The controls bar laid over a
 * FensterVideoView: play/pause, elapsed time, seek bar, duration and a full-screen button. It is
 * built in code (no layout resource). It shows on showMediaController() and hides itself after
 * 3 s while playing; the root itself takes no clicks, so taps outside the bar reach the views
 * beneath.
 */
package com.velvodor.fenster.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvodor.fenster.view.FensterVideoView;

import java.util.Locale;

public class SmallPlayerController extends FrameLayout {

    public interface OnFullScreenListener {
        void onFullScreen();
    }

    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 500;

    private FensterVideoView mPlayer;
    private OnFullScreenListener mOnFullScreenListener;

    private final LinearLayout mBar;
    private final ImageButton mPauseButton;
    private final TextView mCurrentTime;
    private final SeekBar mProgress;
    private final TextView mEndTime;
    private final ProgressBar mLoading;
    private boolean mDragging;

    private final Runnable mHideRunnable = this::hide;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                updateProgress();
            }
            if (isShowing()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public SmallPlayerController(Context context) {
        this(context, null);
    }

    public SmallPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(0x99000000);
        mBar.setVisibility(GONE);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mPauseButton.setOnClickListener(v -> {
            togglePlay();
            show(DEFAULT_TIMEOUT);
        });
        mBar.addView(mPauseButton);

        mCurrentTime = timeView(context);
        mBar.addView(mCurrentTime);

        mProgress = new SeekBar(context);
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    long position = (long) mPlayer.getDuration() * progress / 1000;
                    mCurrentTime.setText(formatTime((int) position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                if (mPlayer != null) {
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * seekBar.getProgress() / 1000));
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        mBar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mEndTime = timeView(context);
        mBar.addView(mEndTime);

        ImageButton fullScreen = new ImageButton(context);
        fullScreen.setBackgroundColor(Color.TRANSPARENT);
        fullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreen.setOnClickListener(v -> {
            if (mOnFullScreenListener != null) {
                mOnFullScreenListener.onFullScreen();
            }
        });
        mBar.addView(fullScreen);
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        mOnFullScreenListener = listener;
    }

    /** Called by FensterVideoView.setMediaController. */
    public void setMediaPlayer(FensterVideoView player) {
        mPlayer = player;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the bar; it hides again after timeout ms while playing, or stays with 0. */
    public void show(int timeout) {
        mBar.setVisibility(VISIBLE);
        updateProgress();
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        if (timeout > 0 && mPlayer != null && mPlayer.isPlaying()) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        mBar.setVisibility(GONE);
    }

    public boolean isShowing() {
        return mBar.getVisibility() == VISIBLE;
    }

    /** Play state reported by the video view: started (true) or paused/stopped/ended (false). */
    public void onPlay(boolean playing) {
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (!playing) {
            mLoading.setVisibility(GONE);
        }
        if (isShowing()) {
            show(playing ? DEFAULT_TIMEOUT : 0);
        }
    }

    /** Buffering started (true) or ended (false). */
    public void onBuffer(boolean buffering) {
        mLoading.setVisibility(buffering ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }

    private void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        mProgress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(Math.max(duration, 0)));
    }

    private static TextView timeView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        textView.setText(formatTime(0));
        return textView;
    }

    private static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}

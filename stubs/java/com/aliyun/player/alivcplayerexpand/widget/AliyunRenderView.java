/*
 * Stand-in for AliyunRenderView from Aliyun's player demo module (alivcplayerexpand; not an
 * artifact, and the player under it is native). It decodes and shows nothing: it runs the
 * player's state machine and a clock on the main thread, so the screens around it behave as
 * with a real stream. prepare() reports onPrepared (and with auto-play starts at once, with
 * AutoPlayStart and onRenderingStart); while started the position advances by wall time times
 * the speed and is reported as CurrentPosition/BufferedPosition info every 500 ms; seekTo()
 * moves the position and reports onSeekComplete; a video on demand completes at its duration.
 * rtmp/artc and .flv urls play as live streams: duration 0, no completion; every other source
 * reports a 10-minute duration. A source without url fails with ERROR_DATASOURCE_EMPTY.
 * snapshot() hands back a blank frame the size of the view.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliyunRenderView extends FrameLayout {

    public enum SurfaceType {
        TEXTURE_VIEW, SURFACE_VIEW
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_COMPLETION = 6;
    private static final int STATE_ERROR = 7;

    private static final long TICK_MS = 500;

    private static final long DURATION_MS = 10 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SurfaceType mSurfaceType = SurfaceType.TEXTURE_VIEW;
    private PlayerConfig mPlayerConfig = new PlayerConfig();
    private boolean mAutoPlay;
    private UrlSource mSource;
    private int mState = STATE_IDLE;
    private boolean mLive;
    private long mDuration;
    private long mPosition;
    private long mLastTickTime;
    private boolean mRenderingStarted;
    private MediaInfo mMediaInfo;
    private float mSpeed = 1.0f;
    private float mVolume = 1.0f;
    /**
     * Set through getAliPlayer() but never read: seekTo here lands on the exact requested position
     * whatever the seek mode or delta, while the player may stop at a key frame on an inaccurate
     * seek.
     */
    private int mMaxAccurateSeekDelta;

    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnErrorListener mOnErrorListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    private IPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IPlayer.OnSnapShotListener mOnSnapShotListener;
    private IPlayer.OnInfoListener mOnInfoListener;
    /**
     * Never called in this stub, since playback never stalls here, so no loading begin, progress
     * or end reaches the screen, while the player reports these as it buffers.
     */
    private IPlayer.OnLoadingStatusListener mOnLoadingStatusListener;
    private IPlayer.OnRenderingStartListener mOnRenderingStartListener;
    private IPlayer.OnStateChangedListener mOnStateChangedListener;

    private final IPlayer mAliPlayer = new IPlayer() {
        @Override
        public void setMaxAccurateSeekDelta(int delta) {
            mMaxAccurateSeekDelta = delta;
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_STARTED) {
                return;
            }
            advanceClock();
            if (!mLive && mPosition >= mDuration) {
                mPosition = mDuration;
                sendInfo(InfoCode.CurrentPosition, mPosition);
                setState(STATE_COMPLETION);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
                return;
            }
            sendInfo(InfoCode.CurrentPosition, mPosition);
            sendInfo(InfoCode.BufferedPosition, bufferedPosition());
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public AliyunRenderView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setSurfaceType(SurfaceType surfaceType) {
        mSurfaceType = surfaceType;
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        if (playerConfig != null) {
            mPlayerConfig = playerConfig;
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public IPlayer getAliPlayer() {
        return mAliPlayer;
    }

    public void setDataSource(UrlSource source) {
        stopClock();
        mSource = source;
        mMediaInfo = null;
        mPosition = 0;
        setState(STATE_INITIALIZED);
    }

    public void prepare() {
        mHandler.removeCallbacksAndMessages(null);
        mPosition = 0;
        mRenderingStarted = false;
        mMediaInfo = null;
        final String url = mSource == null ? null : mSource.getUri();
        mHandler.post(() -> {
            if (TextUtils.isEmpty(url)) {
                setState(STATE_ERROR);
                if (mOnErrorListener != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setCode(ErrorCode.ERROR_DATASOURCE_EMPTY);
                    errorInfo.setMsg("data source is empty");
                    mOnErrorListener.onError(errorInfo);
                }
                return;
            }
            mLive = isLiveUrl(url);
            mDuration = mLive ? 0 : DURATION_MS;
            mMediaInfo = new MediaInfo();
            setState(STATE_PREPARED);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
            if (mAutoPlay && mState == STATE_PREPARED) {
                startPlaying();
                sendInfo(InfoCode.AutoPlayStart, 0);
                renderingStart();
            }
        });
    }

    public void start() {
        if (mState == STATE_COMPLETION) {
            mPosition = 0;
        } else if (mState != STATE_PREPARED && mState != STATE_PAUSED) {
            return;
        }
        startPlaying();
        renderingStart();
    }

    public void pause() {
        if (mState != STATE_STARTED) {
            return;
        }
        advanceClock();
        stopClock();
        setState(STATE_PAUSED);
    }

    public void stop() {
        if (mState == STATE_IDLE || mState == STATE_STOPPED) {
            return;
        }
        stopClock();
        mHandler.removeCallbacksAndMessages(null);
        setState(STATE_STOPPED);
    }

    public void release() {
        stopClock();
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
        mSource = null;
        mMediaInfo = null;
        mOnPreparedListener = null;
        mOnErrorListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnSnapShotListener = null;
        mOnInfoListener = null;
        mOnLoadingStatusListener = null;
        mOnRenderingStartListener = null;
        mOnStateChangedListener = null;
    }

    public void seekTo(long position, IPlayer.SeekMode seekMode) {
        if (mState != STATE_PREPARED && mState != STATE_STARTED && mState != STATE_PAUSED) {
            return;
        }
        mPosition = mLive ? Math.max(position, 0) : Math.max(0, Math.min(position, mDuration));
        mLastTickTime = SystemClock.uptimeMillis();
        final long target = mPosition;
        mHandler.post(() -> {
            sendInfo(InfoCode.CurrentPosition, target);
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete();
            }
        });
    }

    public long getDuration() {
        return mDuration;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        advanceClock();
        mSpeed = speed;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = Math.max(0f, Math.min(volume, 1f));
    }

    public void snapshot() {
        // If the view has not been laid out yet, the blank frame is 16 by 9 pixels; the player's
        // snapshot captures the current video frame instead.
        final int width = getWidth() > 0 ? getWidth() : 16;
        final int height = getHeight() > 0 ? getHeight() : 9;
        mHandler.post(() -> {
            if (mOnSnapShotListener != null) {
                mOnSnapShotListener.onSnapShot(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888),
                        width, height);
            }
        });
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnSnapShotListener(IPlayer.OnSnapShotListener listener) {
        mOnSnapShotListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        mOnLoadingStatusListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    private void startPlaying() {
        setState(STATE_STARTED);
        mLastTickTime = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void renderingStart() {
        if (!mRenderingStarted && mState == STATE_STARTED) {
            mRenderingStarted = true;
            if (mOnRenderingStartListener != null) {
                mOnRenderingStartListener.onRenderingStart();
            }
        }
    }

    /** Moves the position by the wall time since the last tick, scaled by the speed. */
    private void advanceClock() {
        if (mState != STATE_STARTED) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        mPosition += (long) ((now - mLastTickTime) * mSpeed);
        mLastTickTime = now;
    }

    private void stopClock() {
        mHandler.removeCallbacks(mTick);
    }

    private long bufferedPosition() {
        // This stub makes up the buffered position as the current position plus the config's
        // maximum buffer duration (capped at the duration for video on demand); a real player
        // reports how far it has actually downloaded.
        long buffered = mPosition + mPlayerConfig.mMaxBufferDuration;
        return mLive ? buffered : Math.min(buffered, mDuration);
    }

    private void setState(int state) {
        mState = state;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    private void sendInfo(InfoCode code, long value) {
        if (mOnInfoListener != null) {
            InfoBean infoBean = new InfoBean();
            infoBean.setCode(code);
            infoBean.setExtraValue(value);
            mOnInfoListener.onInfo(infoBean);
        }
    }

    private static boolean isLiveUrl(String url) {
        String path = Uri.parse(url).getPath();
        return url.startsWith("rtmp://") || url.startsWith("artc://")
                || (path != null && path.toLowerCase().endsWith(".flv"));
    }
}

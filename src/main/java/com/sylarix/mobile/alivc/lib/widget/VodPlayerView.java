/*
 * Wraps an Aliyun render view in a RelativeLayout and exposes it as an IPlayer for on-demand
 * playback. The view is created and configured once in the constructor, and every SDK callback is
 * wired to it there. Each callback updates cached state, position or buffer values, then fans out
 * to the optional small and full-screen controllers and to one externally set listener per event.
 * Control calls read the cached state to choose between prepare, start, pause, stop or ignoring
 * the request. Activity lifecycle hooks save the state on stop, restore it on resume and release
 * the player on destroy.
 */
package com.sylarix.mobile.alivc.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.alivcplayerexpand.widget.AliyunRenderView;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.cicada.player.utils.Logger;
import com.sylarix.mobile.alivc.lib.AlivcLiveUtils;
import com.sylarix.mobile.alivc.lib.listener.IPlayer;
import com.sylarix.mobile.alivc.lib.listener.IPlayerController;
import com.sylarix.mobile.alivc.lib.listener.OnAutoPlayListener;
import com.sylarix.mobile.alivc.lib.listener.OnFirstFrameStartListener;
import com.sylarix.mobile.alivc.lib.listener.OnLoadingListener;

/**
 * 点播视频播放控件
 */
public class VodPlayerView extends RelativeLayout implements IPlayer {

    private static final String TAG = "VodPlayerView";

    /**
     * When false, the completion callback leaves mCurrState unchanged instead of setting it to 6;
     * canSeek() reports it to controllers.
     */
    private boolean mCanSeek = true;
    /**
     * Created in the constructor, so the null checks in the public methods only matter if
     * construction failed part-way.
     */
    private AliyunRenderView mVodPlayer;
    /**
     * Both controllers are optional; every callback null-checks them and notifies the small one
     * before the full one.
     */
    private IPlayerController mSmallController;
    private IPlayerController mFullController;

    private UrlSource mCurrentLocalSource;
    // 播放器状态：0 idle, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completion
    private int mSaveState = 0;
    /**
     * Uses the codes in the comment above. It is written by the SDK state callback, by completion
     * (6) and by pause() (5). start, pause, seekTo and isPlaying all read it.
     */
    private int mCurrState = 0;

    /**
     * Both positions are cached from SDK info events rather than queried from the player, so they
     * stay 0 until the first report arrives.
     */
    private long mBufferedPosition = 0;
    private long mCurrentPosition = 0;

    /**
     * Single external listener per event; each setter replaces the previous one, and null disables
     * forwarding.
     */
    private OnAutoPlayListener mOnAutoPlayListener;
    private OnFirstFrameStartListener mOnFirstFrameStartListener;
    private OnLoadingListener mOnLoadingListener;
    private com.aliyun.player.IPlayer.OnPreparedListener mOnPreparedListener;
    private com.aliyun.player.IPlayer.OnErrorListener mOnErrorListener;
    private com.aliyun.player.IPlayer.OnCompletionListener mOnCompletionListener;
    private com.aliyun.player.IPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private com.aliyun.player.IPlayer.OnSnapShotListener mOnSnapShotListener;


    public VodPlayerView(Context context) {
        this(context, null);
    }

    public VodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels into this one, so the player is built and wired whenever the view
     * is inflated or created in code.
     */
    public VodPlayerView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        init();
    }

    private void init() {
        initPlayer();
    }

    /**
     * Sets the network timeout to 5000 ms, the buffer cap to 100000 ms and the retry count to 3,
     * and turns on auto-play, so a successful prepare() starts playback without an explicit
     * start().
     */
    private void initPlayer() {
        Log.i(TAG, "initPlayer...");

        mCanSeek = true;

        //设置render view
        mVodPlayer = new AliyunRenderView(getContext());
        // The render view fills the whole layout, so this view's size is the video surface size.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mVodPlayer, lp);

        mVodPlayer.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);
        AliPlayerGlobalSettings.setOption(8, 1);
        // 配置
        PlayerConfig playerConfig = mVodPlayer.getPlayerConfig();
        //网络超时时间。单位ms。
        playerConfig.mNetworkTimeout = 5000;
        //最大缓冲区时长。单位ms。
        playerConfig.mMaxBufferDuration = 100000;
        //最大重试次数。
        playerConfig.mNetworkRetryCount = 3;
        //Referrer
        playerConfig.mReferrer = AlivcLiveUtils.DEBUG ? "http://test.video-app.example" : "http://app.video-app.example";
        // The config object is fetched, edited and written back; edits made to it have no effect
        // until this call.
        mVodPlayer.setPlayerConfig(playerConfig);

        //关闭SDK打印的log
        Logger.getInstance(getContext()).enableConsoleLog(false);

        // 设置自动开始播放
        mVodPlayer.setAutoPlay(true);


        // Controllers stay enabled after the first prepare. The external listener runs before the
        // accurate-seek delta of 50 * 1000 = 50000 is set on the underlying player.
        mVodPlayer.setOnPreparedListener(new com.aliyun.player.IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.i(TAG, "onPrepared");
                if (mSmallController != null) {
                    mSmallController.setEnabled(true);
                }
                if (mFullController != null) {
                    mFullController.setEnabled(true);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
                //设置精准seek范围
                mVodPlayer.getAliPlayer().setMaxAccurateSeekDelta(50 * 1000);
            }
        });

        // Logs only the code name; the full ErrorInfo is passed to the external listener
        // unchanged.
        mVodPlayer.setOnErrorListener(new com.aliyun.player.IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.i(TAG, "onError: " + errorInfo.getCode().name());
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(errorInfo);
                }
            }
        });

        // Fires when the first frame renders, and each controller receives the current media info
        // at that moment.
        mVodPlayer.setOnRenderingStartListener(new com.aliyun.player.IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                Log.i(TAG, "onFirstFrameStart");
                if (mSmallController != null) {
                    mSmallController.onFirstFrameStart(mVodPlayer.getMediaInfo());
                }
                if (mFullController != null) {
                    mFullController.onFirstFrameStart(mVodPlayer.getMediaInfo());
                }
                if (mOnFirstFrameStartListener != null) {
                    mOnFirstFrameStartListener.onFirstFrameStart();
                }
            }
        });

        // Begin and end go to both controllers and the external listener. Progress goes only to
        // the external listener.
        mVodPlayer.setOnLoadingStatusListener(new com.aliyun.player.IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Log.i(TAG, "onLoadingBegin");
                if (mSmallController != null) {
                    mSmallController.onLoadStart();
                }
                if (mFullController != null) {
                    mFullController.onLoadStart();
                }
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoadStart();
                }
            }

            @Override
            public void onLoadingProgress(int percent, float speed) {
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoadProgress(percent);
                }
            }

            @Override
            public void onLoadingEnd() {
                Log.i(TAG, "onLoadingEnd");
                if (mSmallController != null) {
                    mSmallController.onLoadEnd();
                }
                if (mFullController != null) {
                    mFullController.onLoadEnd();
                }
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoadEnd();
                }
            }
        });

        // The log compares the player's duration with the last cached position. The state is set
        // to 6 only when seeking is allowed, which then makes seekTo() a no-op.
        mVodPlayer.setOnCompletionListener(new com.aliyun.player.IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.i(TAG, "onCompletion:" + mVodPlayer.getDuration() + " : " + mCurrentPosition);
                if (mCanSeek) {
                    mCurrState = 6;
                }
                if (mSmallController != null) {
                    mSmallController.onCompletion();
                }
                if (mFullController != null) {
                    mFullController.onCompletion();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });

        // Overwrites any state set locally by pause() or completion once the SDK reports its next
        // transition.
        mVodPlayer.setOnStateChangedListener(new com.aliyun.player.IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                mCurrState = newState;
            }
        });

        // Other info codes are ignored. Position and buffered-position reports refresh the cached
        // fields behind getCurrentPosition() and getBufferingPosition().
        mVodPlayer.setOnInfoListener(new com.aliyun.player.IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    if (mOnAutoPlayListener != null) {
                        //自动播放开始的回调
                        mOnAutoPlayListener.onAutoPlayStarted();
                    }
                } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = infoBean.getExtraValue();
                } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    mBufferedPosition = infoBean.getExtraValue();
                }
            }
        });

        mVodPlayer.setOnSeekCompleteListener(new com.aliyun.player.IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Log.i(TAG, "onSeekComplete");
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete();
                }
            }
        });

        mVodPlayer.setOnSnapShotListener(new com.aliyun.player.IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int width, int height) {
                if (mOnSnapShotListener != null) {
                    mOnSnapShotListener.onSnapShot(bitmap, width, height);
                }
            }
        });

    }

    /**
     * 设置是否可以seek
     */
    public void setCanSeek(boolean canSeek) {
        this.mCanSeek = canSeek;
    }

    /**
     * 小窗口播放控制器
     */
    public void setSmallController(IPlayerController mSmallController) {
        this.mSmallController = mSmallController;
        // Registers this view back on the controller; passing null throws a NullPointerException
        // here.
        this.mSmallController.setPlayer(this);
    }

    /**
     * 全屏播放控制器
     */
    public void setFullController(IPlayerController mFullController) {
        this.mFullController = mFullController;
        this.mFullController.setPlayer(this);
    }


    /**
     * 设置本地播放器源
     */
    public void setLocalSource(UrlSource localSource) {
        // Setting a source always re-prepares, and with auto-play on, playback of the new source
        // begins once it is prepared.
        if (mVodPlayer == null) {
            return;
        }
        mCurrentLocalSource = localSource;
        mVodPlayer.setDataSource(localSource);
        mVodPlayer.prepare();
    }

    @Override
    public void start() {
        if (mVodPlayer == null) {
            return;
        }
        int playerState = mCurrState;
        // Handles the state left by pause() when no position had been reported. Example: paused
        // while started at position 0 gives stop and state 5, so start() sees 0 and 5 and calls
        // prepare, letting auto-play restart from the beginning.
        if (mCurrentPosition <= 0 && playerState == 5) {
            mVodPlayer.prepare();
        } else {
            mVodPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mVodPlayer == null) {
            return;
        }
        int playerState = mCurrState;
        // Only started (3) or prepared (2) states act; in any other state the call does nothing.
        if (playerState == 3
                || playerState == 2) {
            // With no position reported yet, the player is stopped rather than paused, and the
            // state is set to 5 at once so start() re-prepares.
            if (mCurrentPosition <= 0) {
                mCurrState = 5;
                mVodPlayer.stop();
            } else {
                mVodPlayer.pause();
            }
        }
    }

    @Override
    public void replay() {
        if (mVodPlayer != null) {
            // Replay re-prepares the current source and relies on auto-play to begin playback
            // again.
            mVodPlayer.prepare();
        }
    }

    @Override
    public int getDuration() {
        // The SDK duration is a long in milliseconds and is narrowed to int here.
        return mVodPlayer != null ? (int) mVodPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        // Returns the cached value from the info callback, not a live query, narrowed to int.
        return mVodPlayer != null ? (int) mCurrentPosition : 0;
    }

    @Override
    public void seekTo(int milliScond) {
        if (mVodPlayer == null) {
            return;
        }
        int playerState = mCurrState;
        // Seeks are ignored once the state is 6 (completion); after that, replay() or start() must
        // move the state first.
        if (playerState == 6) {
            return;
        }
        // Always uses accurate mode, which is bounded by the delta set in onPrepared.
        mVodPlayer.seekTo(milliScond, com.aliyun.player.IPlayer.SeekMode.Accurate);
    }

    @Override
    public void setSpeed(float speed) {
        if (mVodPlayer != null) {
            mVodPlayer.setSpeed(speed);
        }
    }

    @Override
    public float getSpeed() {
        // Falls back to normal speed 1.0 when there is no player.
        return mVodPlayer != null ? mVodPlayer.getSpeed() : 1.0f;
    }

    @Override
    public void setVolume(float volume) {
        if (mVodPlayer != null) {
            mVodPlayer.setVolume(volume);
        }
    }

    @Override
    public float getVolume() {
        return mVodPlayer != null ? mVodPlayer.getVolume() : 0.0f;
    }

    @Override
    public void snapshot() {
        if (mVodPlayer != null) {
            mVodPlayer.snapshot();
        }
    }

    @Override
    public int getPlayerState() {
        return mVodPlayer != null ? mCurrState : 0;
    }

    @Override
    public boolean isPlaying() {
        // True only for state 3; prepared, paused and loading states all report false.
        return getPlayerState() == 3;
    }

    @Override
    public int getBufferingPosition() {
        return mVodPlayer != null ? (int) mBufferedPosition : 0;
    }

    @Override
    public boolean canSeek() {
        return mCanSeek;
    }

    //onResume时pause或start
    public void onResume() {
        // Acts on the state saved by onStop: 4 calls pause(), 3 calls start(), and any other value
        // leaves the player as it is.
        if (mVodPlayer == null) {
            return;
        }
        Log.i(TAG, "onResume: " + mSaveState);
        if (mSaveState == 4) {
            this.pause();
        } else if (mSaveState == 3) {
            this.start();
        }
    }

    //onStop时保存状态,并pause
    public void onStop() {
        if (mVodPlayer == null) {
            return;
        }
        Log.i(TAG, "onStop: " + mCurrState);
        // The state is saved before pausing, so the value restored in onResume is the pre-pause
        // state. The saved value is never cleared and carries over to later resumes.
        mSaveState = mCurrState;
        this.pause();
    }

    //onDestroy时stop并release
    public void onDestroy() {
        if (mVodPlayer == null) {
            return;
        }
        Log.i(TAG, "onDestroy");
        // The player is stopped before it is released, and the field keeps its reference
        // afterwards.
        mVodPlayer.stop();
        mVodPlayer.release();
    }

    public void setOnPreparedListener(com.aliyun.player.IPlayer.OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void setOnErrorListener(com.aliyun.player.IPlayer.OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnAutoPlayListener(OnAutoPlayListener listener) {
        this.mOnAutoPlayListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        this.mOnFirstFrameStartListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.mOnLoadingListener = listener;
    }

    public void setOnCompletionListener(com.aliyun.player.IPlayer.OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(com.aliyun.player.IPlayer.OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
    }

    public void setOnSnapShotListener(com.aliyun.player.IPlayer.OnSnapShotListener listener) {
        this.mOnSnapShotListener = listener;
    }
}

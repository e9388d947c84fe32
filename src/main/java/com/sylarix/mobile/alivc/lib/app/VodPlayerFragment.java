/*
 * Runs a video player screen for either an on-demand video or a live stream, configured from
 * fragment arguments (title, URL, on-demand flag, resume position and total duration). onCreate
 * reads the arguments, onCreateView wires the player view, gesture layer and small and full
 * controllers back to this fragment, and onActivityCreated starts network watching and sets the
 * source 100 ms later. Player callbacks drive the loading and error views, the resume seek after
 * prepare, and restarts of live streams. On stop, a delayed runnable hands playback to
 * PlaybackManager, and onResume takes it back or resumes normal playback. Fields such as mLastPos,
 * mLastSpeed and mIsSeekToLastPos are shared by gesture handlers, network callbacks and seek
 * callbacks.
 */
package com.sylarix.mobile.alivc.lib.app;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayerbase.util.NetWatchdog;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.sylarix.mobile.alivc.lib.AlivcLiveUtils;
import com.sylarix.mobile.alivc.lib.GestureDialogUtils;
import com.sylarix.mobile.alivc.lib.R;
import com.sylarix.mobile.alivc.lib.controller.FullPlayerController;
import com.sylarix.mobile.alivc.lib.controller.GestureViewController;
import com.sylarix.mobile.alivc.lib.controller.SmallPlayerController;
import com.sylarix.mobile.alivc.lib.controller.SpeedViewController;
import com.sylarix.mobile.alivc.lib.listener.OnAutoPlayListener;
import com.sylarix.mobile.alivc.lib.listener.OnFirstFrameStartListener;
import com.sylarix.mobile.alivc.lib.listener.OnLoadingListener;
import com.sylarix.mobile.alivc.lib.listener.OnPositionChangeListener;
import com.sylarix.mobile.alivc.lib.listener.OnScreenChangeListener;
import com.sylarix.mobile.alivc.lib.listener.OnScreenshotListener;
import com.sylarix.mobile.alivc.lib.listener.OnShareListener;
import com.sylarix.mobile.alivc.lib.listener.OnSpeedChangeListener;
import com.sylarix.mobile.alivc.lib.listener.OnUserEventListener;
import com.sylarix.mobile.alivc.lib.service.PlaybackManager;
import com.sylarix.mobile.alivc.lib.widget.VodPlayerView;

/**
 * Acts as its own listener for screen switches, user events, first frame and loading, so the
 * controllers and the player view report back to this fragment.
 */
public class VodPlayerFragment extends Fragment implements OnScreenChangeListener, OnUserEventListener, OnFirstFrameStartListener, OnLoadingListener {
    public static final String TAG = "VodPlayerFragment";

    private static final String K_TITLE = "title";
    private static final String K_URL = "url";
    private static final String K_ISVOD = "isVod";
    private static final String K_LAST_POS = "lastPos";
    private static final String K_TOTAL_DURATION = "duration";

    /**
     * Set to false only by a disconnect while playing; the reconnect callbacks use it so they
     * cancel the pending pause and retry only once per loss.
     */
    private boolean mHasNet;

    private boolean mIsVod;
    /**
     * Resume position in milliseconds. It comes from the arguments, is updated when a network loss
     * pauses playback, and is reset to 0 by a replay event; retryPlay and seekToLastPos read it.
     */
    private int mLastPos;
    /**
     * Speed last chosen in the speed panel, so the end of a long press (which forces 2x) can
     * restore it.
     */
    private float mLastSpeed = 1f;
    /**
     * Total duration passed in with the resume position; seekToLastPos seeks only when it equals
     * the player's duration.
     */
    private int mLastDuration;
    private UrlSource mLocalSource;
    private String mTitle;

    private NetWatchdog mNetWatchdog;
    /**
     * Pending pause-and-error task after a disconnect, kept so reconnects and onDestroy can remove
     * it.
     */
    private Runnable mNetLostRunnable;
    private VodPlayerView mPlayerView;
    private GestureViewController mGestureController;
    private SmallPlayerController mSmallController;
    private FullPlayerController mFullController;

    private ProgressBar mLoadingView;
    private LinearLayout mErrorView;
    private OnUserEventListener mOnUserEventListener;
    private OnScreenshotListener mOnScreenshotListener;

    private OnShareListener mOnShareListener;
    /**
     * True from the start of the resume seek until its completion; while set, speed and position
     * gestures are refused.
     */
    private boolean mIsSeekToLastPos;
    private SpeedViewController mSpeedViewController;


    /**
     * Hides the loading view first. With no network, only live streams show an error here, because
     * on-demand playback is paused later by the network watchdog's delayed task. With network,
     * timeout, EIO and HTTP range errors show an error view for on-demand video but force portrait
     * and recreate the activity for live; 404 and every other code show their own message. The
     * code text is the enum name, or the message when the code is null.
     */
    private final IPlayer.OnErrorListener mErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public void onError(ErrorInfo errorInfo) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            // Returns when detached so the getActivity calls below are not made without an
            // activity.
            if (getActivity() == null) return;
            if (!NetWatchdog.hasNet(getActivity())) {
                if (!mIsVod)
                    showErrorView("网络连接失败，请检查当前网络", errorInfo.getCode() != null ? errorInfo.getCode().name() : errorInfo.getMsg());
                return;
            }

            if (errorInfo.getCode() == ErrorCode.ERROR_LOADING_TIMEOUT
                    || errorInfo.getCode() == ErrorCode.ERROR_GENERAL_EIO
                    || errorInfo.getCode() == ErrorCode.ERROR_NETWORK_HTTP_RANGE) {
                if (mIsVod) {
                    showErrorView("视频加载超时，请检查网络状况", errorInfo.getCode() != null ? errorInfo.getCode().name() : errorInfo.getMsg());
                } else {
                    //直播加载超时，重启当前页面
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().recreate();
                }
            } else if (errorInfo.getCode() == ErrorCode.ERROR_NETWORK_HTTP_404) {
                showErrorView("播放失败，请点击重试", errorInfo.getCode() != null ? errorInfo.getCode().name() : errorInfo.getMsg());
            } else {
                showErrorView("无法播放", errorInfo.getCode() != null ? errorInfo.getCode().name() : errorInfo.getMsg());
            }
        }
    };

    /**
     * Only a live stream reacts to completion, by recreating the activity; on-demand completion is
     * left to the player view and controllers.
     */
    private final IPlayer.OnCompletionListener mCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            // 直播流播放结束
            if (!mIsVod && getActivity() != null) {
                getActivity().recreate();
            }
        }
    };

    /**
     * Runs the resume seek once prepared, when getDuration can be compared with the stored
     * duration.
     */
    private final IPlayer.OnPreparedListener mPreparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            seekToLastPos();
        }
    };

    /**
     * A finished seek means playback is reachable again, so any error view is hidden. If this was
     * the resume seek, a toast reports it and the small controller disabled in seekToLastPos is
     * re-enabled.
     */
    private final IPlayer.OnSeekCompleteListener mSeekCompleteListener = new IPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            // 清除可能显示的错误View
            if (mErrorView != null && mErrorView.isShown()) {
                mErrorView.setVisibility(View.GONE);
            }
            if (mIsSeekToLastPos) {
                AlivcLiveUtils.showLongToast(mPlayerView, "已根据观看历史自动续播");
                mIsSeekToLastPos = false;
                mSmallController.setEnabled(true);
            }
        }
    };
    /**
     * Forwards snapshot bitmaps to the outer screenshot listener when one is set; otherwise they
     * are dropped.
     */
    private final IPlayer.OnSnapShotListener mOnSnapShotListener = new IPlayer.OnSnapShotListener() {
        @Override
        public void onSnapShot(Bitmap bm, int width, int height) {
            if (mOnScreenshotListener != null) {
                mOnScreenshotListener.onScreenshot(bm, width, height);
            }
        }
    };

    /**
     * When the player starts on its own while on a 4G connection, playback is paused and the user
     * is asked to confirm through showAlertUse4G.
     */
    private final OnAutoPlayListener mAutoPlayListener = new OnAutoPlayListener() {
        @Override
        public void onAutoPlayStarted() {
            // 播放器自动播放提示
            if (NetWatchdog.is4GConnected(getActivity())
                    && mPlayerView != null && mPlayerView.isPlaying()) {
                showAlertUse4G();
            }
        }
    };

    /**
     * Tapping the error layout retries; the layout is hidden only when retryPlay found a network
     * and returned true.
     */
    private final View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (retryPlay()) {
                v.setVisibility(View.GONE);
            }
        }
    };
    /**
     * One shared helper for the speed, brightness, volume and position overlays, so a single
     * dismiss closes whichever is showing.
     */
    GestureDialogUtils mGestureDialogUtils = new GestureDialogUtils();

    private final GestureViewController.SimpleGestureListener mGestureListener = new GestureViewController.SimpleGestureListener() {

        @Override
        public void onSingleTap() {
            switchPlayerController();
        }

        // Allows 2x only for on-demand video that is playing, with no loading or error view shown
        // and no resume seek in progress.
        boolean canChangeSpeed() {
            if (!mIsVod) return false;
            if (mLoadingView.isShown() || mErrorView.isShown()) {
                return false;
            }
            if (mIsSeekToLastPos) return false;
            // 只有在播放状态才能切换倍速
            return mPlayerView.isPlaying();
        }


        @Override
        public void onLongPress(boolean longPress) {
            // Pressing starts 2x with an overlay when allowed; releasing always sets mLastSpeed,
            // even when the press was refused.
            if (longPress) {
                // 设置二倍速播放
                if (canChangeSpeed()) {
                    mGestureDialogUtils.showSpeedDialog(mPlayerView);
                    mPlayerView.setSpeed(2f);
                }
            } else {
                // 恢复之前选择的播放速度
                mPlayerView.setSpeed(mLastSpeed);
            }
        }

        @Override
        public void onLeftSlide(int direction) {
            // Reads brightness as 0 to 1 and scales it to a percent, lets the dialog adjust it by
            // the slide direction, then converts the returned percent back to 0 to 1.
            float percent = AlivcLiveUtils.getActivityBrightness(getActivity()) * 100;
            mGestureDialogUtils.showBrightnessDialog(mPlayerView, percent);
            percent = mGestureDialogUtils.updateBrightnessDialog(direction);
            //设置屏幕亮度
            AlivcLiveUtils.setActivityBrightness(getActivity(), percent / 100);
        }

        @Override
        public void onRightSlide(int direction) {

            // Same percent round trip as brightness, applied to the volume.
            float percent = AlivcLiveUtils.getVolumePercent(getActivity()) * 100;
            mGestureDialogUtils.showVolumeDialog(mPlayerView, percent);
            percent = mGestureDialogUtils.updateVolumeDialog(direction);
            //设置音量
            AlivcLiveUtils.setVolumePercent(getActivity(), percent / 100);
        }

        // Position drags are refused for live streams, while loading or error views show, during
        // the resume seek, and in any player state other than 3 or 4.
        boolean canChangePosition() {
            if (!mIsVod) return false;
            //缓冲中、错误、seek中，不能滑动进度条。
            if (mLoadingView.isShown() || mErrorView.isShown()) return false;
            if (mIsSeekToLastPos) return false;
            int state = mPlayerView.getPlayerState();
            // 仅在播放器状态为3或4时可以滑动
            return state == 3 || state == 4;
        }

        // The drag range is 6% of the total, clamped to 72,000 to 432,000 ms, and percent scales
        // it. Example: total 3,600,000 gives 216,000; percent 50 gives offset 108,000; position
        // 600,000 becomes 708,000, clamped to 0 to total. When ended is true no offset is applied,
        // so the controller receives the player's current position with ended set.
        @Override
        public void onHorizontalSlide(float percent, boolean ended) {
            if (!canChangePosition()) {
                return;
            }
            int currentPosition = mPlayerView.getCurrentPosition();
            int total = mPlayerView.getDuration();
            if (!ended) {
                int max = 432000; //最多滑动7.2分钟
                int min = 72000;// 最少滑动1.2分钟
                int different = Math.min(Math.max(total * 6 / 100, min), max);
                //根据偏移率，计算偏移值
                int offset = (int) (percent * different / 100);
                currentPosition = Math.max(Math.min(currentPosition + offset, total), 0);

                mGestureDialogUtils.showPositionDialog(mPlayerView, currentPosition, total);
            }
            // Sends the position to whichever controller matches the current orientation.
            boolean orientation = AlivcLiveUtils.screenIsLanscape(getContext());
            if (orientation) {
                mFullController.onPositionChange(currentPosition, total, ended);
            } else {
                mSmallController.onPositionChange(currentPosition, total, ended);
            }
        }


        @Override
        public void onGestureEnd() {
            mGestureDialogUtils.dismiss();
        }
    };

    /**
     * Controllers call this while their seek bar moves: a position overlay shows during the drag
     * and is dismissed when stop is true.
     */
    private final OnPositionChangeListener mOnPositionChangeListener = new OnPositionChangeListener() {
        @Override
        public void onPositionChange(int position, int duration, boolean stop) {
            if (stop) {
                // seek stop
                mGestureDialogUtils.dismiss();
            } else {
                mGestureDialogUtils.showPositionDialog(mPlayerView, position, duration);
            }
        }
    };

    /**
     * Set when PlaybackManager changed play state while the screen was in the background, so
     * onResume knows to refresh the controllers.
     */
    private boolean mChangePlayStateOnPlayback = false;
    /**
     * Start and pause are posted to the view's message queue so they run on the UI thread,
     * whatever thread PlaybackManager calls from.
     */
    private final PlaybackManager.OnPlaybackListener mOnPlaybackListener = isPlay -> {
        if (mPlayerView != null) {
            mPlayerView.post(() -> {
                if (isPlay) {
                    mPlayerView.start();
                } else {
                    mPlayerView.pause();
                }
                mChangePlayStateOnPlayback = true;
            });
        }
    };
    /**
     * Posted 200 ms after onStop. It asks PlaybackManager to start background playback control
     * with the title and current play state. If the service is not running afterwards, it stops
     * network watching and stops the player the normal way.
     */
    private final Runnable mPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            PlaybackManager instance = PlaybackManager.getInstance(getContext());
            instance.startPlayback(getActivity(), mTitle, mPlayerView.isPlaying(), mOnPlaybackListener);
            if (!instance.isServiceRunning()) {
                // 播控未开启，执行正常流程
                mNetWatchdog.stopWatch();
                mPlayerView.onStop();
            }
        }
    };

    /**
     * 新建实例。
     *
     * @param title     视频标题
     * @param localPath URL本地路径
     * @param isVod     是否是点播视频
     * @return VodPlayerFragment实例
     */
    public static VodPlayerFragment newInstance(String title, String localPath, boolean isVod) {
        // Passes 0 for position and duration, which seekToLastPos treats as nothing to resume.
        return newInstance(title, localPath, isVod, 0, 0);
    }

    /**
     * 创建播放器Fragment。如果是播放回放流，需要提供上次播放的位置，自动Seek到最后位置。
     *
     * @param title     视频标题
     * @param localPath URL本地路径
     * @param isVod     是否是点播回放视频
     * @param lastPos   上次观看到的位置
     * @param duration  流总时长
     * @return VodPlayerFragment实例
     */
    public static VodPlayerFragment newInstance(String title, String localPath,
                                                boolean isVod,
                                                int lastPos, int duration) {
        // Values go into the arguments bundle, which the fragment framework keeps across
        // recreation, rather than into fields.
        VodPlayerFragment vodPlayerFragment = new VodPlayerFragment();
        Bundle args = new Bundle();
        args.putString(K_TITLE, title);
        args.putString(K_URL, localPath);
        args.putBoolean(K_ISVOD, isVod);
        args.putInt(K_LAST_POS, lastPos);
        args.putInt(K_TOTAL_DURATION, duration);
        vodPlayerFragment.setArguments(args);
        return vodPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is built once here and reused by onActivityCreated and by live retries. A
        // missing on-demand flag defaults to true.
        UrlSource tmpSource = new UrlSource();
        tmpSource.setUri(getArguments().getString(K_URL));
        mTitle = getArguments().getString(K_TITLE);
        mLocalSource = tmpSource;
        mIsVod = getArguments().getBoolean(K_ISVOD, true);

        mLastPos = getArguments().getInt(K_LAST_POS, 0);

        mLastDuration = getArguments().getInt(K_TOTAL_DURATION, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_vod_player, container, false);

        // Screen width sizes the full controller: its height is that width and its width is 16/9
        // of it. Example: 1080 gives 1080 by 1920, the landscape shape of a portrait screen.
        int width = AlivcLiveUtils.getScreenWidth(mRoot.getContext());

        mLoadingView = mRoot.findViewById(R.id.loading_view);
        mErrorView = mRoot.findViewById(R.id.error_layout);
        mErrorView.setOnClickListener(mErrorClickListener);

        mGestureController = mRoot.findViewById(R.id.gesture_controller);
        mGestureController.setOnGestureListener(mGestureListener);

        //小窗口播放器控制器
        mSmallController = mRoot.findViewById(R.id.small_controller);
        // Both controllers report screen changes, user events and drags to this fragment.
        mSmallController.setOnScreenChangeListener(this);
        mSmallController.setOnUserEventListener(this);
        mSmallController.setOnPositionChangeListener(mOnPositionChangeListener);
        // Passes the share listener's current value, so setOnShareListener must be called before
        // the view is created to reach the controllers.
        mSmallController.setOnShareListener(mOnShareListener);

        //全屏悬浮播放控制器
        mFullController = mRoot.findViewById(R.id.full_controller);
        ViewGroup.LayoutParams lp = mFullController.getLayoutParams();
        lp.height = width;
        lp.width = width * 16 / 9;
        mFullController.setTitle(mTitle);

        mFullController.setOnScreenChangeListener(this);
        mFullController.setOnUserEventListener(this);
        mFullController.setOnPositionChangeListener(mOnPositionChangeListener);
        mFullController.setOnShareListener(mOnShareListener);

        //播放器视图
        mPlayerView = mRoot.findViewById(R.id.player_view);
        // Seeking is enabled only for on-demand video; seekToLastPos checks this through canSeek.
        mPlayerView.setCanSeek(mIsVod);
        mPlayerView.setOnLoadingListener(this);
        mPlayerView.setOnFirstFrameStartListener(this);
        mPlayerView.setOnPreparedListener(mPreparedListener);
        mPlayerView.setOnSeekCompleteListener(mSeekCompleteListener);
        mPlayerView.setOnCompletionListener(mCompletionListener);
        mPlayerView.setOnAutoPlayListener(mAutoPlayListener);
        mPlayerView.setOnSnapShotListener(mOnSnapShotListener);
        mPlayerView.setOnErrorListener(mErrorListener);
        mPlayerView.setSmallController(mSmallController);
        mPlayerView.setFullController(mFullController);

        return mRoot;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records the starting network state that the reconnect callbacks compare against.
        mHasNet = NetWatchdog.hasNet(getActivity());

        mNetWatchdog = new NetWatchdog(getActivity());
        // Both kinds of reconnect are handled identically.
        mNetWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Acts only after a recorded loss. It cancels the pending pause and retries if the
                // error view is showing.
                if (!mHasNet) {
                    mHasNet = true;
                    mPlayerView.removeCallbacks(mNetLostRunnable);
                    if (mErrorView != null && mErrorView.isShown()) {
                        retryPlay();
                    }
                }
            }

            @Override
            public void on4GToWifi() {
                if (!mHasNet) {
                    mHasNet = true;
                    mPlayerView.removeCallbacks(mNetLostRunnable);
                    if (mErrorView != null && mErrorView.isShown()) {
                        retryPlay();
                    }
                }
            }

            @Override
            public void onNetDisconnected() {
                // Only a disconnect during playback is handled. Live streams return early and rely
                // on the error listener.
                if (mPlayerView != null && mPlayerView.isPlaying()) {
                    mHasNet = false;
                    if (!mIsVod) {
                        // 直播由加载超时的错误回调处理
                        return;
                    }
                    // 播完已缓冲的内容（保留5秒余量）后再暂停并提示
                    int pos = mPlayerView.getCurrentPosition();
                    int buffer = mPlayerView.getBufferingPosition();
                    // Waits for the buffered time rounded down to whole seconds, minus 5 s, never
                    // below 0. Example: position 30,000 and buffer 47,800 give 17,800, then
                    // 17,000, then 12,000 ms.
                    int delay = Math.max((buffer - pos) / 1000 * 1000 - 5000, 0);
                    mPlayerView.removeCallbacks(mNetLostRunnable);
                    mNetLostRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Saves the position so retryPlay can seek back to it after
                            // reconnecting.
                            mLastPos = mPlayerView.getCurrentPosition();
                            mPlayerView.pause();
                            showErrorView("网络连接失败，请检查当前网络", "");
                        }
                    };
                    mPlayerView.postDelayed(mNetLostRunnable, delay);
                }
            }
        });

        boolean screenIsLanscape = AlivcLiveUtils.screenIsLanscape(getActivity());

        // Shows only the controller that matches the orientation at start.
        mFullController.setVisibility(screenIsLanscape ? View.VISIBLE : View.INVISIBLE);
        mSmallController.setVisibility(screenIsLanscape ? View.INVISIBLE : View.VISIBLE);

        // The source is set 100 ms later, on the player view's queue, rather than directly here.
        mPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlayerView.setLocalSource(mLocalSource);
            }
        }, 100);

    }

    //----------------------------       私有方法      ---------------------

    private void showErrorView(String msg, String code) {
        // Fills the message and code text views inside the error layout and shows it; mErrorView
        // must already be inflated.
        mErrorView.setVisibility(View.VISIBLE);
        TextView textView = mErrorView.findViewById(R.id.error_msg_tv);
        textView.setText(msg);
        TextView codeTv = mErrorView.findViewById(R.id.error_code_tv);
        codeTv.setText(code);
    }

    /**
     * Returns false without network so the caller keeps the error view. On-demand video restarts
     * and seeks to mLastPos (at least 0); a live stream gets its source set again before starting.
     */
    private boolean retryPlay() {
        if (!NetWatchdog.hasNet(getActivity())) {
            return false;
        }
        if (mIsVod) {
            mPlayerView.start();
            mPlayerView.seekTo(Math.max(mLastPos, 0));
        } else {
            mPlayerView.setLocalSource(mLocalSource); // 直播，重新设置数据源
            mPlayerView.start();
        }
        return true;
    }

    /**
     * Pauses first; only the positive button resumes, so the negative button leaves playback
     * paused.
     */
    private void showAlertUse4G() {
        pause();
        AlivcLiveUtils.showDialog(getActivity(), "",
                "您正在使用流量播放, 是否继续？",
                "否", "是",
                new AlivcLiveUtils.SimpleDialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                        start();
                    }
                });
    }

    /**
     * Does nothing unless playing; when it pauses, it shows the controller for the current
     * orientation.
     */
    public void pause() {
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mPlayerView.pause();
            if (AlivcLiveUtils.screenIsLanscape(getActivity())) {
                //暂停时显示控制View
                mFullController.show();
            } else {
                mSmallController.show();
            }
        }
    }

    /**
     * Counterpart of pause: acts only when not playing and hides the matching controller.
     */
    public void start() {
        if (mPlayerView != null && !mPlayerView.isPlaying()) {
            mPlayerView.start();
            if (AlivcLiveUtils.screenIsLanscape(getActivity())) {
                //播放时隐藏控制View
                mFullController.hide();
            } else {
                mSmallController.hide();
            }
        }
    }

    /**
     * true restores the default system UI. false applies immersive fullscreen on API 19 and above;
     * below that it changes nothing.
     */
    private void setSystemUiVisibility(final boolean visible) {
        View decorView = getActivity().getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (visible) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    //-----------------------    Player的监听      -------------------------------

    @Override
    public void onFirstFrameStart() {
        // Once a frame is drawn, both the loading and error overlays are cleared.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadProgress(int percent) {

    }

    @Override
    public void onLoadEnd() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    //----------------------------  控制面板的切换，以及事件分发  ----------------------

    @Override
    public void onScreenChange(boolean full) {
        // Swaps controller visibility and the gesture layer's full-screen mode, then requests an
        // orientation; the system UI flags follow in onConfigurationChanged.
        if (full) {
            //切换到全屏状态
            mSmallController.setVisibility(View.INVISIBLE);
            mFullController.setVisibility(View.VISIBLE);
            mFullController.show();
            mGestureController.setFullScreen(true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //回到小屏状态
            mFullController.setVisibility(View.INVISIBLE);
            mSmallController.setVisibility(View.VISIBLE);
            mSmallController.show();
            mGestureController.setFullScreen(false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The speed event is handled here and never forwarded. A replay clears the resume position. In
     * landscape, every other event stops here and is not passed to the outer listener.
     */
    @Override
    public void onUserEventRev(int eventID) {
        // 事件3：显示倍速选择
        if (eventID == OnUserEventListener.USER_EVENT_SPEED) {
            showSpeedView();
            return;
        }

        // 事件2：清除上次播放位置
        mLastPos = eventID == OnUserEventListener.USER_EVENT_REPLAY ? 0 : mLastPos;

        if (AlivcLiveUtils.screenIsLanscape(getActivity())) {
            return;
        }
        if (mOnUserEventListener != null) {
            mOnUserEventListener.onUserEventRev(eventID);
        }
    }

    public void setOnUserEventListener(OnUserEventListener onUserEventListener) {
        mOnUserEventListener = onUserEventListener;
    }

    public void setOnScreenshotListener(OnScreenshotListener onScreenshotListener) {
        mOnScreenshotListener = onScreenshotListener;
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    //----------------------------  旋转屏幕的支持  ----------------------


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the resources' current configuration, and only portrait and
        // landscape change the system UI.
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setSystemUiVisibility(true);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setSystemUiVisibility(false);
        }
    }

    //-------------------  生命周期方法的回调   ------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Cancels a handoff still waiting from onStop, so returning within 200 ms never starts
        // background playback control.
        mPlayerView.removeCallbacks(mPlaybackRunnable);
        PlaybackManager instance = PlaybackManager.getInstance(getContext());
        // If the service took over, the controllers are refreshed when it changed play state, and
        // then the service is stopped. Otherwise the watchdog and the player resume directly.
        if (instance.isServiceRunning()) {
            // 播控在运行，关闭播控
            if (mChangePlayStateOnPlayback) {
                // 后台时设置了播放或者暂停，更新UI
                updateControllerState();
                mChangePlayStateOnPlayback = false;
            }
            instance.stopPlayback(getContext());
        } else {
            // 播控没有在运行，执行正常流程
            mNetWatchdog.startWatch();
            mPlayerView.onResume();
        }
    }

    // 开启播控服务
    @Override
    public void onStop() {
        // The handoff is delayed rather than run here, which lets onResume cancel it.
        mPlayerView.postDelayed(mPlaybackRunnable, 200);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending tasks are removed before the player is destroyed so neither can run against it
        // afterwards.
        mPlayerView.removeCallbacks(mPlaybackRunnable);
        mPlayerView.removeCallbacks(mNetLostRunnable);
        mNetWatchdog.stopWatch();
        mPlayerView.onDestroy();
        super.onDestroy();
    }

    /**
     * 更新控制器的UI状态
     */
    void updateControllerState() {
        boolean screenIsLanscape = AlivcLiveUtils.screenIsLanscape(getActivity());
        // A missing player view counts as playing, so the controllers are hidden.
        boolean isPlaying = mPlayerView == null || mPlayerView.isPlaying();
        if (isPlaying) {
            if (screenIsLanscape) {
                //播放中，隐藏控制View
                mFullController.hide();
            } else {
                mSmallController.hide();
            }
        } else {
            if (screenIsLanscape) {
                //已暂停，显示控制View
                mFullController.show();
            } else {
                mSmallController.show();
            }
        }
    }

    /**
     * Single taps toggle the controller for the current orientation and cancel any toast still
     * showing.
     */
    void switchPlayerController() {
        if (AlivcLiveUtils.screenIsLanscape(getActivity())) {
            //全屏
            if (mFullController != null) {
                mFullController.toggleShow();
            }
        } else {
            // 小屏
            if (mSmallController != null) {
                mSmallController.toggleShow();
            }
        }
        AlivcLiveUtils.cancelToast();
    }

    void showSpeedView() {
        View view = getView();
        // The speed panel is created lazily, added once over the fragment's root view and reused
        // afterwards. Its listener stores mLastSpeed so a later long press can restore it.
        if (view instanceof ViewGroup) {
            if (mSpeedViewController == null) {
                mSpeedViewController = new SpeedViewController(getContext());
                mSpeedViewController.setOnSpeedChangeListener(new OnSpeedChangeListener() {
                    @Override
                    public void onSpeedChanged(String speedText, float speed, String toast) {
                        mLastSpeed = speed;
                        mPlayerView.setSpeed(speed);
                        mSmallController.onSpeedChanged(speedText, speed, toast);
                        mFullController.onSpeedChanged(speedText, speed, toast);
                        AlivcLiveUtils.showLongToast(mPlayerView, String.format("已切换为%s播放", toast));
                    }
                });
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) view).addView(mSpeedViewController, lp);
            }
            mSpeedViewController.show();
        }
    }


    //--------------------   提供播放记录接口    ---------------------------

    /**
     * 获取当前点播视频的播放记录，返回一个数组，分别是当前播放进度和总时长。
     * 可以在Activity销毁时通过此函数保存播放记录，下次进入时重新播放，播放器会自动Seek到上次位置
     *
     * @return 当前播放进度和总时长
     */
    @Nullable
    public int[] getPlayRecord() {
        // Returns position and total only for on-demand video with a position above 0 and not past
        // the total. Otherwise it returns null. Example: 125,000 of 3,600,000 gives {125000,
        // 3600000}.
        if (mPlayerView != null && mIsVod) {
            int duration = mPlayerView.getCurrentPosition();
            int total = mPlayerView.getDuration();
            if (duration > 0 && duration <= total) {
                int[] result = new int[2];
                result[0] = duration;
                result[1] = total;
                return result;
            }
        }
        return null;
    }

    public void seekToLastPos() {
        // Resumes only when the stored duration equals the player's duration exactly and 0 <
        // mLastPos < duration. Example: stored and actual 3,600,000 with mLastPos 1,200,000 seeks;
        // any difference in duration plays from the start.
        if (mPlayerView == null || !mPlayerView.canSeek()) return;

        int duration = mPlayerView.getDuration();

        // 如果传递的上次观看时长不是点播回放视频的完整时长，直接从头播放了
        if (mLastDuration != duration || mLastPos <= 0 || mLastPos >= duration) {
            return;
        }

        // Blocks gestures and disables the small controller until onSeekComplete clears the flag.
        mIsSeekToLastPos = true;
        mSmallController.setEnabled(false);
        mPlayerView.seekTo(mLastPos);
    }
}

/*
 * Shows a full-screen launch ad as an image or a video, with a countdown ring that can turn into a
 * skip button and an optional ad label. Once attached, the view asks AdsUtils for an ad and gets
 * the result through the OnRequestAdsListener callbacks; onRevAds picks the media and, once it is
 * on screen, posts LAUNCH_START to mHandler. From there all timing runs as messages on mHandler:
 * start schedules a 20 ms progress tick loop, an optional skip enable and a timeout. Timeout,
 * skip, tap, an unknown type and no ad all go through onLaunchEnd, which reports onAdsFinish to
 * the optional AdsListener.
 */
package com.sylarix.mobile.ads.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.sylarix.mobile.ads.listener.AdsListener;
import com.sylarix.mobile.ads.model.AdsItem;
import com.sylarix.mobile.ads.util.AdsUtils;

import java.io.File;

/**
 * desc  : 开机广告布局
 */
public class AdsLaunchView extends FrameLayout implements AdsUtils.OnRequestAdsListener {

    private static final String TAG = "AdsLaunchView";

    private static final int SECOND = 1000;
    // 处理一次间隔
    private static final int DELAY = 20;
    /**
     * Countdown length in ms; it starts at one second and onLaunchStart only ever raises it, so
     * the shown time is never under one second.
     */
    private int mMaxShowTime = SECOND;

    // 开始广告
    private static final int LAUNCH_START = 1;
    // 进度条走动
    private static final int LAUNCH_RUNNING = 2;
    // 支持点击跳过
    private static final int LAUNCH_SKIP_ENABLE = 3;
    // 广告结束
    private static final int LAUNCH_END = 4;
    // 广告结束 并 启动广告对应的内部页
    private static final int LAUNCH_END_TO_ADS_DETAIL = 5;

    private AdsListener mAdsListener;
    private ImageView mImageView;
    private VideoView mVideoView;
    private View mVideoThumb;    // 视频缩略图显示容器
    private TextView mTextView;
    private DonutProgress mProgress;

    public AdsLaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public AdsLaunchView(Context context) {
        this(context, null);
    }

    /**
     * Children are added in drawing order, so the white thumbnail covers the video, and the
     * progress ring and label sit above all media; each starts hidden until an ad arrives.
     */
    private void initViews(Context context) {
        mImageView = new ImageView(context);
        addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mImageView.setVisibility(GONE);

        mVideoView = new VideoView(context);
        addView(mVideoView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mVideoView.setVisibility(GONE);

        mVideoThumb = new View(context);
        mVideoThumb.setBackground(new ColorDrawable(Color.WHITE));
        addView(mVideoThumb, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mVideoThumb.setVisibility(GONE);

        mProgress = new DonutProgress(context);
        mProgress.setText("");
        mProgress.setTextColor(Color.WHITE);
        mProgress.setFinishedStrokeColor(0xFFF44336);
        mProgress.setInnerBackgroundColor(0x69000000);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        int margin = AdsUtils.dp2px(10);
        // The top margin adds the status bar height to 10 dp so the ring sits below the status
        // bar.
        params.setMargins(0, AdsUtils.getStatusBarHeight() + margin, margin, 0);
        addView(mProgress, params);
        mProgress.setVisibility(INVISIBLE);

        mTextView = new TextView(context);
        mTextView.setText("广告");
        mTextView.setTextSize(10f);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(AdsUtils.dp2px(5), 0, AdsUtils.dp2px(5), 0);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x69000000);
        gd.setCornerRadius(AdsUtils.dp2px(2));
        mTextView.setBackground(gd);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        params1.setMargins(0, 0, margin, margin);
        addView(mTextView, params1);
        mTextView.setVisibility(GONE);
    }

    public void setAdsListener(AdsListener adsListener) {
        mAdsListener = adsListener;
    }

    private void onLaunchStart(final AdsItem item) {
        // Item time is in seconds, so 5 gives 5000 ms, while 0 keeps the 1000 ms floor; the
        // progress max uses the same ms so each tick can add elapsed time directly.
        mMaxShowTime = Math.max(mMaxShowTime, item.getMaxShowTime() * SECOND);
        mProgress.setProgress(0f);
        mProgress.setMax(mMaxShowTime);
        mProgress.setClickable(false);
        mProgress.setVisibility(VISIBLE);
        if (item.isShowLogo()) {
            mTextView.setVisibility(VISIBLE);
        }
        if (item.isJump()) {
            // Skip is enabled DELAY / 2, that is 10 ms, after the countdown starts.
            mHandler.sendEmptyMessageDelayed(LAUNCH_SKIP_ENABLE, DELAY / 2);
        }
        if (item.isClick()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item travels in the message so onLaunchEnd can hand it to onAdsFinish;
                    // every other end passes null.
                    mHandler.sendMessage(mHandler.obtainMessage(LAUNCH_END_TO_ADS_DETAIL, item));
                }
            });
        }
        // The tick loop and the timeout start together, and the timeout ends the ad after
        // mMaxShowTime ms even if the ticks drift.
        mHandler.sendEmptyMessage(LAUNCH_RUNNING);
        mHandler.sendEmptyMessageDelayed(LAUNCH_END, mMaxShowTime);
    }

    /**
     * Adds 20 to the progress every 20 ms and reposts itself, so progress approximates elapsed ms;
     * a 5000 ms max takes about 250 ticks. Only onLaunchEnd or detaching stops the loop.
     */
    private void onLaunchRunning() {
        float step = DELAY;
        float progress = mProgress.getProgress() + step;
        mProgress.setProgress(progress);
        mHandler.sendEmptyMessageDelayed(LAUNCH_RUNNING, DELAY);
    }

    /**
     * Turns the ring into a skip button whose tap ends the ad with no item.
     */
    private void onLaunchSkipEnable() {
        mProgress.setText("跳过");
        mProgress.setClickable(true);
        mProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(LAUNCH_END);
            }
        });
    }

    private void onLaunchEnd(AdsItem item) {
        // Clearing the pending messages and click listeners stops the tick loop, any pending
        // timeout and further taps, whether the end came from skip, click or timeout.
        mHandler.removeMessages(LAUNCH_RUNNING);
        mHandler.removeMessages(LAUNCH_END);
        mHandler.removeMessages(LAUNCH_END_TO_ADS_DETAIL);
        mHandler.removeMessages(LAUNCH_SKIP_ENABLE);
        setOnClickListener(null);
        mProgress.setOnClickListener(null);
        // Fills the ring so it looks complete however early the end came.
        mProgress.setProgress(mProgress.getMax());
        // isShown is false while the video or an ancestor is hidden, so an image ad never touches
        // the player.
        if (mVideoView.isShown() && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        if (mAdsListener != null) {
            mAdsListener.onAdsFinish(AdsUtils.item2Bundle(item));
        }
    }

     /**
      * *******************************************************************
      * *
      * 视口事件处理
      * *         *********************************************************************
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The request is deferred by 40 ms (DELAY * 2) after attaching, with this view as the
        // listener for the callbacks below.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsUtils.requestAds(getContext(), AdsLaunchView.this);
            }
        }, DELAY * 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping every pending message keeps the tick loop and timers from touching the view
        // after it leaves the window; no onAdsFinish is reported in that case.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * *******************************************************************
     * *
     * 回调接口
     * *         *********************************************************************
     */
    @Override
    public void onPreAds(AdsItem adsItem) {
        // Reported before any media is shown, passing the item itself rather than a bundle.
        if (mAdsListener != null) {
            mAdsListener.onAdsBegin(adsItem);
        }
    }

    @Override
    public void onRevAds(final AdsItem item) {
        int dataType = item.getDataType();
        // Type 0 is an image and type 1 is a video. Any other type shows nothing and ends the
        // launch at once, but onAdsShow is still reported.
        if (0 == dataType) {
            mImageView.setVisibility(VISIBLE);
            Glide.with(getContext().getApplicationContext())
                    .load(Uri.fromFile(new File(item.getDataFile())))
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(mImageView);
            // The countdown starts 20 ms after the image load is requested and does not wait for
            // Glide to finish.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(LAUNCH_START, item), DELAY);
        } else if (1 == dataType) {
            // 防止视频首帧黑屏，提前单独展示视频缩略图
            int height = AdsUtils.dp2px(item.getFodderH());
            // fodderH is in dp; the thumb and the video share one height so the white cover hides
            // exactly the player's area until its first frame.
            mVideoThumb.getLayoutParams().height = height;
            mVideoThumb.setVisibility(VISIBLE);

            mVideoView.getLayoutParams().height = height;
            mVideoView.setVisibility(VISIBLE);
            mVideoView.setVideoURI(Uri.fromFile(new File(item.getDataFile())));
            // Playback starts as soon as the player is prepared.
            mVideoView.setOnPreparedListener(MediaPlayer::start);
            mVideoView.setOnInfoListener((mp, what, extra) -> {
                // The countdown begins only when the first frame renders, so slow preparation does
                // not eat into the ad time.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mVideoThumb.setVisibility(GONE);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(LAUNCH_START, item), DELAY);
                }
                return true;
            });
            mVideoView.setOnErrorListener((mp, what, extra) -> {
                // A visible thumb means rendering never started, so the countdown is started here
                // to let the timeout end the ad; once rendering has begun it is already running
                // and is not sent twice. Returning true marks the error handled, so VideoView
                // shows no error dialog.
                if (mVideoThumb.getVisibility() == VISIBLE) {
                    mVideoThumb.setVisibility(GONE);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(LAUNCH_START, item), DELAY);
                }
                return true;
            });
        } else {
            mHandler.sendEmptyMessage(LAUNCH_END);
        }
        if (mAdsListener != null) {
            mAdsListener.onAdsShow(item);
        }
    }

    @Override
    public void onNoAds() {
        // After reporting that there is no ad, the view ends itself two seconds later.
        if (mAdsListener != null) {
            mAdsListener.onNoAds();
        }
        // 关闭广告组件
        mHandler.sendEmptyMessageDelayed(LAUNCH_END, 2 * SECOND);
    }

    /**
     * Created without a Looper argument, the Handler binds to the thread that constructs the view,
     * and all state changes run there in message order.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LAUNCH_START:
                    onLaunchStart((AdsItem) msg.obj);
                    break;
                case LAUNCH_RUNNING:
                    onLaunchRunning();
                    break;
                case LAUNCH_SKIP_ENABLE:
                    onLaunchSkipEnable();
                    break;
                case LAUNCH_END:
                    // Timeout, skip, an unknown type and no ad all end with no item; only a tap on
                    // the ad reaches the next case with one.
                    onLaunchEnd(null);
                    break;
                case LAUNCH_END_TO_ADS_DETAIL:
                    onLaunchEnd((AdsItem) msg.obj);
                    break;
                default:
            }
            return true;
        }
    });
}

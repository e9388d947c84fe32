/*
 * Serves as the header of a PtrFrameLayout, which drives it through the PtrUIHandler callbacks.
 * While the user pulls, an arrow is shown. As the pull passes the frame's refresh offset, the
 * arrow turns with one of two 180-degree animations and the title switches labels. During a
 * refresh a progress indicator replaces the arrow. Each completed refresh stores the current time,
 * but only when a key has been set. The next reset then shows that time in the sub text, so the
 * time first appears after one full refresh cycle.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default Header
 */
public class PtrClassicHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Duration in milliseconds of both flip animations; it is read once, when buildAnimation runs.
     */
    private int mRotateAniTime = 150;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    private ImageView mRotateView;
    private View mProgressBar;
    private TextView mTitleTextView;
    private TextView mLastUpdateTextView;

    private String mLastUpdateTimeKey;
    /**
     * -1 means no refresh has completed yet; getLastUpdateTime then returns null and the sub text
     * stays hidden.
     */
    private long mLastUpdateTime = -1;

    /**
     * Static, so one formatter with a month, day, hour and minute pattern is shared by every
     * header instance.
     */
    private static SimpleDateFormat sDataFormat = new SimpleDateFormat("MM月dd日 HH:mm");


    public PtrClassicHeader(Context context) {
        super(context);
        initViews(context);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * buildAnimation needs no views. resetView must run after the lookups because it touches
     * mRotateView and mProgressBar.
     */
    void initViews(Context context) {
        buildAnimation();
        View header = View.inflate(context, R.layout.pull_to_refresh_header_vertical, this);
        mRotateView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        mRotateView.setImageResource(R.drawable.default_ptr_flip);
        mProgressBar = header.findViewById(R.id.pull_to_refresh_progress);
        mTitleTextView = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        mLastUpdateTextView = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
        resetView();
    }

    private void buildAnimation() {
        // Both animations turn about the image centre. With fillAfter, the arrow keeps its end
        // angle: flipped after mFlipAnimation, and upright again after mReverseFlipAnimation.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(mRotateAniTime);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(mRotateAniTime);
        mReverseFlipAnimation.setFillAfter(true);
    }




    private void resetView() {
        // hide rotate view and progress bar
        hideRotateView();
        mProgressBar.setVisibility(View.INVISIBLE);

    }

    private void hideRotateView() {
        mRotateView.clearAnimation();
        mRotateView.setVisibility(View.INVISIBLE);
    }


    /**
     * Specify the last update time by this key string
     */
    public void setLastUpdateTimeKey(String key) {
        // An empty or null key is ignored, so any earlier key stays in place.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mLastUpdateTimeKey = key;
    }

    /**
     * Using an object to specify the last update time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The key is the object's class name, so the object must not be null.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
        // Runs after resetView so the sub text is brought up to date each time the header returns
        // to rest.
        tryUpdateLastUpdateTime();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mRotateView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.pull_to_refresh_pull_label);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        hideRotateView();
        mProgressBar.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.pull_to_refresh_refreshing_label);

    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        hideRotateView();
        mProgressBar.setVisibility(View.INVISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);

        // update last update time
        if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
            // Stored only when a key exists, which is the same condition tryUpdateLastUpdateTime
            // checks before showing the time.
            mLastUpdateTime = new Date().getTime();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Example with an offset of 120: a move from 125 to 118 takes this branch, and a move from
        // 115 to 121 takes the next one. A move from 115 to exactly 120 matches neither branch;
        // the flip then waits for the next move past 120. Both branches act only while the user is
        // touching and the frame is in PREPARE status.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
               crossRotateLineFromBottomUnderTouch(frame);
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mReverseFlipAnimation);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mFlipAnimation);
                }
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // The release label is set only when the frame is not in pull-to-refresh mode; otherwise
        // the title keeps its current text.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.pull_to_refresh_release_label);
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.pull_to_refresh_pull_label);
    }

    /**
     * The sub text is hidden when no key is set or no refresh has completed yet.
     */
    private void tryUpdateLastUpdateTime() {
        if (TextUtils.isEmpty(mLastUpdateTimeKey)) {
            mLastUpdateTextView.setVisibility(View.GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                mLastUpdateTextView.setVisibility(View.GONE);
            } else {
                mLastUpdateTextView.setVisibility(View.VISIBLE);
                mLastUpdateTextView.setText(time);
            }
        }
    }

    private String getLastUpdateTime() {
        if (mLastUpdateTime == -1) return null;//不显示
        return sDataFormat.format(new Date(mLastUpdateTime));

    }
}

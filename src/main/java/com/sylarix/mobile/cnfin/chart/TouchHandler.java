/*
 * Routes touch events on a Chart view to the chart's gesture callbacks. Each event goes to a
 * pinch-scale detector, a gesture detector, and then a long-press tracker, and it counts as
 * handled if any of them consumes it. Scroll and scale are switched by flags fixed at
 * construction; by default scroll is on and scale is off. A long press sets shared state that
 * blocks scroll and fling and sends later moves to the chart's long-press handler until release or
 * cancel.
 */
package com.sylarix.mobile.cnfin.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.MotionEventCompat;

public class TouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final String TAG = "TouchHandler";

    private Chart mChart;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private boolean mCanScroll;
    private boolean mCanScale;

    private boolean mIsLongPressed;

    public TouchHandler(Chart chart) {
        this(chart, true, false);
    }

    public TouchHandler(Chart chart, boolean canScroll, boolean canScale) {
        mChart = chart;
        mCanScroll = canScroll;
        mCanScale = canScale;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if(mCanScale) {
                    mChart.onScale(detector);
                }
                return mCanScale;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors are run into locals first so neither is skipped by short-circuiting and
        // each sees every event of the stream.
        boolean mScaleConsumed = mScaleGestureDetector.onTouchEvent(event);
        boolean mGestureConsumed = mGestureDetector.onTouchEvent(event);
        return computeTouch(event) || (mScaleConsumed || mGestureConsumed);
    }

    // Keeps feeding the chart while a long press is held and ends it on release or cancel.
    private boolean computeTouch(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(mIsLongPressed) {
                    mIsLongPressed = false;
                    // A null event tells the chart the long press has ended.
                    mChart.onLongPress(null);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(mIsLongPressed) {
                    mChart.onLongPress(event);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event makes onTouch return true, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mChart.performClick();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mChart.onDoubleTap();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mIsLongPressed = true;
        mChart.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(mCanScroll && !mIsLongPressed) {
            // isStop is true only when the latest event is a finger lift.
            boolean isStop = MotionEventCompat.getActionMasked(e2) == MotionEvent.ACTION_UP;
            // Only horizontally dominant drags scroll: distances -12 and 5 scroll, while 3 and -8
            // fall through unhandled.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                mChart.onScroll(distanceX, distanceY, isStop);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(mCanScroll && !mIsLongPressed) {
            boolean isStop = MotionEventCompat.getActionMasked(e2) == MotionEvent.ACTION_UP;
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // Velocity is negated and quartered, so a rightward fling at 2000 px/s reaches the
                // chart as -500, with the gesture's starting x.
                mChart.onFling(e1.getX(), -velocityX / 4, isStop);
                return true;
            }
        }
        return false;
    }
}

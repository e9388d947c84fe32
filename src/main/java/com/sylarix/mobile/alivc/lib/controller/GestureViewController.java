/*
 * Wraps GestureView's raw gesture callbacks and turns them into higher-level events for a
 * SimpleGestureListener: long press on and off, a horizontal slide as a clamped percentage, and
 * left and right vertical slides as percentages. The wrapper tracks whether a long press or a
 * horizontal slide is under way, so these gestures exclude one another until onGestureEnd clears
 * both flags. setFullScreen switches the scale used for the percentages.
 */
package com.sylarix.mobile.alivc.lib.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.aliyun.player.alivcplayerexpand.view.gesture.GestureView;

public class GestureViewController extends GestureView {

    /**
     * Multipliers for vertical slides: a drag over the full view height yields 200 percent in
     * small mode and 300 in full screen.
     */
    private static final int FACTOR_SMALL = 2;
    private static final int FACTOR_FULL = 3;

    private boolean mFullScreen = false;

    public GestureViewController(Context context) {
        super(context);
    }

    public GestureViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFullScreen(boolean fullScreen) {
        this.mFullScreen = fullScreen;
    }

    @Override
    public void setOnGestureListener(GestureListener gestureListener) {
        // Only a SimpleGestureListener is installed; any other listener is not passed to
        // GestureView.
        if (gestureListener instanceof SimpleGestureListener) {
            super.setOnGestureListener(new GestureListener() {
                // Per-gesture flags that keep a long press and a horizontal slide from overlapping
                // and let onGestureEnd close whichever one was open.
                boolean isOnLongPressed = false;
                boolean isOnHorizontalSlide = false;

                @Override
                public void onSingleTap() {
                    gestureListener.onSingleTap();
                }

                @Override
                public void onDoubleTap() {
                    gestureListener.onDoubleTap();
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    // The long press is reported once per gesture, and never once a horizontal
                    // slide has begun.
                    if (!isOnLongPressed && !isOnHorizontalSlide) {
                        isOnLongPressed = true;
                        ((SimpleGestureListener) gestureListener).onLongPress(true);
                    }
                }

                @Override
                public void onGestureEnd() {
                    gestureListener.onGestureEnd();
                    // Ending a gesture closes an open long press with onLongPress(false) and an
                    // open horizontal slide with a final onHorizontalSlide(0, true), then resets
                    // both flags for the next gesture.
                    if (isOnLongPressed) {
                        ((SimpleGestureListener) gestureListener).onLongPress(false);
                    }
                    isOnLongPressed = false;

                    if (isOnHorizontalSlide) {
                        ((SimpleGestureListener) gestureListener).onHorizontalSlide(0, true);
                    }
                    isOnHorizontalSlide = false;
                }

                @Override
                public void onHorizontalDistance(float downX, float moveX) {
                    if (isOnLongPressed) {
                        return;
                    }
                    isOnHorizontalSlide = true;
                    // The distance is scaled to a percentage of the view width, or in full screen
                    // of a 16:9 width derived from the height, then clamped to -100..100. A 540-px
                    // drag on a 1080-px-wide small view gives 50. In full screen with height 1080
                    // the base is 1920, so the same drag gives about 28.1.
                    float factor = (moveX - downX) * 100 / (mFullScreen ? getHeight() * 16 / 9 : getWidth());
                    factor = Math.min(Math.max(factor, -100), 100);
                    ((SimpleGestureListener) gestureListener).onHorizontalSlide(factor, false);
                }

                @Override
                public void onLeftVerticalDistance(float downY, float moveY) {
                    if (isOnLongPressed || isOnHorizontalSlide) {
                        return;
                    }
                    // Vertical distance over the view height times the mode factor, truncated to
                    // int. A 300-px downward drag on a 600-px view in small mode gives 100.
                    // Skipped during a long press or a horizontal slide.
                    int factor = (int) ((moveY - downY) * 100 * (mFullScreen ? FACTOR_FULL : FACTOR_SMALL) / getHeight());
                    ((SimpleGestureListener) gestureListener).onLeftSlide(factor);
                }

                @Override
                public void onRightVerticalDistance(float downY, float moveY) {
                    if (isOnLongPressed || isOnHorizontalSlide) {
                        return;
                    }
                    int factor = (int) ((moveY - downY) * 100 * (mFullScreen ? FACTOR_FULL : FACTOR_SMALL) / getHeight());
                    ((SimpleGestureListener) gestureListener).onRightSlide(factor);
                }
            });
        }
    }

    /**
     * Empty adapter: subclasses override only the high-level callbacks they need, while the raw
     * GestureListener methods stay no-ops because the wrapper consumes them.
     */
    public static class SimpleGestureListener implements GestureListener {

        @Override
        public void onSingleTap() {

        }

        @Override
        public void onDoubleTap() {

        }

        public void onLongPress(boolean on) {

        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public void onGestureEnd() {

        }

        @Override
        public void onHorizontalDistance(float downX, float moveX) {

        }

        @Override
        public void onLeftVerticalDistance(float downY, float moveY) {

        }

        @Override
        public void onRightVerticalDistance(float downY, float moveY) {

        }

        /**
         * @param percent 正表示快进，负表示快退，百分比为快进的比率
         */
        public void onHorizontalSlide(float percent, boolean touchCancel) {

        }

        /**
         * Positive when the finger moves down, since screen y grows downward.
         */
        public void onLeftSlide(int percent) {

        }

        public void onRightSlide(int percent) {

        }

    }
}

/*
 * Stand-in for GestureView from Aliyun's player demo module (alivcplayerexpand; not an artifact):
 * a transparent view over the player that turns touches into player gestures. Taps, double taps
 * and long presses are passed on as such. A drag is classified by its first move: mostly
 * sideways is a horizontal drag, otherwise a vertical drag on the left or right half; every
 * later move of that drag reports its start and current coordinate. Lifting the finger (or a
 * cancel) ends the gesture.
 */
package com.aliyun.player.alivcplayerexpand.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureView extends View {

    public interface GestureListener {
        void onHorizontalDistance(float downX, float nowX);

        void onLeftVerticalDistance(float downY, float nowY);

        void onRightVerticalDistance(float downY, float nowY);

        void onGestureEnd();

        void onSingleTap();

        void onDoubleTap();

        void onLongPress(MotionEvent event);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_HORIZONTAL = 1;
    private static final int DRAG_LEFT_VERTICAL = 2;
    private static final int DRAG_RIGHT_VERTICAL = 3;

    private GestureListener mGestureListener;
    private GestureDetector mDetector;
    private int mDrag = DRAG_NONE;

    public GestureView(Context context) {
        super(context);
        init(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDrag = DRAG_NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                if (down == null || mGestureListener == null) {
                    return false;
                }
                if (mDrag == DRAG_NONE) {
                    float dx = Math.abs(move.getX() - down.getX());
                    float dy = Math.abs(move.getY() - down.getY());
                    if (dx > dy) {
                        mDrag = DRAG_HORIZONTAL;
                    } else if (down.getX() < getWidth() / 2f) {
                        mDrag = DRAG_LEFT_VERTICAL;
                    } else {
                        mDrag = DRAG_RIGHT_VERTICAL;
                    }
                }
                if (mDrag == DRAG_HORIZONTAL) {
                    mGestureListener.onHorizontalDistance(down.getX(), move.getX());
                } else if (mDrag == DRAG_LEFT_VERTICAL) {
                    mGestureListener.onLeftVerticalDistance(down.getY(), move.getY());
                } else {
                    mGestureListener.onRightVerticalDistance(down.getY(), move.getY());
                }
                return true;
            }
        });
    }

    public void setOnGestureListener(GestureListener gestureListener) {
        mGestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDrag = DRAG_NONE;
            if (mGestureListener != null) {
                mGestureListener.onGestureEnd();
            }
        }
        return handled || super.onTouchEvent(event);
    }
}

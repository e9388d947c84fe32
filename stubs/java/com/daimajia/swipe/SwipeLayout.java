/* Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served by the registry): a FrameLayout whose
 * last child is the surface and whose other children are bottom views laid just past the right edge, out
 * of sight and out of reach while closed (the library's default pull-out mode). open() slides the surface
 * and the bottom views left by the bottom view's width, close() slides them back; with swiping enabled a
 * horizontal drag does the same. */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    /**
     * Hears state changes; used by SwipeItemAdapterMangerImpl.
     */
    public interface SwipeListener {
        /**
         * Only three callbacks exist here, and no code in this stub fires any other state change,
         * while the library's SwipeListener also has onStartClose, onUpdate and onHandRelease.
         */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private boolean mSwipeEnabled = true;
    private Status mStatus = Status.Close;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;
    private float mStartOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public Status getOpenStatus() {
        return mStatus;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        int distance = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getMeasuredWidth());
        }
        return distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottomView = getChildAt(i);
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(width - getPaddingRight(), bottomView.getTop(), width - getPaddingRight() + w,
                    bottomView.getBottom());
        }
        applyOffset(mStatus == Status.Open ? -getDragDistance() : 0);
    }

    private void applyOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    /**
     * Jumps straight to the open offset by setting translationX, with no animation, while the
     * library's open() slides the surface there smoothly by default.
     */
    public void open() {
        if (mStatus != Status.Open) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onStartOpen(this);
            }
        }
        boolean changed = mStatus != Status.Open;
        mStatus = Status.Open;
        applyOffset(-getDragDistance());
        if (changed) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onOpen(this);
            }
        }
    }

    /**
     * Jumps straight back to offset 0 with no animation and no start-of-close callback, while the
     * library's close() slides smoothly by default and reports onStartClose first.
     */
    public void close() {
        boolean changed = mStatus != Status.Close;
        mStatus = Status.Close;
        applyOffset(0);
        if (changed) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                View surface = getSurfaceView();
                mStartOffset = surface == null ? 0 : surface.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                View surface = getSurfaceView();
                mStartOffset = surface == null ? 0 : surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float offset = Math.max(-getDragDistance(), Math.min(0, mStartOffset + dx));
                    mStatus = Status.Middle;
                    applyOffset(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mDragging) {
                    mDragging = false;
                    View surface2 = getSurfaceView();
                    float offset = surface2 == null ? 0 : surface2.getTranslationX();
                    boolean wasOpen = mStartOffset < 0;
                    // A drag past a quarter of the bottom view's width switches the state.
                    boolean open = wasOpen ? -offset > getDragDistance() * 3 / 4f : -offset > getDragDistance() / 4f;
                    mStatus = wasOpen ? Status.Open : Status.Close;
                    if (open) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }
}

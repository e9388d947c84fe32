package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose child views tagged "sticky" (android:tag="sticky") stay pinned at the top once
 * scrolled up to it, until the next sticky view pushes them out. The pinned view is drawn over the
 * content and still takes touches, which are passed to the view itself. Sticky views are looked up
 * after every layout, in layout order, and a sticky view's own children are not searched.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final List<View> mStickyViews = new ArrayList<>();
    /**
     * The view drawn pinned at the top, or null.
     */
    private View mCurrentlySticking;
    /**
     * 0 or negative: how far the pinned view is pushed up by the next sticky view.
     */
    private int mStickyOffset;
    /**
     * Set for a gesture that began on the pinned view.
     */
    private boolean mRedirectTouches;
    private OnScrollChangedListener mOnScrollChangedListener;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mStickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateSticking();
    }

    private void findStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            mStickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticking();
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The last sticky view whose top has reached the top edge sticks. The first sticky view below
     * it pushes it up once their edges meet.
     */
    private void updateSticking() {
        View sticking = null;
        View next = null;
        for (View view : mStickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            int top = getTopInContent(view) - getScrollY();
            if (top <= 0) {
                sticking = view;
                next = null;
            } else if (next == null) {
                next = view;
            }
        }
        int offset = 0;
        if (sticking != null && next != null) {
            offset = Math.min(0, getTopInContent(next) - getScrollY() - sticking.getHeight());
        }
        if (sticking != mCurrentlySticking || offset != mStickyOffset) {
            mCurrentlySticking = sticking;
            mStickyOffset = offset;
            invalidate();
        }
    }

    private int getTopInContent(View view) {
        int top = 0;
        View current = view;
        while (current != this) {
            top += current.getTop();
            current = (View) current.getParent();
        }
        return top;
    }

    private int getLeftInContent(View view) {
        int left = 0;
        View current = view;
        while (current != this) {
            left += current.getLeft();
            current = (View) current.getParent();
        }
        return left;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentlySticking != null) {
            canvas.save();
            canvas.translate(getLeftInContent(mCurrentlySticking), getScrollY() + mStickyOffset);
            canvas.clipRect(0, 0, mCurrentlySticking.getWidth(), mCurrentlySticking.getHeight());
            mCurrentlySticking.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mRedirectTouches = mCurrentlySticking != null
                    && ev.getY() >= mStickyOffset
                    && ev.getY() <= mStickyOffset + mCurrentlySticking.getHeight()
                    && ev.getX() >= getLeftInContent(mCurrentlySticking)
                    && ev.getX() <= getLeftInContent(mCurrentlySticking) + mCurrentlySticking.getWidth();
        }
        if (mRedirectTouches && mCurrentlySticking != null) {
            // Moves the event from the pinned copy onto the view's real place in the content.
            ev.offsetLocation(0, getTopInContent(mCurrentlySticking) - getScrollY() - mStickyOffset);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mRedirectTouches = false;
        }
        return handled;
    }
}

/*
 * A horizontal scroller whose single LinearLayout row is filled through addChildView, with the
 * scrollbar and overscroll glow turned off. Each horizontal scroll change is passed to a list of
 * listeners without duplicates, with the vertical values given as 0. XHListView's adapter uses
 * this to keep several scrollers at the same offset. The class also tells whether it sits at the
 * left or right end, and reports that it cannot scroll vertically.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XHScrollView extends HorizontalScrollView {

    private LinearLayout mChildLayout;
    private boolean mTouchEnabled;
    /**
     * Created on the first add, so it stays null while no listener has been registered.
     */
    private List<OnScrollChangeListener> mScrollChangeListeners;

    public XHScrollView(Context context) {
        super(context);
        init(context);
    }

    public XHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // fillViewport stretches the row to at least the viewport width when its content is
        // narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mChildLayout = new LinearLayout(context);
        // The row is the scroll view's only child, which isPullRight reads through getChildAt(0).
        // HorizontalScrollView accepts only one direct child, so other views go through
        // addChildView.
        addView(mChildLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addChildView(View view) {
        mChildLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }


    public void addOnScrollChangeListener(OnScrollChangeListener onScrollChange) {
        if (mScrollChangeListeners == null) {
            mScrollChangeListeners = new ArrayList<>();
        }
        // The contains check keeps a listener from being called twice per scroll when it is added
        // more than once.
        if (!mScrollChangeListeners.contains(onScrollChange)) {
            mScrollChangeListeners.add(onScrollChange);
        }
    }

    public void removeOnScrollChangeListener(OnScrollChangeListener onScrollChange) {
        if (mScrollChangeListeners != null) {
            mScrollChangeListeners.remove(onScrollChange);
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListeners != null) {
            for (OnScrollChangeListener scrollChange : mScrollChangeListeners) {
                // Vertical position is always passed as 0, because only horizontal movement is
                // shared.
                scrollChange.onScrollChange(this, l, 0, oldl, 0);
            }
        }
    }

    public boolean isPullLeft() {
        // True at the left end; an offset of 0 counts.
        return getScrollX() <= 0;
    }

    public boolean isPullRight() {
        // With a row 1000px wide in a 400px view, this is true once scrollX reaches 600. A missing
        // child gives false.
        final View view = getChildAt(0);
        return view != null && getScrollX() >= view.getWidth() - getWidth();
    }

    /**
     * Always false, so anything asking whether this view can scroll up or down is told it cannot.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(XHScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}

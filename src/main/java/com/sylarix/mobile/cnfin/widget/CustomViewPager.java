package com.sylarix.mobile.cnfin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be locked while a page is busy, e.g. while the voice page is
 * recording and the finger moves sideways to the cancel icons. setCurrentItem still works while
 * locked.
 */
public class CustomViewPager extends ViewPager {

    /**
     * True while swiping is locked.
     */
    private boolean isScanScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scanScroll true locks swiping (the pager ignores drags and lets its pages have every
     *                   touch), false allows it again.
     */
    public void setScanScroll(boolean scanScroll) {
        isScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isScanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isScanScroll && super.onTouchEvent(ev);
    }
}

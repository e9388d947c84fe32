/*
 * Shows a row of dots under a ViewPager and moves the highlight as the pager changes page.
 * setViewPager records the pager's current item, rebuilds the dots through createIndicators and
 * addIndicator, then registers this view as the pager's page listener. onPageSelected then
 * restores the normal background on the dot at the stored position and highlights the new one.
 * mCurrentPosition is the state shared by setup and page changes, so it must always hold the index
 * of the highlighted dot.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.library.R;

/**
 * ViewPager 圆点指示器: one dot per page, the current page's dot uses the selected background.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_INDICATOR_SIZE = 6;    // dp
    private static final int DEFAULT_INDICATOR_MARGIN = 4;  // dp

    protected ViewPager mViewpager;
    protected int mCurrentPosition = 0;
    protected int mIBgResId = R.drawable.dot_normal;
    protected int mIBgSelectedResId = R.drawable.dot_focused;

    private int mIndicatorSize;
    private int mIndicatorMargin;

    public CircleIndicator(Context context) {
        super(context);
        init(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounded to nearest: at density 1.5, 6 dp gives (int)(9 + 0.5) = 9
        // px, and at density 2.75 it gives (int)(16.5 + 0.5) = 17 px.
        mIndicatorSize = (int) (DEFAULT_INDICATOR_SIZE * density + 0.5f);
        mIndicatorMargin = (int) (DEFAULT_INDICATOR_MARGIN * density + 0.5f);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewpager = viewPager;
        // Must be set before createIndicators, which compares each index with it to choose the
        // selected dot.
        mCurrentPosition = mViewpager.getCurrentItem();
        createIndicators(viewPager);
        // Removing before adding keeps a single registration when setViewPager is called again
        // with the same pager.
        mViewpager.removeOnPageChangeListener(this);
        mViewpager.addOnPageChangeListener(this);
    }

    /**
     * One dot per adapter page; the current item gets the selected background.
     */
    protected void createIndicators(ViewPager viewPager) {
        // Clears earlier dots so that a repeated call rebuilds the row instead of appending to it.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addIndicator(i == mCurrentPosition ? mIBgSelectedResId : mIBgResId);
        }
    }

    protected void addIndicator(int bgResId) {
        View indicator = new View(getContext());
        indicator.setBackgroundResource(bgResId);
        LayoutParams lp = new LayoutParams(mIndicatorSize, mIndicatorSize);
        lp.leftMargin = mIndicatorMargin;
        lp.rightMargin = mIndicatorMargin;
        addView(indicator, lp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt returns null for an index outside the children, for example after the adapter
        // count changed without a rebuild, so both lookups are null-checked.
        View current = getChildAt(mCurrentPosition);
        if (current != null) {
            current.setBackgroundResource(mIBgResId);
        }
        View selected = getChildAt(position);
        if (selected != null) {
            selected.setBackgroundResource(mIBgSelectedResId);
        }
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

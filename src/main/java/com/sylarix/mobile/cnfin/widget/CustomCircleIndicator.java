/*
 * Draws one dot per real page of a bound ViewPager and highlights the dot of the selected page.
 * With a GXBaseCircularPagerAdapter, the dot count and the selected index come from its actual
 * count and actual position instead of the raw pager values. mCurrentPosition holds the
 * highlighted dot index and is reset to 0 whenever the dots are rebuilt, so onPageSelected can
 * clear the old dot before marking the new one.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.adapter.GXBaseCircularPagerAdapter;
import com.sylarix.mobile.base.widget.CircleIndicator;

public class CustomCircleIndicator extends CircleIndicator {

    public CustomCircleIndicator(Context context) {
        super(context);
    }

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after the adapter's page count changes; it rebuilds the dots and reselects the pager's
     * current page.
     */
    public void notifyDataSetChanged() {
        //未绑定ViewPager时不处理
        if (mViewpager == null) {
            return;
        }
        // createIndicators always marks the first dot selected, so the stored index must match.
        mCurrentPosition = 0;
        createIndicators(mViewpager);
        onPageSelected(mViewpager.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewpager = view;
        mCurrentPosition = 0;
        createIndicators(view);
        // Removing first stops the listener from being registered twice when the same pager is
        // bound again.
        mViewpager.removeOnPageChangeListener(this);
        mViewpager.addOnPageChangeListener(this);
        onPageSelected(mViewpager.getCurrentItem());
    }

    /*
    * 生产小圆点
    * */
    @Override
    protected void createIndicators(ViewPager viewpager) {
        removeAllViews();
        PagerAdapter adapter = mViewpager.getAdapter();
        // A missing or empty adapter leaves no dots.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int pagerCount = viewpager.getAdapter().getCount();
        if (adapter instanceof GXBaseCircularPagerAdapter) {
            pagerCount = ((GXBaseCircularPagerAdapter) adapter).getActualCount();
        }
        // The first dot starts selected; four real pages give one selected dot and three normal
        // ones.
        addIndicator(mIBgSelectedResId);
        for (int i = 1; i < pagerCount; i++) {
            addIndicator(mIBgResId);
        }
    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter adapter = mViewpager.getAdapter();
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        //应对ViewPage自动轮播切换的位置修正
        if (adapter instanceof GXBaseCircularPagerAdapter) {
            position = ((GXBaseCircularPagerAdapter) adapter).getActualPosition(position);
        }
        // Clears the previously highlighted dot before marking the new one.
        getChildAt(mCurrentPosition).setBackgroundResource(mIBgResId);
        getChildAt(position).setBackgroundResource(mIBgSelectedResId);
        mCurrentPosition = position;
    }
}

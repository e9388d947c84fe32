/*
 * Shows a two-tab screen for adding indicators, each tab an XGAddFragment placed into
 * R.id.container by SegmentControl. The first tab gets bangdan "tech" with type "buy", the second
 * bangdan "kline" with no type. Before the tabs are set up, the container is given a minimum
 * height equal to the screen left below the status bar, toolbar and segment strip.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.fragment.XGAddFragment;

/**
 * 添加指标
 */
public class XGAddActivity extends GXBaseToolbarActivity {

    private SegmentControl mBottomSegmentControl;

    @Override
    public int layoutResID() {
        return R.layout.activity_xg_add;
    }

    @Override
    public int titleResId() {
        return R.string.add_zhibiao;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initSergment();
    }

    private void initSergment() {
        int bottomContainerHeight = calcBottomContainerHeight();
        // Only a positive result is applied, so when the bars take the whole screen the container
        // keeps its own height.
        if (bottomContainerHeight > 0) {
            $(R.id.container).setMinimumHeight(bottomContainerHeight);
        }
        mBottomSegmentControl = new SegmentControl((SegmentLayout) $(R.id.segment));
        Bundle bundle = new Bundle();
        bundle.putString("bangdan", "tech");
        bundle.putString("type", "buy");
        Bundle bundle2 = new Bundle();
        bundle2.putString("bangdan", "kline");
        mBottomSegmentControl.addSegment(XGAddFragment.class, bundle);
        mBottomSegmentControl.addSegment(XGAddFragment.class, bundle2);
        // Segments are added first, then bound to the fragment manager and container, then the
        // first tab is selected.
        mBottomSegmentControl.setUp(this, getSupportFragmentManager(), R.id.container);
        mBottomSegmentControl.setCurrentIndex(0);
        mBottomSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl segmentControl, int newSegmentIndex, Fragment newSegmentFragment) {
            }
        });
    }

    /**
     * Screen height minus status bar, toolbar and segment heights in pixels, e.g. 1920 − 72 − 168
     * − 120 = 1560.
     */
    protected int calcBottomContainerHeight() {
        Resources res = getResources();
        return UIUtils.getScreenHeight() - getStatusBarHeight(res)
                - res.getDimensionPixelSize(R.dimen.toolbar_height)
                - res.getDimensionPixelSize(R.dimen.xg_segment_height);
    }

    protected int getStatusBarHeight(Resources res) {
        int height = 0;
        // Looks up the platform's own "status_bar_height" dimension; if the id is not found the
        // height stays 0 and nothing is subtracted for it.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = res.getDimensionPixelSize(resId);
        }
        return height;
    }
}

/*
 * Landscape index chart screen with four chart tabs: one intraday tab and three K-line tabs. Each
 * tab fragment is built from a bundle derived from the activity's mBundle. The latest ChartsDetail
 * is pushed into the fragment that is showing, both when the tab changes and when a new detail
 * arrives. The starting tab comes from the bundle's "segment_index".
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.fragment.ZhiShuFenShiFragment;
import com.sylarix.mobile.cnfin.fragment.ZhiShuKXianFragment;
import com.sylarix.mobile.cnfin.fragment.ZhiShuXianTuFragment;
import com.sylarix.mobile.cnfin.model.ChartsDetail;

public class ZhiShuLandscapeXiangQingActivity extends GXBaseLandscapeXiangQingActivity {

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initChartProperty();
    }

    private void initChartProperty() {
        SegmentLayout segmentLayout = (SegmentLayout) findViewById(R.id.zsxq_chart_segment);
        mChartSegmentControl = new SegmentControl(segmentLayout);
        mChartSegmentControl.setTitles(R.array.chart_type_segment_items);
        mChartSegmentControl.addSegment(ZhiShuFenShiFragment.class, BundleUtils.copy(mBundle));
        // The three K-line tabs use the same fragment class and differ only by the "type" value
        // ("day1", "day7", "m1") inserted into their bundle.
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day1"));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day7"));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "m1"));
        mChartSegmentControl.setUp(this, getSupportFragmentManager(), R.id.zsxq_chart_container);
        mChartSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl segmentControl, int currentIndex, Fragment nextFragment) {
                // Nothing is pushed until a detail exists; after that, each newly shown fragment
                // gets the cached mChartsDetail, so a tab opened later still shows current data.
                if (mChartsDetail != null) {
                    if (nextFragment instanceof ZhiShuXianTuFragment) {
                        ((ZhiShuXianTuFragment) nextFragment).setChartsDetail(mChartsDetail);
                    } else if (nextFragment instanceof ZhiShuKXianFragment) {
                        ((ZhiShuKXianFragment) nextFragment).setChartsDetail(mChartsDetail);
                    }
                }
            }
        });
        // When the bundle has no "segment_index", the screen opens on tab 0, the intraday chart.
        mChartSegmentControl.setCurrentIndex(mBundle.getInt("segment_index", 0));
    }

    @Override
    public void onChartsDetailUpdate(ChartsDetail detail) {
        super.onChartsDetailUpdate(detail);
        if (detail != null) {
            // Only the visible fragment is updated, and only when it is a K-line fragment. Other
            // tabs get the cached mChartsDetail through the segment-change listener when they are
            // shown.
            Fragment fragment = mChartSegmentControl.getCurrentFragment();
            if (fragment instanceof ZhiShuKXianFragment) {
                ((ZhiShuKXianFragment) fragment).setChartsDetail(detail);
            }
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zhishu_landscape_xiangqing;
    }
}

/*
 * Shows a stock's price charts in landscape, with a segment bar switching between a time-share
 * chart and three K-line charts. Each segment gets a copy of the launch bundle, the K-line ones
 * with a different "type" value, and the starting segment comes from the bundle's "segment_index".
 * New chart data arriving through onChartsDetailUpdate is pushed only to the fragment on screen; a
 * K-line fragment that becomes current later gets the cached detail from the segment-change
 * listener.
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.GeGuFenShiFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuKXianFragment;
import com.sylarix.mobile.cnfin.fragment.KXianFragment;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.model.ChartsDetail;

@Deprecated
public class GeGuLandscapeXiangQingActivity extends GXBaseLandscapeXiangQingActivity {
    @Override
    public int layoutResID() {
        return R.layout.activity_gegu_landscape_xiangqing;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initChartProperty();
    }


    /**
     * Order matters here: segments are added before setUp, and the change listener is registered
     * before the initial index is set.
     */
    private void initChartProperty() {
        mChartSegmentControl = new SegmentControl((SegmentLayout) findViewById(R.id.ggxq_chart_segment));
        mChartSegmentControl.setTitles(R.array.chart_type_segment_items);
        // Each segment gets its own bundle copy, so inserting a "type" value for one K-line chart
        // does not leak into the others or into mBundle.
        mChartSegmentControl.addSegment(GeGuFenShiFragment.class, BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day1"));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day7"));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "m1"));
        mChartSegmentControl.setUp(this, getSupportFragmentManager(), R.id.ggxq_chart_container);
        mChartSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl segmentLayout, int newSegmentIndex, Fragment newSegment) {
                if (mChartsDetail != null && newSegment instanceof KXianFragment) {
                    ((KXianFragment) newSegment).setChartsDetail(mChartsDetail);
                }
            }
        });
        // Without a "segment_index" extra the screen opens on segment 0, the time-share chart.
        mChartSegmentControl.setCurrentIndex(mBundle.getInt("segment_index", 0));
    }


    @Override
    public void onChartsDetailUpdate(ChartsDetail chartsDetail) {
        super.onChartsDetailUpdate(chartsDetail);
        if (chartsDetail != null) {
            // Only the fragment on screen is updated; fragments of either class not shown now are
            // skipped here.
            Fragment curFragment = mChartSegmentControl.getCurrentFragment();
            if (curFragment instanceof GeGuFenShiFragment) {
                ((GeGuFenShiFragment) curFragment).setChartsDetail(chartsDetail);
            } else if (curFragment instanceof GeGuKXianFragment) {
                ((GeGuKXianFragment) curFragment).setChartsDetail(chartsDetail);
            }
        }
    }
}

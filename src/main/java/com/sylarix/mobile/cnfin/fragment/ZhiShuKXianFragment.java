package com.sylarix.mobile.cnfin.fragment;

import android.view.View;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ZhiShuLandscapeXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;

/**
 * Candlestick chart for one index; the period comes from the "type" argument (day1, day7, m1).
 * Indexes have no ex-rights adjustment, so the xdr switch is not offered.
 */
public class ZhiShuKXianFragment extends KXianFragment {

    @Override
    public int chartViewId() {
        return R.id.zsxq_kxian_chart;
    }

    @Override
    public boolean isSupportXdr() {
        return false;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_zhishu_kxian;
    }

    @Override
    public boolean isLandscapeMode() {
        return getActivity() instanceof ZhiShuLandscapeXiangQingActivity;
    }

    @Override
    protected void initKXianChartProperty() {
        super.initKXianChartProperty();
        if (getActivity() instanceof ZhiShuXiangQingActivity) {
            // A tap opens the landscape view on the same segment.
            mKXianChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhiShuXiangQingActivity activity = (ZhiShuXiangQingActivity) getActivity();
                    activity.startActivity(ZhiShuLandscapeXiangQingActivity.class,
                            BundleUtils.copyAndInsert(mBundle, "segment_index", activity.getCurrentSegmentIndex()));
                }
            });
        }
    }
}

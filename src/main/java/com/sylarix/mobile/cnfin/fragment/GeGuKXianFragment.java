/*
 * A K-line chart page for one stock, built on KXianFragment. It adds tap-to-landscape in portrait
 * and keeps today's bar current from ChartsDetail updates. When the bundle name starts with N, the
 * chart is rebuilt from today's element alone instead of having that element appended.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuLandscapeXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.chart.data.KXianEntity;
import com.sylarix.mobile.cnfin.model.ChartsDetail;

public class GeGuKXianFragment extends KXianFragment {

    private boolean isNewStock;

    @Override
    public int chartViewId() {
        return R.id.ggxq_kxian_chart;
    }

    @Override
    public boolean isSupportXdr() {
        return true;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_kxian;
    }

    @Override
    public boolean isLandscapeMode() {
        return getActivity() instanceof GeGuLandscapeXiangQingActivity;
    }

    @Override
    protected void initKXianChartProperty() {
        super.initKXianChartProperty();
        if (getActivity() instanceof GeGuXiangQingActivity) {
            mKXianChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeGuXiangQingActivity activity = (GeGuXiangQingActivity) GeGuKXianFragment.this.getActivity();
                    activity.startActivity(GeGuLandscapeXiangQingActivity.class,
                            BundleUtils.copyAndInsert(mBundle, "segment_index", activity.getCurrentSegmentIndex()));
                }
            });
        }
        // A missing name counts as empty and so is not new. Upper-casing first lets a leading n or
        // N both match.
        isNewStock = mBundle.getString("name", "").toUpperCase().startsWith("N");
        if (isNewStock && isNeedFixToday()) {
            // After a 300 ms delay, the chart is replaced with an entity fixed to mTodayElement as
            // read when the runnable runs. A value stored by setChartsDetail in the meantime is
            // therefore used.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KXianEntity entity = new KXianEntity(getType());
                    entity.fixPoint(mTodayElement);
                    mKXianChart.setData(entity);
                }
            }, 300);
        }
    }

    @Override
    public void setChartsDetail(ChartsDetail detail) {
        // The element is stored even when the chart is not updated, so the delayed runnable and
        // later calls can use it.
        mTodayElement = detail.buildKXianElement();
        if (isNeedFixToday() && mKXianChart != null) {
            // For new stocks the chart gets a fresh entity fixed to today's element. For others,
            // the element is added as the chart's last element.
            if (isNewStock) {
                KXianEntity entity = new KXianEntity(getType());
                entity.fixPoint(mTodayElement);
                mKXianChart.setData(entity);
            } else {
                mKXianChart.addLastElement(mTodayElement);
            }
        }
    }

}

/*
 * Shows a line chart for the code stored in the fragment bundle under "code". The chart request is
 * sent on creation, on refresh, and whenever the fragment is shown while the chart has no data. A
 * successful response is decoded into an entity, today's element from setChartsDetail is appended,
 * and the entity is handed to the chart. Either call order ends with today's element on the chart.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.chart.XianTuChart;
import com.sylarix.mobile.cnfin.chart.data.KXianElement;
import com.sylarix.mobile.cnfin.chart.data.XianTuEntity;
import com.sylarix.mobile.cnfin.chart.data.XianTuEntityParser;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.request.ChartsRequest;

import java.util.Arrays;
import java.util.List;

/**
 * 线图
 */
public abstract class XianTuFragment extends GXBaseRequestFragment implements RefreshInterface {

    protected XianTuChart mXianTuChart;
    protected XianTuEntity mEntity;
    private KXianElement mTodayElement;

    @Override
    public void initViewsProperty() {
        initXianTuChartProperty();
    }

    /**
     * chartViewId must name a view in this fragment's layout that is a XianTuChart. A missing view
     * throws IllegalStateException, and a view of another type fails the cast.
     */
    protected void initXianTuChartProperty() {

        int resId = chartViewId();

        View chartView = $(resId);

        if (chartView == null) {
            throw new IllegalStateException("invalid chartViewId" + resId);
        }

        mXianTuChart = (XianTuChart) chartView;
    }

    public abstract int chartViewId();

    public void setChartsDetail(ChartsDetail detail) {
        KXianElement entry = detail.buildKXianElement();

        setTodayElement(entry);
    }

    /**
     * The element is kept even before chart data arrives, so onRequestSuccess can append it later.
     * If data is already present, it is appended now and the chart is redrawn.
     */
    private void setTodayElement(KXianElement e) {
        mTodayElement = e;

        if (mEntity != null) {
            mEntity.addElement(e);
            mXianTuChart.setData(mEntity);
        }
    }

    @Override
    public void onRefresh() {
        sendRequest(ChartsRequest.getXianTu(mBundle.getString("code")));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(ChartsRequest.getXianTu(mBundle.getString("code")));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

            Object data = response.getData();
            if (data != null && data instanceof ChartsRequest.KXianRes) {
                ChartsRequest.KXianRes res = (ChartsRequest.KXianRes) data;

                // Each success replaces the entity wholesale, so today's element has to be
                // appended again to the fresh one.
                mEntity = XianTuEntityParser.decode(res);

                if (mTodayElement != null) {
                    mEntity.addElement(mTodayElement);
                }

                mXianTuChart.setData(mEntity);
            }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Re-requests only when the chart is still empty, so showing the fragment again does
            // not reload data already drawn.
            if (mXianTuChart.isDataNotSet()) {
                sendRequest(ChartsRequest.getXianTu(mBundle.getString("code")));
            }
        }
    }

    public Bitmap buildShareBitmap() {

        return mXianTuChart.getChartBitmap();
    }
}

/*
 * Drives a candlestick chart screen. A subclass supplies the chart view id, the orientation and
 * whether price-adjustment (xdr) modes apply, and this base class wires the indicator bar, the
 * chart and the network requests together. Requests go out through sendRequest and come back in
 * onRequestSuccess. There the request tag decides whether the chart data is replaced or older
 * history is appended. A today element from setChartsDetail is merged into each full load, and the
 * stored xdr flag is checked again whenever the fragment becomes visible.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.chart.KXianChart;
import com.sylarix.mobile.cnfin.chart.TouchHandler;
import com.sylarix.mobile.cnfin.chart.data.KXianElement;
import com.sylarix.mobile.cnfin.chart.data.KXianEntity;
import com.sylarix.mobile.cnfin.chart.data.KXianEntityParser;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingDefault;

import java.util.Collections;
import java.util.List;

public abstract class KXianFragment extends GXBaseRequestFragment implements RefreshInterface, XdrIndicatorViewHolder.OnXdrTypeChangeListener {

    protected KXianChart mKXianChart;

    protected XdrIndicatorViewHolder mXdrIndicatorViewHolder;

    protected KXianElement mTodayElement;
    /**
     * Set when an older-history request goes out and cleared by the success or failure callback of
     * any request. This stops a scroll to the left edge from starting a second history request
     * while one is pending.
     */
    protected boolean mIsMoreHistoryDataLoading;

    @Override
    public void initViewsProperty() {
        // The indicator holder must exist first, because the chart setup reads its xdr string and
        // the history listener reads its flag.
        initXdrIndicatorProperty();

        initKXianChartProperty();
    }

    protected void initXdrIndicatorProperty() {
        // The stored adjustment mode, shared with other screens through XiangQingDefault.
        String xdrFlag = XiangQingDefault.getXdrFlag(getActivity());

        mXdrIndicatorViewHolder = new XdrIndicatorViewHolder($(R.id.xiangqing_xdr_indicator_layout));
        mXdrIndicatorViewHolder.show(isLandscapeMode());
        mXdrIndicatorViewHolder.setIndicatorType(KXianEntity.INDICATOR_TYPE.VOL);

        // Without xdr support the selector stays hidden, no change listener is registered, and the
        // holder keeps whatever flag it starts with.
        if (isSupportXdr()) {
            mXdrIndicatorViewHolder.showXdr(true);
            mXdrIndicatorViewHolder.setXdrType(XdrIndicatorViewHolder.flag2XdrType(xdrFlag));
            mXdrIndicatorViewHolder.setOnXdrTypeChangeListener(this);
        }
    }

    /// 记得复写的时候调用super
    protected void initKXianChartProperty() {
        mKXianChart = (KXianChart) $(chartViewId());

        // A wrong chartViewId fails here at setup rather than later on a null chart.
        if (mKXianChart == null) {
            throw new IllegalStateException("invalid chartViewId" + chartViewId());
        }
        mKXianChart.setLandscapeMode(isLandscapeMode());
        if (isSupportXdr()) {
            mKXianChart.setXdrString(mXdrIndicatorViewHolder.getXdrString());
        }

        final TouchHandler touchHandler = new TouchHandler(mKXianChart, true, true);
        mKXianChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchHandler.onTouch(v, event);
            }
        });

        mKXianChart.setMoreHistoryDataRequestListener(new KXianChart.OnMoreHistoryDataRequestListener() {
            @Override
            public void onMoreHistoryDataRequest(String end) {
                // The chart passes the boundary date as end. The final true marks this as a
                // history request, so onRequestSuccess appends the result instead of replacing the
                // data.
                if (!mIsMoreHistoryDataLoading) {
                    L.d(TAG, "请求历史数据:" + end);
                    mIsMoreHistoryDataLoading = true;
                    sendRequest(ChartsRequest.getKXian(getCode(), getType(),
                            mXdrIndicatorViewHolder.getFlag(), end, true));
                }
            }

            @Override
            public void onNoMoreHistoryData() {
                ToastUtils.show("已无历史数据");
            }
        });

        // Selection and double-tap callbacks go to the hosting activity only if it implements
        // those chart interfaces; otherwise they are left unset.
        if (getActivity() instanceof Chart.OnValueSelectedListener) {
            mKXianChart.setOnValueSelectedListener((Chart.OnValueSelectedListener) getActivity());
        }

        if (getActivity() instanceof Chart.OnDoubleTapListener) {
            mKXianChart.setOnDoubleTapListener((Chart.OnDoubleTapListener) getActivity());
        }
    }

    public String getCode() {
        return mBundle.getString("code");
    }

    public String getType() {
        return mBundle.getString("type");
    }

    public abstract boolean isSupportXdr();

    public abstract boolean isLandscapeMode();

    public abstract int chartViewId();

    /**
     * If the chart is not created yet, the element is only stored, and the next full load still
     * merges it through fixPoint.
     */
    public void setChartsDetail(ChartsDetail chartsDetail) {
        mTodayElement = chartsDetail.buildKXianElement();
        if (isNeedFixToday()) {
            if (mKXianChart != null) {
                mKXianChart.addLastElement(mTodayElement);
            }
        }
    }

    /**
     * True once setChartsDetail has produced a non-null element.
     */
    public boolean isNeedFixToday() {
        return mTodayElement != null;
    }

    @Override
    public void onXdrTypeChanged(String flag) {
        // Switching mode saves the new flag and reloads the whole series ending today with it,
        // which drops any history already loaded.
        mKXianChart.setXdrString(mXdrIndicatorViewHolder.getXdrString());
        XiangQingDefault.setXdrFlag(getActivity(), flag);
        sendRequest(ChartsRequest.getKXian(getCode(), getType(), flag, StringUtils.getToday(), false));
    }

    @Override
    public void onRefresh() {
        sendRequest(initRequest());
    }

    @Override
    protected List<Request> initRequest() {
        // The initial load is one request for the series ending today, tagged false as a full
        // load.
        return Collections.singletonList(ChartsRequest.getKXian(getCode(), getType(),
                mXdrIndicatorViewHolder.getFlag(),
                StringUtils.getToday(),
                false
        ));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Clearing the flag on failure lets the chart ask for history again later.
        mIsMoreHistoryDataLoading = false;
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        mIsMoreHistoryDataLoading = false;
        ChartsRequest.KXianRes data = (ChartsRequest.KXianRes) response.getData();
        if (data != null) {

            // The decoder is given the type the request was sent with, read back from the
            // response.
            KXianEntity entity = KXianEntityParser.decode(data, response.getRequestParam("type"));

            //非更多历史数据
            if (!Boolean.parseBoolean(response.getRequestTag().toString())) {
                if (isNeedFixToday()) {
                    entity.fixPoint(mTodayElement);
                }
                mKXianChart.setData(entity);
            } else {//更多历史数据
                mKXianChart.appendHistoryData(entity);
            }
            // More history is assumed only when a full page came back. With count 100, 100 rows
            // keeps paging on, while 60 rows ends it.
            boolean result = (data.size() == StringUtils.toInt(response.getRequestParam("count")));
            mKXianChart.setHasMoreHistoryData(result);
        }
    }

    /**
     * Set on pause so that onResume can run the same visibility check as onHiddenChanged.
     */
    private boolean mHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Another screen may have changed the stored flag while this one was hidden. A
            // mismatch updates the selector and the chart text, then reloads the series ending
            // today.
            if (isSupportXdr()) {
                String curXdr = XiangQingDefault.getXdrFlag(getActivity());
                if (!curXdr.equals(mXdrIndicatorViewHolder.getFlag())) {
                    L.d(TAG, "复权变化" + curXdr);
                    mXdrIndicatorViewHolder.setXdrType(XdrIndicatorViewHolder.flag2XdrType(curXdr));
                    mKXianChart.setXdrString(mXdrIndicatorViewHolder.getXdrString());
                    sendRequest(ChartsRequest.getKXian(getCode(), getType(),
                            mXdrIndicatorViewHolder.getFlag(),
                            StringUtils.getToday(),
                            false
                    ));
                }
            } else {
                // Without xdr support, a reload happens only if the chart has never received data.
                if (mKXianChart.isDataNotSet()) {
                    sendRequest(ChartsRequest.getKXian(getCode(), getType(),
                            mXdrIndicatorViewHolder.getFlag(),
                            StringUtils.getToday(),
                            false
                    ));
                }
            }
        }
    }

    public Bitmap buildShareBitmap() {
        return mKXianChart.getChartBitmap();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHidden = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after a pause is handled as becoming visible again.
        if (mHidden) {
            mHidden = false;
            onHiddenChanged(false);
        }
    }
}

/*
 * Displays a FenShiChart for the code held in mBundle. The initial request and onRefresh both call
 * ChartsRequest.getFenShi, differing only in the boolean flag, and each FenShiRes result is
 * decoded with FenShiEntityParser.decodeIndex and set on the chart. Touch input goes through a
 * TouchHandler, and the host activity receives selection, double-tap and click events when it
 * supports them. setNewArguments and buildShareBitmap use the chart found in initViewsProperty, so
 * that method must run first.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ZhiShuLandscapeXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.chart.FenShiChart;
import com.sylarix.mobile.cnfin.chart.TouchHandler;
import com.sylarix.mobile.cnfin.chart.data.FenShiEntity;
import com.sylarix.mobile.cnfin.chart.data.FenShiEntityParser;
import com.sylarix.mobile.cnfin.request.ChartsRequest;

import java.util.Arrays;
import java.util.List;

public class ZhiShuFenShiFragment extends GXBaseRequestFragment implements RefreshInterface {

	FenShiChart mFenShiChart;


	@Override
	public void initViewsProperty() {
		// Landscape mode is chosen by the type of the host activity.
		final boolean isLandscape = getActivity() instanceof ZhiShuLandscapeXiangQingActivity;

		mFenShiChart = (FenShiChart) $(R.id.zsxq_fenshi_chart);
		mFenShiChart.setDrawAvePriceLine(false);
		mFenShiChart.setLandscapeMode(isLandscape);
		final TouchHandler touchHandler = new TouchHandler(mFenShiChart);
		mFenShiChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return touchHandler.onTouch(v, event);
			}
		});

		// Each listener is attached only when the host activity implements the matching chart
		// interface.
		if (getActivity() instanceof Chart.OnValueSelectedListener) {
			mFenShiChart.setOnValueSelectedListener((Chart.OnValueSelectedListener) getActivity());
		}

		if (getActivity() instanceof Chart.OnDoubleTapListener) {
			mFenShiChart.setOnDoubleTapListener((Chart.OnDoubleTapListener) getActivity());
		}

		if (getActivity() instanceof ZhiShuXiangQingActivity) {
			mFenShiChart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZhiShuXiangQingActivity parentActivity = (ZhiShuXiangQingActivity) getActivity();
					// A tap on the chart in the portrait detail screen opens the landscape screen
					// with a copy of the arguments plus the current segment_index.
					parentActivity.startActivity(ZhiShuLandscapeXiangQingActivity.class,
							BundleUtils.copyAndInsert(mBundle, "segment_index", parentActivity.getCurrentSegmentIndex()));
				}
			});
		}
	}


	@Override
	public void onRefresh() {
		sendRequest(ChartsRequest.getFenShi(mBundle.getString("code"), false));
	}


	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(new Request[]{ChartsRequest.getFenShi(mBundle.getString("code"), true)});
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);

		Object obj = response.getData();
		// Responses of any other type leave the chart as it is.
		if (obj != null && obj instanceof ChartsRequest.FenShiRes) {
			ChartsRequest.FenShiRes fenshiRes = (ChartsRequest.FenShiRes) obj;
			FenShiEntity fenshiEntity = FenShiEntityParser.decodeIndex(fenshiRes);
			mFenShiChart.setData(fenshiEntity);
		}
	}

	public void setNewArguments(Bundle args) {
		// Old data is cleared first so the previous code is not shown while the new request is
		// pending; the bundle is copied so later changes to args do not reach the fragment.
		mFenShiChart.clearData();

		mBundle = new Bundle(args);
		sendRequest(initRequest());
	}


	public Bitmap buildShareBitmap() {
		return mFenShiChart.getChartBitmap();
	}


	@Override
	public int layoutResID() {
		return R.layout.fragment_zhishu_fenshi;
	}
}

/*
 * Shows an intraday chart for the stock code in the fragment bundle, with a child area that
 * switches between two detail fragments. initViewsProperty sets up the chart first and the segment
 * control second. The chart is filled from ChartsRequest responses, and the children get
 * ChartsDetail through setChartsDetail. The host activity's class decides the landscape layout,
 * which chart listeners are attached, and whether a tap opens the landscape screen.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuLandscapeXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.chart.FenShiChart;
import com.sylarix.mobile.cnfin.chart.TouchHandler;
import com.sylarix.mobile.cnfin.chart.data.FenShiEntity;
import com.sylarix.mobile.cnfin.chart.data.FenShiEntityParser;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.utils.XiangQingDefault;

import java.util.Arrays;
import java.util.List;

public class GeGuFenShiFragment extends GXBaseRequestFragment implements RefreshInterface {

    private FenShiChart mFenShiChart;
    private SegmentControl mSegmentControl;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_fenshi;
    }

    @Override
    public void initViewsProperty() {
        initFenShiChartProperty();
        initWuDangMingXiProperty();
    }

    private void initFenShiChartProperty() {
        // Landscape mode comes from the host activity's class, not from device orientation, and
        // the child area repeats the same check.
        boolean isLandscape = getActivity() instanceof GeGuLandscapeXiangQingActivity;
        mFenShiChart = (FenShiChart) $(R.id.ggxq_fenshi_chart);
        mFenShiChart.setLandscapeMode(isLandscape);
        if (isLandscape) {
            // The cast requires the chart's parent to be a LinearLayout. The weight only changes
            // how space is shared with its siblings in landscape.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFenShiChart.getLayoutParams();
            layoutParams.weight = 5.5f;
        }

        // Every touch on the chart goes to a single TouchHandler bound to the chart, and its
        // return value decides whether the event is consumed.
        TouchHandler tic = new TouchHandler(mFenShiChart);
        mFenShiChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tic.onTouch(v, event);
            }
        });

        // Selection and double-tap callbacks go straight to the host activity, but only when it
        // implements the matching interface.
        if (getActivity() instanceof Chart.OnValueSelectedListener) {
            mFenShiChart.setOnValueSelectedListener((Chart.OnValueSelectedListener) getActivity());
        }
        if (getActivity() instanceof Chart.OnDoubleTapListener) {
            mFenShiChart.setOnDoubleTapListener((Chart.OnDoubleTapListener) getActivity());
        }
        // Only the portrait detail screen opens the landscape screen on tap. The new screen gets a
        // copy of the bundle with segment_index set to the activity's current segment.
        if (getActivity() instanceof GeGuXiangQingActivity) {
            mFenShiChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeGuXiangQingActivity activity = (GeGuXiangQingActivity) GeGuFenShiFragment.this.getActivity();
                    activity.startActivity(GeGuLandscapeXiangQingActivity.class,
                            BundleUtils.copyAndInsert(mBundle, "segment_index", activity.getCurrentSegmentIndex()));
                }
            });
        }
    }

    private void initWuDangMingXiProperty() {
        boolean isLandscape = getActivity() instanceof GeGuLandscapeXiangQingActivity;
        if (isLandscape) {
            View view = $(R.id.ggxq_fenshi_wudang_mingxi_container);
            view.setPadding(10, 0, 10, 0);
        }

        // Both children share this fragment's bundle. Both are added before setUp, and the saved
        // index is restored only after setUp. Every later switch writes the new index back through
        // XiangQingDefault.
        mSegmentControl = new SegmentControl((SegmentLayout) $(R.id.ggxq_fenshi_wudang_mingxi));
        mSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl parent, int index, Fragment fragment) {
                XiangQingDefault.setWdSegment(getActivity(), index);
            }
        });
        mSegmentControl.addSegment(GeGuWuDangFragment.class, mBundle);
        mSegmentControl.addSegment(GeGuMingXiFragment.class, mBundle);
        mSegmentControl.setUp(getActivity(), getChildFragmentManager(), R.id.ggxq_fenshi_wudang_mingxi_container);
        mSegmentControl.setCurrentIndex(XiangQingDefault.getWdSegment(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Refresh sends the intraday request with false as its second argument, while initRequest
        // builds the same request with true.
        sendRequest(ChartsRequest.getFenShi(mBundle.getString("code"), false));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                ChartsRequest.getFenShi(mBundle.getString("code"), true)
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object obj = response.getData();
        // Responses of any other type are ignored. A FenShiRes is decoded into a FenShiEntity that
        // replaces the chart data.
        if (obj != null && obj instanceof ChartsRequest.FenShiRes) {
            ChartsRequest.FenShiRes res = (ChartsRequest.FenShiRes) obj;
            FenShiEntity entity = FenShiEntityParser.decode(res);
            mFenShiChart.setData(entity);
        }
    }

    /**
     * Only the child currently shown receives the detail. The other child is not updated until a
     * later call finds it selected.
     */
    public void setChartsDetail(ChartsDetail detail) {
        Fragment fragment = mSegmentControl.getCurrentFragment();
        if (fragment instanceof GeGuWuDangFragment) {
            GeGuWuDangFragment g = (GeGuWuDangFragment) fragment;
            g.setChartsDetail(detail);
        } else if (fragment instanceof GeGuMingXiFragment) {
            GeGuMingXiFragment g = (GeGuMingXiFragment) fragment;
            g.setChartsDetail(detail);
        }
    }

    public Bitmap buildShareBitmap() {
        return mFenShiChart.getChartBitmap();
    }

}

/*
 * Shows a stock detail screen: a quote header grid, a chart area with four segments, a
 * financial-report banner and a five-tab bottom area. After the views are set up, initRequest
 * issues the detail, industry and report requests, and onRequestSuccess routes each response by
 * request ID to the header, the industry rows or the banner. The latest detail is kept in
 * mChartsDetail and pushed to the visible chart fragment, and to K-line fragments when the chart
 * segment changes. The header expand state and the chart segment index are stored through
 * XiangQingDefault. Pull-to-refresh re-requests only the detail and forwards the refresh to both
 * segment controls.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.ExpandableLayout;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.GeGuCaiWuFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuFenShiFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuGongGaoFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuGuDongFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuJianKuangFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuKXianFragment;
import com.sylarix.mobile.cnfin.fragment.GeGuXinWenFragment;
import com.sylarix.mobile.cnfin.fragment.KXianFragment;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.fragment.XianTuFragment;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.request.CaiBaoRequest;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingDefault;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Deprecated
public class GeGuXiangQingActivity extends GXBaseXiangQingActivity {

    /**
     * Does nothing when code is empty, so the screen is never opened without a stock code; name
     * may be empty. Both values go into the intent extras under the keys "name" and "code".
     */
    public static void open(Context context, String name, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Bundle bundle = new Bundle(2);
        bundle.putString("name", name);
        bundle.putString("code", code);
        Intent intent = new Intent(context, GeGuXiangQingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private ExpandableLayout mExpandableLayout;
    private SegmentControl mChartSegmentControl;
    private SegmentControl mBottomSegmentControl;
    private LinearLayout mCaiBaoLayout;
    private TextView mCaiBaoTv;

    /**
     * Maps each header and industry view id to its TextView; it is filled once in initTextViews,
     * and every update method reads from it, so it must be filled before any update runs.
     */
    private SparseArray<TextView> mTextViews;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Must run before initHeaderProperty, which calls updateHeaderTextViews and so reads
        // mTextViews; with the order swapped, every get would return null.
        initTextViews();
        initHeaderProperty();
        initChartProperty();
        initCaiBaoProperty();
        initBottomProperty();
    }

    private void initTextViews() {
        final int[] ids = {R.id.ggxq_header_price_v_tv, R.id.ggxq_header_zde_v_tv, R.id.ggxq_header_zdf_v_tv,
                R.id.ggxq_header_high_v_tv, R.id.ggxq_header_open_v_tv, R.id.ggxq_header_volume_v_tv,
                R.id.ggxq_header_low_v_tv, R.id.ggxq_header_zuoshou_v_tv, R.id.ggxq_header_amount_v_tv,
                R.id.ggxq_header_neipan_v_tv, R.id.ggxq_header_weibi_v_tv, R.id.ggxq_header_huanshou_v_tv,
                R.id.ggxq_header_zongguben_v_tv, R.id.ggxq_header_waipan_v_tv, R.id.ggxq_header_zhenfu_v_tv,
                R.id.ggxq_header_shouyi_v_tv, R.id.ggxq_header_liutongguben_v_tv, R.id.ggxq_header_zongshizhi_v_tv,
                R.id.ggxq_header_liutongzhi_v_tv, R.id.ggxq_header_shiyinglv_v_tv, R.id.ggxq_hy_name_tv,
                R.id.ggxq_hy_zdf_tv, R.id.ggxq_hy_lzg_name_tv, R.id.ggxq_hy_lzg_zdf_tv};

        // Capacity is the id count, so the 24 puts fit without growing the array.
        mTextViews = new SparseArray<>(ids.length);
        for (int id : ids) {
            mTextViews.put(id, $(id));
        }
    }


    /**
     * Writes each cell only when its source value is valid, so a cell keeps its earlier text when
     * a later detail lacks that value. open means the previous close (pc) is valid; only then are
     * prices colored against it and are change, change percent and amplitude computed.
     */
    private void updateHeaderTextViews(ChartsDetail detail) {
        final boolean open = StringUtils.isValidValue(detail.getPc());
        TextView textView = mTextViews.get(R.id.ggxq_header_price_v_tv);
        if (StringUtils.isValidValue(detail.getLast())) {
            textView.setText(detail.getLast());
            if (open) {
                TextView zdeView = mTextViews.get(R.id.ggxq_header_zde_v_tv);
                // Change amount and change percent are both derived from last against pc, and the
                // three cells share the color from comparing last with pc.
                zdeView.setText(StringUtils.toSub(detail.getLast(), detail.getPc()));
                TextView zdfView = mTextViews.get(R.id.ggxq_header_zdf_v_tv);
                zdfView.setText(StringUtils.toPercent(detail.getLast(), detail.getPc()));

                int color = ColorUtils.getColor(detail.getLast(), detail.getPc());
                textView.setTextColor(color);
                zdeView.setTextColor(color);
                zdfView.setTextColor(color);
            }
        }
        textView = mTextViews.get(R.id.ggxq_header_high_v_tv);
        if (StringUtils.isValidValue(detail.getHigh())) {
            textView.setText(detail.getHigh());
            if (open) {
                textView.setTextColor(ColorUtils.getColor(detail.getHigh(), detail.getPc()));
            }
        }
        textView = mTextViews.get(R.id.ggxq_header_open_v_tv);
        if (StringUtils.isValidValue(detail.getOp())) {
            textView.setText(detail.getOp());
            if (open) {
                textView.setTextColor(ColorUtils.getColor(detail.getOp(), detail.getPc()));
            }
        }
        textView = mTextViews.get(R.id.ggxq_header_volume_v_tv);
        if (StringUtils.isValidValue(detail.getVol())) {
            textView.setText(formatBigValue(detail.getVol()));
        }
        textView = mTextViews.get(R.id.ggxq_header_low_v_tv);
        if (StringUtils.isValidValue(detail.getLow())) {
            textView.setText(detail.getLow());
            if (open) {
                textView.setTextColor(ColorUtils.getColor(detail.getLow(), detail.getPc()));
            }
        }
        textView = mTextViews.get(R.id.ggxq_header_zuoshou_v_tv);
        if (open) {
            textView.setText(detail.getPc());
        }
        textView = mTextViews.get(R.id.ggxq_header_amount_v_tv);
        if (StringUtils.isValidValue(detail.getTurnover())) {
            textView.setText(formatBigValue(detail.getTurnover()));
        }
        textView = mTextViews.get(R.id.ggxq_header_neipan_v_tv);
        if (StringUtils.isValidValue(detail.getNpan())) {
            textView.setText(formatBigValue(detail.getNpan()));
        }
        textView = mTextViews.get(R.id.ggxq_header_weibi_v_tv);
        // Set without a validity check, unlike the cells around it, so whatever getWeibi returns
        // replaces the previous text.
        textView.setText(detail.getWeibi());

        textView = mTextViews.get(R.id.ggxq_header_huanshou_v_tv);
        if (StringUtils.isValidValue(detail.getVol()) &&
                StringUtils.isValidValue(mStock.getLtgb())) {
            // Turnover is volume times 100 over circulating shares (ltgb from mStock), e.g. vol
            // 2,000,000 and ltgb 100,000,000 give 2.0, which is passed to toPercent.
            textView.setText(StringUtils.toPercent(StringUtils.toDouble(detail.getVol())
                    * 100.0 / StringUtils.toDouble(mStock.getLtgb())));
        }
        textView = mTextViews.get(R.id.ggxq_header_zongguben_v_tv);
        if (StringUtils.isValidValue(mStock.getZgb())) {
            textView.setText(formatBigValue(mStock.getZgb()));
        }
        textView = mTextViews.get(R.id.ggxq_header_waipan_v_tv);
        if (StringUtils.isValidValue(detail.getWpan())) {
            textView.setText(formatBigValue(detail.getWpan()));
        }
        textView = mTextViews.get(R.id.ggxq_header_zhenfu_v_tv);
        if (StringUtils.isValidValue(detail.getHigh())
                && StringUtils.isValidValue(detail.getLow()) && open) {
            // Amplitude is (high - low) / pc and needs open so pc is valid, e.g. high 11.0, low
            // 9.5, pc 10.0 give 0.15, which is passed to toPercent.
            textView.setText(StringUtils.toPercent((StringUtils.toDouble(detail.getHigh()) -
                    StringUtils.toDouble(detail.getLow())) / StringUtils.toDouble(detail.getPc())));
        }
        textView = mTextViews.get(R.id.ggxq_header_shouyi_v_tv);
        if (StringUtils.isValidValue(mStock.getJbmgsy())) {
            double value = StringUtils.toDouble(mStock.getJbmgsy());
            // Earnings per share is shown only when positive; zero or negative leaves the cell
            // unchanged.
            if (value > 0) {
                textView.setText(StringUtils.formatDouble(value));
            }
        }
        textView = mTextViews.get(R.id.ggxq_header_liutongguben_v_tv);
        if (StringUtils.isValidValue(mStock.getLtgb())) {
            textView.setText(formatBigValue(mStock.getLtgb()));
        }
        textView = mTextViews.get(R.id.ggxq_header_zongshizhi_v_tv);
        if (StringUtils.isValidValue(mStock.getZgb())) {
            double zgb = StringUtils.toDouble(mStock.getZgb());
            // The price falls back from last to pc when last is invalid; if neither is usable it
            // stays 0 and the cell shows "--". Total market value is price times total shares,
            // e.g. 10.0 × 1,000,000,000 = 1e10 before formatBigValue.
            double pc = 0.d;
            if (StringUtils.isValidValue(detail.getLast())) {
                pc = StringUtils.toDouble(detail.getLast());
            } else if (open) {
                pc = StringUtils.toDouble(detail.getPc());
            }
            textView.setText(pc > 0.d
                    ? formatBigValue(pc * zgb) : "--");
        } else {
            textView.setText("--");
        }

        textView = mTextViews.get(R.id.ggxq_header_liutongzhi_v_tv);
        if (StringUtils.isValidValue(mStock.getLtgb())) {
            double ltgb = StringUtils.toDouble(mStock.getLtgb());
            // Same fallback as for total market value, here multiplied by circulating shares, with
            // "--" when no price or share count is available.
            double pc = 0.d;
            if (StringUtils.isValidValue(detail.getLast())) {
                pc = StringUtils.toDouble(detail.getLast());
            } else if (open) {
                pc = StringUtils.toDouble(detail.getPc());
            }
            textView.setText(pc > 0.d
                    ? formatBigValue(pc * ltgb) : "--");
        } else {
            textView.setText("--");
        }
        textView = mTextViews.get(R.id.ggxq_header_shiyinglv_v_tv);
        if (StringUtils.isValidValue(mStock.getZgb()) && StringUtils.isValidValue(mStock.getYqjlr())) {
            double price = 0.d;
            if (StringUtils.isValidValue(detail.getLast())) {
                price = StringUtils.toDouble(detail.getLast());
            } else if (open) {
                price = StringUtils.toDouble(detail.getPc());
            }
            double zgb = StringUtils.toDouble(mStock.getZgb());
            double jlr = StringUtils.toDouble(mStock.getYqjlr());
            // Price-earnings ratio is price × total shares / net profit (yqjlr); all three must be
            // positive, which also rules out dividing by zero, e.g. 10.0 × 1,000,000,000 /
            // 500,000,000 = 20.0.
            textView.setText(price > 0.d && zgb > 0.d && jlr > 0.d
                    ? StringUtils.formatDouble(price * zgb / jlr) : "--");
        } else {
            textView.setText("--");
        }
    }

    /**
     * Fills two rows from the industry map: bname and bzdf for the industry, sname and szdf for
     * the leading stock. Each row is first reset to "--" so data from an earlier response does not
     * linger when a key is now missing.
     */
    private void updateHYTextViews(Map<String, String> map) {
        TextView textView = mTextViews.get(R.id.ggxq_hy_name_tv);
        textView.setText("--");
        TextView zdfView = mTextViews.get(R.id.ggxq_hy_zdf_tv);
        zdfView.setText("--");
        String name = MapUtils.getString(map, "bname");
        if (!StringUtils.isEmpty(name)) {
            textView.setText(name);
            // A name longer than 8 characters switches the view to weight 1 with width 0 so it
            // takes the remaining row width; this needs a LinearLayout parent for the cast, and
            // the change is not undone for a later shorter name.
            if (name.length() > 8) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.weight = 1.f;
                params.width = 0;
                textView.setLayoutParams(params);
            }
            String value = MapUtils.getString(map, "bzdf");
            // A "--" value is skipped so the cell never shows "--%"; the color is derived from the
            // value's sign via ColorUtils.
            if (!StringUtils.isEmpty(value) && !"--".equals(value)) {
                zdfView.setText(value + "%");
                zdfView.setTextColor(ColorUtils.getColor(value));
            }
        }
        textView = mTextViews.get(R.id.ggxq_hy_lzg_name_tv);
        textView.setText("--");
        zdfView = mTextViews.get(R.id.ggxq_hy_lzg_zdf_tv);
        zdfView.setText("--");
        name = MapUtils.getString(map, "sname");
        if (!StringUtils.isEmpty(name)) {
            textView.setText(name);
            if (name.length() > 8) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.weight = 1.f;
                params.width = 0;
                textView.setLayoutParams(params);
            }
            String value = MapUtils.getString(map, "szdf");
            if (!StringUtils.isEmpty(value) && !"--".equals(value)) {
                zdfView.setText(value + "%");
                zdfView.setTextColor(ColorUtils.getColor(value));
            }
        }
    }

    /**
     * The arrow image follows the expand state through the listener, and the saved expand
     * preference is restored before the header is filled.
     */
    private void initHeaderProperty() {
        final ImageView imageView = $(R.id.ggxq_header_show_expand_iv);
        mExpandableLayout = $(R.id.ggxq_header_expand_layout);
        mExpandableLayout.setExpandStateListener(new ExpandableLayout.ExpandStateListener() {
            @Override
            public void onStateChange(boolean opened) {
                imageView.setImageResource(opened ?
                        R.drawable.stock_less : R.drawable.stock_more);
            }
        });
        if (XiangQingDefault.isOpenExpand(this)) {
            mExpandableLayout.show();
        }

        // Runs the update on a blank detail so the market value and ratio cells get "--" before
        // any response arrives; other cells whose values are invalid keep their layout text.
        updateHeaderTextViews(new ChartsDetail());
    }

    private void initChartProperty() {
        // Only a positive height is applied; calcChartHeight here gives 70% of the screen width,
        // e.g. 1080 px gives 756.
        int height = calcChartHeight();
        if (height > 0) {
            $(R.id.ggxq_chart_container).getLayoutParams().height = height;
        }
        SegmentLayout segmentLayout = findViewById(R.id.ggxq_chart_segment);
        mChartSegmentControl = new SegmentControl(segmentLayout);
        // The four segments are added in the order fen shi, day1, day7, m1, which has to match the
        // order of the titles array; each gets its own copy of mBundle so the "type" insert does
        // not change the shared bundle.
        mChartSegmentControl.setTitles(R.array.chart_type_segment_items);
        mChartSegmentControl.addSegment(GeGuFenShiFragment.class,
                BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class,
                BundleUtils.copyAndInsert(mBundle, "type", "day1"));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class,
                BundleUtils.copyAndInsert(mBundle, "type", "day7"));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class,
                BundleUtils.copyAndInsert(mBundle, "type", "m1"));
        mChartSegmentControl.setUp(this, getSupportFragmentManager()
                , R.id.ggxq_chart_container);
        mChartSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl segmentControl, int index, Fragment fragment) {
                // Hands the last loaded detail to a K-line fragment when its segment is shown,
                // since it may have been created after the detail arrived; the chosen index is
                // stored on every change.
                if (null != mChartsDetail && fragment instanceof KXianFragment) {
                    ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                }
                XiangQingDefault.setChartTypeSegment(GeGuXiangQingActivity.this, index);
            }
        });
        // Restores the stored chart segment, unlike the bottom control, which always starts at the
        // first tab.
        mChartSegmentControl.setCurrentIndex(XiangQingDefault.getChartTypeSegment(this));
    }

    private void initCaiBaoProperty() {
        mCaiBaoLayout = $(R.id.gegu_xiangqing_caibao_layout);
        mCaiBaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens the financial report screen; the layout is only made
                // visible once a report text arrives.
                startActivity(GeGuCaiBaoActivity.class);
            }
        });
        mCaiBaoTv = $(R.id.gegu_xiangqing_caibao_tv);
    }

    private void initBottomProperty() {
        // A positive height is used as a minimum height here, so the bottom container can grow
        // past it with its content.
        int height = calcBottomContainerHeight();
        if (height > 0) {
            $(R.id.ggxq_bottom_container)
                    .setMinimumHeight(height);
        }
        SegmentLayout segmentLayout = findViewById(R.id.ggxq_bottom_segment);
        mBottomSegmentControl = new SegmentControl(segmentLayout);
        mBottomSegmentControl.setTitles(R.array.ggxq_bottom_zuoshi_segment_items);
        // Five tabs are added in a fixed order that has to match ggxq_bottom_zuoshi_segment_items;
        // each fragment gets its own copy of mBundle.
        mBottomSegmentControl.addSegment(GeGuXinWenFragment.class, BundleUtils.copy(mBundle));
        mBottomSegmentControl.addSegment(GeGuGongGaoFragment.class, BundleUtils.copy(mBundle));
        mBottomSegmentControl.addSegment(GeGuJianKuangFragment.class, BundleUtils.copy(mBundle));
        mBottomSegmentControl.addSegment(GeGuGuDongFragment.class, BundleUtils.copy(mBundle));
        mBottomSegmentControl.addSegment(GeGuCaiWuFragment.class, BundleUtils.copy(mBundle));
        mBottomSegmentControl.setUp(this, getSupportFragmentManager(),
                R.id.ggxq_bottom_container);
        mBottomSegmentControl.setCurrentIndex(0);
    }

    @Override
    protected int calcChartHeight() {
        // Chart height is tied to screen width, so the chart keeps a 10:7 width-to-height ratio on
        // any screen.
        return (int) (UIUtils.getScreenWidth() * 0.7);
    }

    @Override
    protected Bitmap buildShareBitmap() {
        // The share image comes from the visible chart fragment; any other fragment type, or none,
        // yields null.
        Fragment fragment = mChartSegmentControl.getCurrentFragment();
        if (fragment instanceof GeGuFenShiFragment) {
            return ((GeGuFenShiFragment) fragment).buildShareBitmap();
        }
        if (fragment instanceof GeGuKXianFragment) {
            return ((GeGuKXianFragment) fragment).buildShareBitmap();
        }
        return null;
    }

    @Override
    public void onLastItemVisible() {
        // Forwards the scroll view's last-item event to the visible bottom tab, if it implements
        // the listener, so that tab can load more items.
        Fragment fragment = mBottomSegmentControl.getCurrentFragment();
        if (fragment instanceof PullToRefreshStickyScrollView.OnLastItemVisibleListener) {
            ((PullToRefreshStickyScrollView.OnLastItemVisibleListener) fragment).onLastItemVisible();
        }
    }

    @Override
    public void onRefresh() {
        // Only the detail request is repeated, with false where initRequest passes true; industry
        // and report data are not refreshed here.
        sendRequest(ChartsRequest.getDetail(mStock.getCode(), false));
        mChartSegmentControl.onRefresh();
        mBottomSegmentControl.onRefresh();
    }

    @Override
    protected List<Request> initRequest() {
        // The three responses are told apart by request ID in onRequestSuccess.
        return Arrays.asList(ChartsRequest.getDetail(mStock.getCode(), true), ChartsRequest.getHY(mStock.getCode(), true),
                CaiBaoRequest.getGeGuCaiBao(mStock.getCode()));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object o = response.getData();
        // A response without data changes nothing, so the screen keeps its previous values.
        if (null == o) return;
        switch (requestID) {
            // stock detail
            case RequestID.CHARTS_DETAIL:
                // The detail is stored before the chart update so segment changes can pass it on
                // later; the fragment checks run in order and only the first matching type
                // receives it.
                if (o instanceof ChartsDetail) {
                    mChartsDetail = (ChartsDetail) o;
                    updateHeaderTextViews(mChartsDetail);
                    Fragment fragment = mChartSegmentControl.getCurrentFragment();
                    if (fragment instanceof GeGuFenShiFragment) {
                        ((GeGuFenShiFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof XianTuFragment) {
                        ((XianTuFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof KXianFragment) {
                        ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                    }
                }
                break;
            // industry data
            case RequestID.CHARTS_BKHQ:
                if (o instanceof CommonMapResult) {
                    CommonMapResult result = (CommonMapResult) o;
                    // An empty industry result leaves the rows at whatever they showed before.
                    if (!result.isResultEmpty()) {
                        updateHYTextViews(result.getResult());
                    }
                }
                break;
            // financial report notice
            case RequestID.CAIBAO_GEGU:
                if (o instanceof CommonMapResult) {
                    CommonMapResult result = (CommonMapResult) o;
                    if (!result.isResultEmpty()) {
                        // The banner becomes visible only for non-empty text and is not hidden
                        // again by a later empty response.
                        String caibao = MapUtils.getString(result.getResult(), "text", "");
                        if (!TextUtils.isEmpty(caibao)) {
                            mCaiBaoLayout.setVisibility(View.VISIBLE);
                            mCaiBaoTv.setText(caibao);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Saves whether the header is expanded so initHeaderProperty can restore it next time;
        // mExpandableLayout is set in initHeaderProperty, so this relies on the views having been
        // initialised.
        XiangQingDefault.setOpenExpand(this, mExpandableLayout.isOpened());
        super.onDestroy();
    }

    public int getCurrentSegmentIndex() {
        // Reads the index from the chart segment layout rather than from the control, so it
        // reflects the segment currently shown in the chart area.
        return mChartSegmentControl.getSegmentLayout().getCurrentIndex();
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_gegu_xiangqing;
    }

}

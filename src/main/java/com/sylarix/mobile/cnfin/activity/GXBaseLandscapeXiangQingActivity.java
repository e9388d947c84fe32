/*
 * Base landscape detail screen for one stock: it resolves the stock from the start bundle, fills a
 * header with name, code, latest price, change percent and time, and shows the values under the
 * chart's selection point. initStartIntent must run before initViewsProperty and initRequest,
 * because the header title and the single charts-detail request both read mStock. The detail
 * response flows from onRequestSuccess through onChartsDetailUpdate into the header holder. Chart
 * callbacks go through onValueSelected to one of two value rows, and the other row is hidden. A
 * double tap on the chart leaves the screen the same way as the back key.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.chart.FenShiChart;
import com.sylarix.mobile.cnfin.chart.data.ChartElement;
import com.sylarix.mobile.cnfin.chart.data.FenShiElement;
import com.sylarix.mobile.cnfin.chart.data.KXianElement;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;

import java.util.Arrays;
import java.util.List;

public abstract class GXBaseLandscapeXiangQingActivity extends
        GXBaseRequestActivity implements Chart.OnValueSelectedListener,
        Chart.OnDoubleTapListener {
    public static final String K_SEGMENT_INDEX = "segment_index";

    /**
     * Set in initStartIntent, either from the local stock list or built from the bundle's code and
     * name when the lookup finds nothing.
     */
    protected Stock mStock;



    /**
     * Wraps one layout and caches its child views by id, so repeated selection updates do not
     * search the view tree again.
     */
    class SimpleViewHolder {
        final View itemView;
        final SparseArray<View> cacheViews;

        public SimpleViewHolder(View itemView) {
            this.itemView = itemView;
            this.cacheViews = new SparseArray<>();
        }

        public void hiddenView(){
            itemView.setVisibility(View.GONE);
        }

        /**
         * Checks the cache first and calls findViewById only on a miss. A null result is cached
         * too, but it still reads as a miss, so a missing id is searched again on each call. The
         * cast is unchecked, so asking for the wrong view type fails with ClassCastException where
         * the caller assigns the result.
         */
        public <T extends View> T findById(int viewID) {
            View view = cacheViews.get(viewID);
            if(view==null) {
                view = itemView.findViewById(viewID);
                cacheViews.put(viewID, view);
            }
            return (T) view;
        }
    }

    /**
     * Top header row: title text plus the latest price, change percent and quote time from a
     * ChartsDetail.
     */
    class HeaderViewHolder extends SimpleViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }

        public void setTitle(String text){
            TextView nameCodeTv = findById(R.id.xq_header_name_code_tv);
            nameCodeTv.setText(text);
        }

        /**
         * Shows price and percent only when getLast passes StringUtils.isValidValue. The percent
         * is derived from last against getPc, and the color comes from comparing the same two
         * values. Otherwise both slots show dashes in the color ColorUtils gives for 0.0. The time
         * line is set in both cases.
         */
        public void onChartsDetailUpdate(ChartsDetail chartsDetail) {
            TextView priceAndZdfTv = findById(R.id.xq_header_last_zdf_tv);
            if(StringUtils.isValidValue(chartsDetail.getLast())){
                priceAndZdfTv.setText(String.format("%s    %s", chartsDetail.getLast(), StringUtils.toPercent(chartsDetail.getLast(), chartsDetail.getPc())));
                priceAndZdfTv.setTextColor(ColorUtils.getColor(chartsDetail.getLast(), chartsDetail.getPc()));
            }else{
                priceAndZdfTv.setText("--    --");
                priceAndZdfTv.setTextColor(ColorUtils.getColor(0.0));
            }

            TextView timeTv = findById(R.id.xq_header_time_tv);
            timeTv.setText(String.format("时间:%s", chartsDetail.getTrtime2()));
        }

    }

    /**
     * Value row for an intraday FenShiChart selection; a null element hides the row, which is how
     * a cleared selection removes it.
     */
    class FenshiValueViewHolder extends SimpleViewHolder {

        public FenshiValueViewHolder(View itemView) {
            super(itemView);
        }

        public void onValueSelected(FenShiChart chart, FenShiElement fenShiElement){
            if(fenShiElement==null){
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);

            TextView timeTv = findById(R.id.xq_header_value_1_time_tv);
            timeTv.setText(fenShiElement.showTime());

            TextView priceTv = findById(R.id.xq_header_value_1_price_tv);
            priceTv.setText(chart.getElementPrice(fenShiElement));
            priceTv.setTextColor(chart.getElementPriceColor(fenShiElement));

            TextView zdfTv = findById(R.id.xq_header_value_1_zdf_tv);
            String zdf = chart.getElementZdf(fenShiElement);
            // An empty percent string from the chart is replaced by dashes, so the slot never
            // renders blank.
            zdfTv.setText(TextUtils.isEmpty(zdf)?"--":zdf);
            zdfTv.setTextColor(chart.getElementPriceColor(fenShiElement));

            TextView volTv = findById(R.id.xq_header_value_1_vol_tv);
            volTv.setText(chart.getElementVolume(fenShiElement));

            // For codes that XiangQingCompat.isZhiShu accepts, the average-price group is made
            // INVISIBLE rather than GONE, so it keeps its space and the other values do not shift.
            // For other codes, an average of zero or less shows dashes in the 0.0 color.
            if(XiangQingCompat.isZhiShu(mStock.getCode())){
                findById(R.id.xq_header_value_1_avprice_ll).setVisibility(View.INVISIBLE);
            }else {
                TextView avPriceTv = findById(R.id.xq_header_value_1_avprice_tv);
                if (fenShiElement.avePrice() > 0) {
                    avPriceTv.setText(chart.getElementAvePrice(fenShiElement));
                    avPriceTv.setTextColor(chart.getElementAvePriceColor(fenShiElement));
                } else {
                    avPriceTv.setText("--");
                    avPriceTv.setTextColor(ColorUtils.getColor(0.0));
                }
            }
        }

    }

    /**
     * Value row for a candle selection: open, high, low, close and percent change, each colored by
     * its difference from the element's lastClose.
     */
    class KXianValueViewHolder extends SimpleViewHolder {

        public KXianValueViewHolder(View itemView) {
            super(itemView);
        }

        public void onValueSelected(Chart chart, KXianElement kXianElement){
            if(kXianElement==null){
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);
            TextView timeTv = findById(R.id.xq_header_value_2_time_tv);
            timeTv.setText(kXianElement.showTime());

            TextView openTv = findById(R.id.xq_header_value_2_open_tv);
            openTv.setText(chart.valueFormat(kXianElement.open()));
            // Example: open 10.20 with lastClose 10.00 passes 0.20 to ColorUtils.getColor, so the
            // open price takes the color for a positive change. High, low and close follow the
            // same pattern.
            openTv.setTextColor(ColorUtils.getColor(kXianElement.open()-kXianElement.lastClose()));

            TextView highTv = findById(R.id.xq_header_value_2_high_tv);
            highTv.setText(chart.valueFormat(kXianElement.high()));
            highTv.setTextColor(ColorUtils.getColor(kXianElement.high()-kXianElement.lastClose()));

            TextView lowTv = findById(R.id.xq_header_value_2_low_tv);
            lowTv.setText(chart.valueFormat(kXianElement.low()));
            lowTv.setTextColor(ColorUtils.getColor(kXianElement.low()-kXianElement.lastClose()));

            TextView closeTv = findById(R.id.xq_header_value_2_close_tv);
            closeTv.setText(chart.valueFormat(kXianElement.close()));
            closeTv.setTextColor(ColorUtils.getColor(kXianElement.close()-kXianElement.lastClose()));

            TextView zdfTv = findById(R.id.xq_header_value_2_zdf_tv);
            // Percent is close against lastClose via chart.percentOf. The color uses the same
            // close minus lastClose difference, so the text and its sign match.
            zdfTv.setText(chart.percentOf(kXianElement.close(), kXianElement.lastClose()));
            zdfTv.setTextColor(ColorUtils.getColor(kXianElement.close()-kXianElement.lastClose()));

        }

    }


    protected SegmentControl mChartSegmentControl;

    /**
     * Last non-null detail received; onChartsDetailUpdate ignores null, so an empty update keeps
     * the previous one.
     */
    protected ChartsDetail mChartsDetail;

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        // Only with a bundle is mStock resolved. When the resolved code is empty, the activity
        // calls finish.
        if(mBundle!=null){
            mStock = DBStockListUtils.getInstance().search(mBundle.getString("code"));

            if(mStock ==null){
                mStock = new Stock(null, mBundle.getString("code"), mBundle.getString("name"));
            }

            if(StringUtils.isEmpty(mStock.getCode())){
                finish();
            }
        }
    }

    @Override
    public void initViewsProperty() {
        initHeaderViewProperty();
    }

    protected HeaderViewHolder mHeaderViewHolder;
    protected FenshiValueViewHolder mFenshiValueViewHolder;
    protected KXianValueViewHolder mKXianValueViewHolder;

    /**
     * Binds the three header holders to their layouts and needs mStock already set, since the
     * title is built as name(code); for example, name A and code 600000.SH give A(600000.SH). The
     * close button leaves through onBackPressed.
     */
    private void initHeaderViewProperty() {
        mHeaderViewHolder = new HeaderViewHolder($(R.id.xq_header_layout));
        mHeaderViewHolder.setTitle(String.format("%s(%s)", mStock.getName(), mStock.getCode()));
        mHeaderViewHolder.findById(R.id.xq_header_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GXBaseLandscapeXiangQingActivity.this.onBackPressed();
            }
        });

        mFenshiValueViewHolder = new FenshiValueViewHolder($(R.id.xq_header_value_1_layout));
        mKXianValueViewHolder = new KXianValueViewHolder($(R.id.xq_header_value_2_layout));
    }

    /**
     * Entry point for a new detail: stores it and redraws the header. A null detail leaves both
     * the field and the header unchanged.
     */
    public void onChartsDetailUpdate(ChartsDetail chartsDetail) {
        if(chartsDetail==null){
            return;
        }
        this.mChartsDetail = chartsDetail;

        mHeaderViewHolder.onChartsDetailUpdate(chartsDetail);

    }

    /**
     * Routes by chart type: a FenShiChart selection hides the candle row and fills the intraday
     * row, and any other chart hides the intraday row and fills the candle row. The element is
     * cast to match, so a chart that is not a FenShiChart must deliver KXianElement values or
     * null.
     */
    @Override
    public void onValueSelected(Chart chart, ChartElement chartElement) {
        if(chart instanceof FenShiChart){
            mKXianValueViewHolder.hiddenView();
            mFenshiValueViewHolder.onValueSelected((FenShiChart)chart, (FenShiElement) chartElement);
        }else{
            mFenshiValueViewHolder.hiddenView();
            mKXianValueViewHolder.onValueSelected(chart, (KXianElement) chartElement);
        }

    }

    /**
     * Returning true marks the double tap as handled after the screen is left through
     * onBackPressed.
     */
    @Override
    public boolean onDoubleTap() {
        onBackPressed();
        return true;
    }

    /**
     * Builds one request only, the charts detail for mStock's code, so mStock must be set before
     * this is called.
     */
    @Override
    protected List<Request> initRequest() {
        Request chartsRequest = ChartsRequest.getDetail(mStock.getCode(), true);
        return Arrays.asList(chartsRequest);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // The base handler runs first. Responses without data are then dropped, and only
        // CHARTS_DETAIL results that really are ChartsDetail reach onChartsDetailUpdate. Other ids
        // fall through the switch untouched.
        super.onRequestSuccess(requestID, response);
        Object dataObject = response.getData();
        if (dataObject == null) {
            return;
        }
        switch (requestID) {
            // charts detail request
            case RequestID.CHARTS_DETAIL:
                if (dataObject instanceof ChartsDetail) {
                    onChartsDetailUpdate((ChartsDetail) dataObject);
                }
                break;
        }
    }

}

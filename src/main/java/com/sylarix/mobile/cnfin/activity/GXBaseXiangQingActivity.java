/*
 * Base portrait detail screen for one stock, for subclasses that add their own content inside a
 * pull-to-refresh sticky scroll view. initStartIntent resolves mStock from the bundle; the toolbar
 * title, the bottom navigation fragment and the share text all read it afterwards.
 * initViewsProperty wires the scroll view first, forwarding its pull and bottom-reached events to
 * the overridable onRefresh and onLastItemVisible hooks, then the two selection value rows, then
 * the navigation fragment. Request success and failure reported here both end the pull indicator.
 * It also offers a lazily built share popup, height calculations for the chart and bottom
 * container, and a formatter that shortens large numbers with unit suffixes.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.ChinaValueFormatter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.chart.FenShiChart;
import com.sylarix.mobile.cnfin.chart.data.ChartElement;
import com.sylarix.mobile.cnfin.chart.data.FenShiElement;
import com.sylarix.mobile.cnfin.chart.data.KXianElement;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.fragment.BottomNavigationFragment;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.cnfin.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class GXBaseXiangQingActivity extends GXBaseUMToolBarActivity implements RefreshInterface, Chart.OnValueSelectedListener {

    /**
     * Wraps a layout and caches children by id. A null findViewById result is stored but still
     * counts as a miss. The unchecked cast fails at the caller's assignment if the type is wrong.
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
     * Intraday selection row; a null element hides it. Index codes accepted by
     * XiangQingCompat.isZhiShu make the average-price group INVISIBLE, so it keeps its space. For
     * other codes, an average of zero or less shows dashes.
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
            // Dashes stand in for an empty percent string, so the slot is never blank.
            zdfTv.setText(TextUtils.isEmpty(zdf)?"--":zdf);
            zdfTv.setTextColor(chart.getElementPriceColor(fenShiElement));

            TextView volTv = findById(R.id.xq_header_value_1_vol_tv);
            volTv.setText(chart.getElementVolume(fenShiElement));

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
     * Candle selection row. Each price is colored by its difference from lastClose; for example,
     * low 9.80 against lastClose 10.00 passes -0.20 to ColorUtils.getColor.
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
            zdfTv.setText(chart.percentOf(kXianElement.close(), kXianElement.lastClose()));
            zdfTv.setTextColor(ColorUtils.getColor(kXianElement.close()-kXianElement.lastClose()));

            // This row also shows the element's volume, formatted by the chart's volFormat.
            TextView volTv = findById(R.id.xq_header_value_2_vol_tv);
            volTv.setText(chart.volFormat(kXianElement.volume()));
        }

    }

    /**
     * Assigned in initPtrScrollviewProperty. The request callbacks call onRefreshComplete on it,
     * so it must exist before any request finishes.
     */
    protected PullToRefreshStickyScrollView mPtrScrollView;

    protected Stock mStock;

    protected ChartsDetail mChartsDetail;

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        // Looks the code up in the local stock list, or else builds a Stock from the bundle code
        // and name. An empty code calls finish. Without a bundle, mStock stays null.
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

    /**
     * Opens SearchActivity for the search action and consumes the event; other items go to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_search){
            startActivity(SearchActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title is name, a space and code. A 14dp span runs from the end of the name to the end of
     * the string, so the space and code render at that size. A null name throws inside the try,
     * which swallows it and leaves the title unset.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        String nameText = mStock.getName();
        String codeText = mStock.getCode();
        try {
            String suffix = nameText + " " + codeText;
            SpannableString spString = new SpannableString(suffix);
            spString.setSpan(new AbsoluteSizeSpan(14, true), nameText.length(), spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(spString);
        }catch (Exception e){

        }
    }

    /**
     * Ends the pull indicator after the base handler, whatever the request id.
     */
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        mPtrScrollView.onRefreshComplete();
    }

    /**
     * Failures end the pull indicator too, so a failed reload does not leave it showing.
     */
    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        mPtrScrollView.onRefreshComplete();
    }

    /**
     * Logs the chart class and the element timestamp, or "false" when the selection is cleared. It
     * then shows only the row that matches the chart type: FenShiChart gets the intraday row and
     * every other chart gets the candle row, with the element cast to match.
     */
    @Override
    public void onValueSelected(Chart chart, ChartElement chartElement) {
        L.d(TAG, chart.getClass().getSimpleName()+" time:"+(chartElement!=null?chartElement.timestamp():"false"));
        if(chart instanceof FenShiChart){
            mKXianValueViewHolder.hiddenView();
            mFenshiValueViewHolder.onValueSelected((FenShiChart)chart, (FenShiElement) chartElement);
        }else{
            mFenshiValueViewHolder.hiddenView();
            mKXianValueViewHolder.onValueSelected(chart, (KXianElement) chartElement);
        }

    }

    /**
     * Called by the scroll view's pull listener; it is empty here, so what a pull reloads is
     * decided by overriding it.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Called when the scroll view reports its last item visible; empty by default.
     */
    protected void onLastItemVisible() {

    }

    /**
     * Runs the base setup, then the scroll view, the two selection rows and the bottom navigation
     * fragment. Each step is a protected method that can be overridden on its own.
     */
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initPtrScrollviewProperty();
        initHeaderViewProperty();
        initNavigationProperty();
    }

    protected void initPtrScrollviewProperty() {
        mPtrScrollView = $(R.id.ptr_scrollview);
        // Both listeners delegate to the activity's own hooks, so behavior changes by overriding
        // methods rather than replacing listeners.
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                GXBaseXiangQingActivity.this.onRefresh();
            }
        });
        mPtrScrollView.setOnLastItemVisibleListener(new PullToRefreshStickyScrollView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                GXBaseXiangQingActivity.this.onLastItemVisible();
            }
        });
    }

    private FenshiValueViewHolder mFenshiValueViewHolder;
    private KXianValueViewHolder mKXianValueViewHolder;

    /**
     * Both rows are private to this class and are reached only through onValueSelected.
     */
    protected void initHeaderViewProperty() {
        mFenshiValueViewHolder = new FenshiValueViewHolder($(R.id.xq_header_value_1_layout));
        mKXianValueViewHolder = new KXianValueViewHolder($(R.id.xq_header_value_2_layout));
    }

    protected void initNavigationProperty(){
        // Puts a new BottomNavigationFragment for mStock into the bottom container, replacing any
        // fragment already there.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.bottom_navigation_container, BottomNavigationFragment.newInstance(mStock))
                .commit();
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    private SharePopupWindow mSharePop;

    public void onShareAction() {
        // The popup is built once with the share items and reused on later calls. A click passes
        // the chosen platform to postShare.
        if(mSharePop==null){
            mSharePop = new SharePopupWindow(this, UmengShareUtils.getShareItems(this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    GXBaseXiangQingActivity.this.postShare(toPlatform);
                }
            });
        }
        mSharePop.show(this.getWindow());

    }

    protected void postShare(ShareActionItem.ShareEnum toPlatform) {
        // Collects the title, content, bitmap and target URL from the overridable build methods at
        // the moment of the click, so the content reflects the latest mChartsDetail.
        UmengShareUtils.shareAction(this,buildShareTitle(), buildShareContent(), buildShareBitmap(), buildShareTargetUrl(), toPlatform);
    }

    protected Bitmap buildShareBitmap() {
        // No image by default; an override may return one.
        return null;
    }

    protected String buildShareTitle() {
        // Falls back to the app name when there is no stock; otherwise returns name and code
        // separated by a space.
        if(this.mStock==null){
            return getString(R.string.app_name);
        }
        return String.format("%s %s", this.mStock.getName(), this.mStock.getCode());
    }

    protected String buildShareContent() {
        // Reads mChartsDetail, so a detail must have been stored first. When last price and
        // previous close both pass isValidValue, it writes three labelled lines: last price,
        // change percent with a % sign, and change amount. Otherwise it writes the same three
        // labels with dashes.
        StringBuilder shareContentBuilder = new StringBuilder();
        if(StringUtils.isValidValue(mChartsDetail.getLast())&&StringUtils.isValidValue(mChartsDetail.getPc())){
            shareContentBuilder.append("最新价: "+ mChartsDetail.getLast() +"\n");
            shareContentBuilder.append("涨跌幅: "+ mChartsDetail.getZdf() +"%\n");
            shareContentBuilder.append("涨跌额: "+ mChartsDetail.getZde() +"\n");
        }else{
            shareContentBuilder.append("最新价: --\n");
            shareContentBuilder.append("涨跌幅: --\n");
            shareContentBuilder.append("涨跌额: --\n");
        }

        return shareContentBuilder.toString();
    }

    protected String buildShareTargetUrl() {
        // Lower-cases the code and picks the market by its ending. A code ending in sh or sz fills
        // the page format with that market and with the result of StringUtils.clearSuffix for the
        // dotted suffix; for example, 600000.SH becomes 600000.sh and takes the sh branch. Any
        // other ending keeps the general page, and any exception, such as a null code, returns
        // that same general page.
        try {
            String shareUrlFormat = "http://q.stockquote.example/%s/%s.html";
            String shareTargetUrl = "http://m.stockquote.example/";
            String codeText = this.mStock.getCode().toLowerCase();
            if (codeText.endsWith("sh")) {
                shareTargetUrl = String.format(shareUrlFormat, "sh", StringUtils.clearSuffix(codeText, ".sh"));
            } else if (codeText.endsWith("sz")) {
                shareTargetUrl = String.format(shareUrlFormat, "sz", StringUtils.clearSuffix(codeText, ".sz"));
            }
            return shareTargetUrl;
        }catch (Exception e){

        }
        return "http://m.stockquote.example/";
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when it is absent,
     * and the height then stays 0.
     */
    protected int getStatusBarHeight(Resources resources){
        int statusBarHeight = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    protected int calcChartHeight(){
        // Screen height minus the status bar, the toolbar, twice the half padding, the price
        // header and twice the segment height. With a 1920 px screen, 60 status bar, 168 toolbar,
        // 24 padding, 150 header and 120 segment, this gives 1920-60-168-48-150-240 = 1254 px.
        Resources resources = getResources();
        return UIUtils.getScreenHeight()
                - getStatusBarHeight(resources)
                - resources.getDimensionPixelSize(R.dimen.toolbar_height)
                - resources.getDimensionPixelSize(R.dimen.listitem_half_padding_left_right)*2
                - resources.getDimensionPixelSize(R.dimen.xiangqing_price_header_height)
                - resources.getDimensionPixelSize(R.dimen.segment_height)
                - resources.getDimensionPixelSize(R.dimen.segment_height);
    }

    protected int calcBottomContainerHeight(){
        // Screen height minus the status bar, the toolbar and one segment height; with the numbers
        // above, 1920-60-168-120 = 1572 px.
        Resources resources = getResources();
        return UIUtils.getScreenHeight()
                - getStatusBarHeight(resources)
                - resources.getDimensionPixelSize(R.dimen.toolbar_height)
                - resources.getDimensionPixelSize(R.dimen.segment_height);
    }

    static class XiangQingBigValueFormatter extends ChinaValueFormatter {

        /**
         * Below 10000 the value is truncated to an integer, so 9999.7 gives 9999. Below 100000000
         * it is divided by 10000 and rounded, so 15000 gives 1.5, which rounds to 2, shown with
         * the ten-thousand unit. From 100000000 up it is divided by 100000000 and printed by the
         * inherited format with the hundred-million unit.
         */
        @Override
        public String format(double value) {
            if(value < 10000){
                return String.valueOf((int)value);
            }else if(value >= 10000 && value < 100000000){
                return Math.round(value/10000)+"万";
            }else{
                return getFormat().format(value/100000000)+"亿";
            }
        }
    }

    /**
     * One formatter instance is shared by both overloads.
     */
    private XiangQingBigValueFormatter mFormatter = new XiangQingBigValueFormatter();
    public String formatBigValue(double value){
        return mFormatter.format(value);
    }

    public String formatBigValue(String value) {
        return formatBigValue(StringUtils.toDouble(value));
    }
}

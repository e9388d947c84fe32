/*
 * Shows one stock's capital-flow screen: a header with an intraday chart, an update time and a
 * horizontally scrolling row of column titles, above a paged history list, all in a
 * pull-to-refresh sticky scroll view whose touches are also passed to the list. The stock name and
 * code come in through open and are read back from mBundle for the title, the add-to-watchlist
 * menu and every request. initRequest sends the intraday and first history page requests together,
 * and a pull refresh sends both again. Reaching the last item asks for the next history page,
 * guarded by mIsLoadingMore. Responses fill the chart or the adapter, and the loading view and
 * refresh indicator are dismissed later by delayed handler messages that handleMessage consumes.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ZjlxStockHistoryAdapter;
import com.sylarix.mobile.cnfin.chart.ZjlxChart;
import com.sylarix.mobile.cnfin.chart.data.ZjlxEntity;
import com.sylarix.mobile.cnfin.chart.data.ZjlxEntityParser;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.ZjlxStockFenshiResult;
import com.sylarix.mobile.cnfin.model.ZjlxStockHistoryResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ZjlxRequest;
import com.sylarix.mobile.cnfin.utils.MyStockUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.cnfin.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class ZjlxStockDetailActivity extends GXBaseToolbarActivity {

    private View mLoadingView;
    private PullToRefreshStickyScrollView mPtrStickyScrollView;
    private  TextView mUpdateTimeTv;
    private boolean mIsStockAdded;
    private ImageView mLeftArrowIv;
    private ImageView mRightArrowIv;
    private XHListView mListView;
    private ZjlxStockHistoryAdapter mAdapter;
    private boolean mIsLoadingMore;
    private ZjlxChart mZjlxChart;
    private XHScrollView mHeaderScroll;
    /**
     * Pixel width for each column, filled in createHeaderView and then given to the adapter so
     * data cells line up with the header titles; it is null until createHeaderView has run.
     */
    private int[] mColumnsWidth;
    /**
     * Header captions in display order; titles[i] pairs with keys[i], so both arrays must keep the
     * same length and order.
     */
    private String[] titles = new String[]{
        "收盘价", "涨跌幅", "资金差额", "主力净流入", "大单净流入", "中单净流入", "小单净流入" };
    /** keys：对应后台接口返回字段 */
    private String[] keys = new String[]{
            "pc", "zdf", "amount0_d", "amount4_d", "amount3_d", "amount2_d", "amount1_d" };

    /**
     * Puts the name and code under the "name" and "code" keys; the rest of the class reads them
     * back from mBundle under those same keys.
     */
    public static void open(Context context, String name, String code){
        Bundle bundle = new Bundle(2);
        bundle.putString("name", name);
        bundle.putString("code", code);
        Intent i = new Intent();
        i.setClass(context, ZjlxStockDetailActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zjlx_stock_detail;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_add_menu;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);
        if(menuItem != null){
            // Hides the add action once the stock is in the watchlist; the null check covers a
            // menu that has no such item.
            menuItem.setVisible(!mIsStockAdded);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_add){
            // Only a true result from MyStockUtils.add flags the stock and shows the toast; on
            // false nothing is shown, but the click is still consumed.
            boolean res = MyStockUtils.add(this, mBundle.getString("name"), mBundle.getString("code"));
            if(res) {
                setStockAdded(true);
                ToastUtils.show(getString(R.string.add_mystock_success));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setStockAdded(boolean stockAdded) {
        mIsStockAdded = stockAdded;
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the add action's
        // visibility follows the new flag.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initLoadingView();
        initListView();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        String name = mBundle.getString("name");
        String code = mBundle.getString("code");
        // If name is null, name.length() throws and the empty catch leaves the default title in
        // place.
        try {
            SpannableString spannable = new SpannableString(name + " " + code);
            // The smaller 14dp size covers everything after the name, meaning the space and the
            // code; for example, name "ABC" with code "600000" gives a span from 3 to 10.
            spannable.setSpan(new AbsoluteSizeSpan(14, true), name.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(spannable);
        } catch (Exception e) {
        }
        // Starts with the add action hidden if the code is already stored in the watchlist
        // database.
        setStockAdded(DBMyStockUtils.getInstance().has(code));
    }

    private void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    /**
     * @param isSuccess 是否为正常隐藏Loading视图
     */
    private void hideLoadingView(boolean isSuccess) {
        // Schedules a hide only while the view is shown, after 600 ms; message 4 means success and
        // 5 means failure, and handleMessage treats both the same way.
        if(mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(isSuccess ? 4 : 5, 600);
        }
    }

    private void initListView() {
        mListView = (XHListView) $(android.R.id.list);

        //scrollview
        mPtrStickyScrollView = (PullToRefreshStickyScrollView) $(R.id.stickyScrollView);
        mPtrStickyScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrStickyScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the scroll view is also given to the list, and returning false
                // lets the scroll view handle the event as well.
                mListView.onTouchEvent(event);
                return false;
            }
        });

        mPtrStickyScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                        // A pull refresh sends both initial requests again, reloading the chart
                        // and history page 1.
                        sendRequest(initRequest());
                    }
                });

        mPtrStickyScrollView.setOnLastItemVisibleListener(new PullToRefreshStickyScrollView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only if the adapter exists, has further pages and no page request is
                // in flight; the flag is cleared on success, on failure or when the data is null.
                if(mAdapter != null && !mAdapter.isLastPage() && !mIsLoadingMore){
                    mIsLoadingMore = true;
                    // Asks for the page after the adapter's current one: on page 2 this requests
                    // page 3.
                    sendRequest(ZjlxRequest.zjlx_stock_history(mBundle.getString("code"), "", "",
                            mAdapter.getCurrentPage() + 1, false));
                }
            }
        });


        // The header must be built first, because it sets mColumnsWidth and mHeaderScroll, which
        // the adapter receives next; passing false keeps the header from being selectable.
        mListView.addHeaderView(createHeaderView(), null, false);
        mAdapter = new ZjlxStockHistoryAdapter(this);
        mAdapter.setKeys(keys);
        mAdapter.setColumnsWidth(mColumnsWidth);
        mAdapter.setHeaderScroll(mHeaderScroll);
        mListView.setAdapter(mAdapter);
    }

    private View createHeaderView(){
        View headerView = View.inflate(this, R.layout.zjlx_stock_history_header, null);
        mUpdateTimeTv = (TextView) headerView.findViewById(R.id.zjlx_stock_history_header_update_time_tv);
        headerView.findViewById(R.id.zjlx_stock_history_header_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XiangQingCompat.open(ZjlxStockDetailActivity.this,
                        mBundle.getString("name"), mBundle.getString("code"));
            }
        });
        mZjlxChart = (ZjlxChart) headerView.findViewById(R.id.zjlx_stock_history_header_chart);
        mLeftArrowIv = (ImageView) headerView.findViewById(R.id.zjlx_stock_history_header_left_iv);
        mRightArrowIv = (ImageView) headerView.findViewById(R.id.zjlx_stock_history_header_right_iv);
        mHeaderScroll = (XHScrollView) headerView.findViewById(R.id.zjlx_stock_history_header_scroll);
        mHeaderScroll.addOnScrollChangeListener(new XHScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(XHScrollView xhScrollView, int l, int t, int oldl, int oldt) {
                // Each edge arrow is hidden when the header scroll reports its isPullLeft or
                // isPullRight state, and shown again otherwise.
                if(mHeaderScroll.isPullLeft()){
                    mLeftArrowIv.setVisibility(View.GONE);
                }else{
                    mLeftArrowIv.setVisibility(View.VISIBLE);
                }
                if(mHeaderScroll.isPullRight()){
                    mRightArrowIv.setVisibility(View.GONE);
                }else{
                    mRightArrowIv.setVisibility(View.VISIBLE);
                }
            }
        });

        mColumnsWidth = new int[titles.length];
        // Every column defaults to a third of three quarters of the screen less 20dp, and column 0
        // then gets a quarter; on a 1080 px screen where 20dp is 60 px that gives (810 - 60) / 3 =
        // 250 px, with 270 px for the first column.
        Arrays.fill(mColumnsWidth, (UIUtils.getScreenWidth() * 3 / 4 - (int) UIUtils.dp2px(20)) / 3);
        mColumnsWidth[0] = UIUtils.getScreenWidth() / 4;
        for (int i = 0; i < titles.length; i++) {
            LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.zjlx_stock_history_header_item, null);
            mHeaderScroll.addChildView(layout);
            TextView titleTv = (TextView) layout.findViewById(R.id.zjlx_stock_history_header_item_title_tv);
            titleTv.setText(titles[i]);
            int width = (int) titleTv.getPaint().measureText(titles[i]);
            // A title wider than its default column widens that column, and because the adapter
            // receives this same array, the data rows widen too.
            if(width > mColumnsWidth[i]){
                mColumnsWidth[i] = width;
            }
            layout.getLayoutParams().width = mColumnsWidth[i];
        }

        return headerView;
    }

    @Override
    protected List<Request> initRequest() {
        // Page 1 of history with empty strings for the two middle arguments; the intraday request
        // goes out in the same batch.
        return Arrays.asList(
                ZjlxRequest.zjlx_fenshi(mBundle.getString("code"), true),
                ZjlxRequest.zjlx_stock_history(mBundle.getString("code"), "", "", 1, false)
        );
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        // Both indicators are stopped on any failure, but only the history request clears
        // mIsLoadingMore, because only that request sets it.
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
        stopRefresh(false);
        if(requestID == RequestID.XG_ZJLX_STOCK_DAY_HISTORY){
            mIsLoadingMore = false;
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // The indicators are dismissed before the null check, so a response with no data still
        // ends the loading and refresh states.
        hideLoadingView(true);
        stopRefresh(true);
        Object data = response.getData();
        if (data == null) {
            if(requestID == RequestID.XG_ZJLX_STOCK_DAY_HISTORY){
                mIsLoadingMore = false;
            }
            return;
        }
        if(requestID == RequestID.XG_ZJLX_STOCK_FENSHI){
            ZjlxStockFenshiResult result = (ZjlxStockFenshiResult) data;
            mUpdateTimeTv.setText(String.format("更新时间  %s", result.updateTime()));
            // Turns the intraday result into a chart entity and replaces the chart's data.
            ZjlxEntity entity = ZjlxEntityParser.decode(result);
            mZjlxChart.setData(entity);
        }else if(requestID == RequestID.XG_ZJLX_STOCK_DAY_HISTORY){
            ZjlxStockHistoryResult result = (ZjlxStockHistoryResult) data;
            mAdapter.setResult(result);
            // Clears the flag only after the adapter has taken the page, so the next last-item
            // event can ask for the following page.
            mIsLoadingMore = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1 and 2 come from stopRefresh and 4 and 5 from hideLoadingView; each pair does the same
        // thing, and any other message goes to the parent class.
        switch (msg.what) {
            case 1:
                mPtrStickyScrollView.onRefreshComplete();
                return true;
            case 2:
                mPtrStickyScrollView.onRefreshComplete();
                return true;
            case 4:
                mLoadingView.setVisibility(View.GONE);
                return true;
            case 5:
                mLoadingView.setVisibility(View.GONE);
                return true;
        }
        return super.handleMessage(msg);
    }

    private void stopRefresh(boolean isSuccess) {
        if(mPtrStickyScrollView != null && mPtrStickyScrollView.isRefreshing()) {
            // Completes the pull refresh after 400 ms instead of at once, and only while a refresh
            // is actually running.
            mHandler.sendEmptyMessageDelayed(isSuccess ? 1 : 2, 400);
        }
    }

}

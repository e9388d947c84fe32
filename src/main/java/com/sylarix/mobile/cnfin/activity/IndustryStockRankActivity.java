/*
 * Shows one ranking list in a ListView. Each request carries a type, sort key, order and a 1-based
 * start/end window, taken from the launch extras (open defaults to "zdf", "desc", rows 1 to 20).
 * When the adapter is empty, an answer first fills it with placeholder rows for the reported
 * total; each answer's rows are then passed to replaceAll at index start minus one. When scrolling
 * stops, the visible range widened by 10 rows on each side is requested again. Tapping the column
 * header flips the order and restarts from rows 1 to 20; pull-to-refresh does the same without
 * changing the order.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.IndustryStockRankAdapter;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 板块涨跌幅排名
 *
 */
public class IndustryStockRankActivity extends GXBaseListActivity {

    private static final String K_TITLE = "title";

    private String mType;
    private String mSort;
    private String mOrder;
    /**
     * mStart and mEnd are 1-based and inclusive; 1 and 20 cover the first twenty rows.
     */
    private int mStart;
    private int mEnd;

    private IndustryStockRankAdapter mAdapter;

    /**
     * Opens with the "zdf" sort key in descending order.
     */
    public static void open(Context context, final String title, final String type) {
        open(context, title, type, "zdf", "desc");
    }

    public static void open(Context context, final String title, final String type, final String sort,
                             final String order) {
        // The capacity of 6 matches the six entries put below.
        final Bundle b = new Bundle(6);
        b.putString(K_TITLE,title);
        b.putString("type",type);
        b.putString("sort",sort);
        b.putString("order",order);
        b.putInt("start",1);
        b.putInt("end",20);

        final Intent i = new Intent(context,IndustryStockRankActivity.class);
        i.putExtras(b);
        context.startActivity(i);
    }

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        mType = mBundle.getString("type");
        mSort = mBundle.getString("sort");
        mOrder = mBundle.getString("order");
        // The defaults of 1 and 20 apply when the extras are absent and match the values open
        // stores.
        mStart = mBundle.getInt("start",1);
        mEnd = mBundle.getInt("end",20);
    }

    @Override
    public int menuResID()  { return R.menu.gxf_base_menu;}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        switch (menuId) {
            case R.id.action_search:
                startActivity(SearchActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        initListTitle();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(mBundle.getString(K_TITLE));
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Requests only when scrolling comes to rest, so each fling sends one request, and
                // not while the adapter is still empty before the first answer.
                if (scrollState == SCROLL_STATE_IDLE) {
                    L.d(TAG,"--------->start:" + mStart + " end:" + mEnd);
                    if (mAdapter != null && !mAdapter.isEmpty()) {
                        onScrollTo(mStart, mEnd);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter != null && !mAdapter.isEmpty()) {
                    // Converts the 0-based first visible position into the 1-based window; for
                    // example, firstVisibleItem 30 with 12 rows visible gives 31 to 42.
                    mStart = firstVisibleItem + 1;
                    mEnd = firstVisibleItem + visibleItemCount;
                }
            }
        });
        mListView.setAdapter(mAdapter = new IndustryStockRankAdapter(this));
    }

    private void initListTitle(){
        final ImageView orderIv = $(R.id.bzdf_iv);
        $(R.id.bzdf_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sort holds the new order, the opposite of mOrder, and the arrow icon is switched
                // to match it before the request is sent.
                final String sort = mOrder.equals("desc") ? "asc" : "desc";
                if ("desc".equals(sort)) {
                    orderIv.setImageResource(R.drawable.ic_xuangu_down);
                }else {
                    orderIv.setImageResource(R.drawable.ic_xuangu_up);
                }
                onOrderChange(sort);
            }
        });
    }

    private void onOrderChange(final String order) {
        if (mAdapter!=null){
            // Emptying the adapter makes the next success rebuild the placeholder rows from the
            // new total.
            mAdapter.clear();
        }
        mOrder = order;
        mStart = 1;
        mEnd = 20;
        sendRequest(buildRequest());
    }

    private void onScrollTo(final int start,final int end) {
        // Widens the window by 10 rows on each side, clamped to 1 and the adapter's count; for
        // example, 31 to 42 in 100 rows becomes 21 to 52, and 3 to 10 becomes 1 to 20.
        mStart = Math.max(start - 10,1);
        mEnd = Math.min(end + 10,mAdapter.getCount());
        sendRequest(buildRequest());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onListItemClick(final int position) {
        Map<String, String> item = mAdapter.getItem(position);
        if (MapUtils.isEmpty(item)) {
            return;
        }
        String stockCode = MapUtils.getString(item, "bcode");
        String name = MapUtils.getString(item, "bname");
        if (!StringUtils.isEmpty(name)) {
            if (!StringUtils.isEmpty(stockCode)) {
                // Opens the follow-on list only when both the name and the code are non-empty.
                StockRankListActivity.open(this,name, stockCode,true);
            }
        }
    }

    private Request buildRequest() {
        return QuotationRequest.rankList(mType, mSort, mOrder, mStart, mEnd,
                false);
    }

    @Override
    public void onRefresh() {
        // Same reset as onOrderChange but keeps the current order.
        if (mAdapter!=null) {
            mAdapter.clear();
        }
        mStart = 1;
        mEnd = 20;
        sendRequest(buildRequest());
    }

    @Override
    protected List<Request> initRequest(){
        return Arrays.asList(buildRequest());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);
        final RankList rankList = (RankList) response.getData();
        if (rankList != null) {
            // On the first answer after the adapter is empty, a total of zero or less stops here
            // and leaves the list empty; otherwise fillEmptyItem sizes the list so later windows
            // have rows to replace.
            if (mAdapter.isEmpty()) {
                final int total = rankList.getTotal();
                if (total <= 0) {
                    return;
                }
                mAdapter.fillEmptyItem(total);
            }
            if (rankList.isEmpty()) {
                return;
            }
            // An answer starting at row 21 is written from index 20; a start of 0 or less is
            // clamped to index 0.
            mAdapter.replaceAll(Math.max(rankList.getStart() - 1, 0),
                    rankList.getData());
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_industry_stock_rank;
    }

}

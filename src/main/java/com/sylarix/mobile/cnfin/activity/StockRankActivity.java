/*
 * Shows a stock ranking list of a given type whose rows are fetched in windows given by start and
 * end indexes. open passes the title, type, sort and order, and the window starts at rows 0 to 19.
 * Tapping the price, volume or third column header makes that column's tag the sort key, sets the
 * order, clears the list and fetches again, while an arrow beside the active column shows the
 * order. Scrolling records the visible range, and when scrolling stops only that range is
 * requested. The first response fills the adapter with one placeholder row per total row, and each
 * response's rows are then handed in with their start offset.
 */
package com.sylarix.mobile.cnfin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.StockRankAdapter;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StockRankActivity extends GXBaseListActivity {
    /**
     * Bundle key for the screen title, which initToolbar reads from the launching intent's extras.
     */
    public static final String AC_TITLE_KEY = "title";
    private StockRankAdapter mAdapter;

    private TextView[] mOrderTvs;

    /**
     * These are the request parameters; header clicks set mSort to "last", "vol" or "zdf" and
     * mOrder to "desc" or "asc".
     */
    private String mType;
    private String mSort;
    private String mOrder;
    /**
     * Inclusive row window for the next request, so 0 and 19 cover the first 20 rows.
     */
    private int mStart;
    private int mEnd;

    public static void open(Activity activity, String title, String type, String sort, String order) {
        // start and end are not put here, so initViewsProperty falls back to 0 and 19.
        Bundle bundle = new Bundle(4);
        bundle.putString(AC_TITLE_KEY, title);
        bundle.putString("type", type);
        bundle.putString("sort", sort);
        bundle.putString("order", order);

        Intent intent = new Intent(activity, StockRankActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_search){
            startActivity(SearchActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // The fields are set only when the bundle has data; updateOrderTvsState calls
        // mSort.equals, so the bundle must also carry a sort value.
        if(mBundle != null && !mBundle.isEmpty()){
            mType = mBundle.getString("type");
            mSort = mBundle.getString("sort");
            mOrder = mBundle.getString("order");

            mStart = mBundle.getInt("start", 0);
            mEnd = mBundle.getInt("end", 19);

            initListTitle(mBundle);
        }
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        // 设置 title
        setTitle(getIntent().getExtras().getString(AC_TITLE_KEY));
    }

    private void initListTitle(Bundle bundle) {
        // The first four entries label the four header columns in order, so the array needs at
        // least four items.
        String[] titleArr = getResources().getStringArray(R.array.stock_rank_title_array);

        int[] tvIds = new int[] {R.id.stockrank_list_title_name_tv, R.id.stockrank_list_title_price_tv,
                                 R.id.stockrank_list_title_third_tv, R.id.stockrank_list_title_vol_tv
        };

        for (int i = 0; i < tvIds.length; i++) {
            TextView tv = (TextView) $(tvIds[i]);
            tv.setText(titleArr[i]);
        }

        // 添加排序事件
        View priceContainer = $(R.id.stockrank_list_title_price_container);
        // The tag is the sort key sent in the request, and it must equal the tag on the matching
        // arrow so that updateOrderTvsState can find the arrow.
        priceContainer.setTag("last");
        priceContainer.setOnClickListener(mSortListener);

        View volContainer = $(R.id.stockrank_list_title_vol_container);
        volContainer.setTag("vol");
        volContainer.setOnClickListener(mSortListener);

        View thirdContainer = $(R.id.stockrank_list_title_third_container);
        thirdContainer.setTag("zdf");
        thirdContainer.setOnClickListener(mSortListener);

        // 添加排序图标
        TextView priceOrderTv = (TextView) $(R.id.stockrank_list_title_price_order_tv);
        priceOrderTv.setTag("last");

        TextView volOrderTv = (TextView) $(R.id.stockrank_list_title_vol_order_tv);
        volOrderTv.setTag("vol");

        TextView thirdOrderTv = (TextView) $(R.id.stockrank_list_title_third_order_tv);
        thirdOrderTv.setTag("zdf");

        // Each arrow is matched by its tag, not by its place in this array.
        mOrderTvs = new TextView[] { priceOrderTv, volOrderTv, thirdOrderTv };
        updateOrderTvsState();
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: with sort "last" and order "desc", tapping price gives "asc", tapping it
            // again gives "desc", and tapping volume gives "vol" with "desc". A newly chosen
            // column always starts descending.
            String tempSort = String.valueOf(v.getTag());

            String tempOrder = "desc";
            if(mSort.equals(tempSort)){ // 相同的 sort . 这时再切换 order
                if( mOrder.equals("desc") ){
                    tempOrder = "asc";
                }
            }

            mSort = tempSort;
            mOrder = tempOrder;

            // A new sort makes the old rows stale, so the window resets to the first 20 rows and
            // the adapter is emptied, letting onRequestSuccess rebuild the placeholders from the
            // new total.
            mStart = 0;
            mEnd = 19;

            updateOrderTvsState();

            mAdapter.clear();
            sendRequest(false);
        }
    };

    /**
     * 更新排序图标的状态
     */
    private void updateOrderTvsState() {
        // Only the arrow whose tag equals mSort is shown, with ↓ for "desc" and ↑ for any other
        // order.
        String order = "desc".equals(mOrder) ? "↓" : "↑";
        for (int i = 0; i < mOrderTvs.length; i++) {
            TextView tv = mOrderTvs[i];
            if(mSort.equals(tv.getTag())){
                tv.setVisibility(View.VISIBLE); // 显示
                tv.setText(order);
            }else{
                tv.setVisibility(View.GONE); // 隐藏
            }
        }
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();

        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each time scrolling stops, the window last recorded by onScroll is requested
                // again.
                if(scrollState == SCROLL_STATE_IDLE){ // 滑动结束一段距离重新获取数据
                    sendRequest(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both bounds are shifted back by one and clamped to the adapter's range. For
                // example, with first visible 10, 8 visible items and 50 rows, start is 9 and end
                // is 17.
                mStart = Math.max(firstVisibleItem - 1, 0);
                mEnd = Math.min(firstVisibleItem + visibleItemCount - 1, mAdapter.getCount() - 1);
            }
        });

        // The adapter is created here, before any scroll or response callback can read it.
        mAdapter = new StockRankAdapter(this, R.layout.stock_rank_list_item);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(int position) {
        Map map = (Map) mAdapter.getItem(position);
        // A null or empty row opens nothing.
        if(!MapUtils.isEmpty(map)){
            startActivity(GeGuXiangQingActivity.class, MapUtils.buildBundle(map));
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_stock_rank;
    }

    @Override
    public void onRefresh() {
        mStart = 0; // 从头加载
        mEnd = 19; // 初始加载20条

        sendRequest(true);
    }

    @Override
    protected List<Request> initRequest() {
        // The initial request uses the current window with the last flag true; sendRequest passes
        // false for refreshes and true otherwise.
        return Arrays.asList(new Request[]{ QuotationRequest.getRankList(mType, mSort, mOrder, mStart, mEnd, true) });
    }

    private void sendRequest(boolean isRefresh) {
        if(isRefresh){
            // Only pull-to-refresh calls stopRefresh, with 3000; scroll and sort requests skip it.
            stopRefresh(false, 3000);
        }

        sendRequest(QuotationRequest.getRankList(mType, mSort, mOrder, mStart, mEnd, !isRefresh));
    }


    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object data = response.getData();
        if (data == null || !(data instanceof RankList)) { // 数据不可用
            return;
        }

        RankList rankList = (RankList) data;
        // An empty result leaves the current rows untouched.
        if(rankList.isEmpty()){
            return;
        }

        // 填充空数据
        if (mAdapter.isEmpty()) {
            // On the first data the adapter gets one placeholder per row, so a total of 300 gives
            // 300 rows; a total of zero or less shows nothing.
            int total = rankList.getTotal();
            if(total <= 0){
                return;
            }else{
                mAdapter.fillEmptyItem(total);
            }
        }

        // Rows are placed using the response's own start offset rather than mStart, since mStart
        // may change through scrolling while the request is pending.
        mAdapter.replaceAll(rankList.getStart(), rankList.getData());
    }
}

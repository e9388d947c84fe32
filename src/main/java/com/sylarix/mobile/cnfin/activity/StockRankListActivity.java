/*
 * Shows a ranking table of stocks whose columns can be re-sorted by tapping header cells, and
 * loads only the rows near what is on screen. open() packs the title, type, sort column, order and
 * a starting 1–20 row window into the intent extras, and initStartIntent reads them back before
 * the views are built. buildRequest turns the current mType, mSort, mOrder, mStart and mEnd into a
 * QuotationRequest. The first successful response sizes the adapter from the reported total, and
 * later responses overwrite a slice beginning at the returned start. Scrolling moves the window,
 * and an idle scroll or a sort change sends a new request. The header and the adapter share one
 * column-width array so that header cells and row cells line up.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.StockRankListAdapter;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StockRankListActivity extends GXBaseToolbarActivity {

    private static final String K_CFG = "cfg";
    private static final String K_TITLE = "title";

    /**
     * Chooses which title array resource builds the header columns.
     */
    private boolean mIsCFG;
    private String mType;
    private String mSort;
    private String mOrder;
    /**
     * mStart and mEnd are 1-based, inclusive row positions. onScroll overwrites them with the
     * visible range, and onScrollTo widens them before a request.
     */
    private int mStart;
    private int mEnd;

    private View mLoadingView;
    private List<TitleItem> mTitleItems;
    private TextView mHeaderTitleTv;
    private ImageView mLeftArrowIv;
    private ImageView mRightArrowIv;
    private XHScrollView mHeaderScroll;

    private List<ImageView> mOrderIvs;
    private XHListView mListView;
    private StockRankListAdapter mAdapter;
    /**
     * Holds one width per title item and is shared with the adapter, so widening a header column
     * here also widens that column in every row.
     */
    private int[] mColumnsWidth;

    public static void open(Context c, String title, String type, boolean iscfg) {
        // By default the list is sorted on "zdf", descending.
        open(c, title, type, iscfg, "zdf", "desc");
    }

    public static void open(Context c, String title, String type, boolean iscfg,
                            String sort, String order) {
        Bundle b = new Bundle(6);
        b.putString(K_TITLE, title);
        b.putBoolean(K_CFG, iscfg);
        b.putString("type", type);
        b.putString("sort", sort);
        b.putString("order", order);
        // Every fresh open asks for rows 1 to 20 first.
        b.putInt("start", 1);
        b.putInt("end", 20);
        Intent intent = new Intent(c, StockRankListActivity.class);
        intent.putExtras(b);
        c.startActivity(intent);
    }

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        mIsCFG = mBundle.getBoolean(K_CFG);
        mType = mBundle.getString("type");
        mSort = mBundle.getString("sort");
        mOrder = mBundle.getString("order");
        mStart = mBundle.getInt("start");
        mEnd = mBundle.getInt("end");
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_stock_rank_list;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(SearchActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initLoadingView();
        initHeaderView();
        initListView();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(mBundle.getString(K_TITLE));
    }

    private void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    private void hideLoadingView(boolean removeOrReset) {
        if (mLoadingView != null && mLoadingView.isShown()) {
            // Posts what 4 on success or 5 on failure, with a 600 ms delay, and only while the
            // loading view is still shown, so responses after the first hide post nothing;
            // handleMessage treats both codes alike.
            mHandler.sendEmptyMessageDelayed(removeOrReset ? 4 : 5, 600);
        }
    }

    private void initHeaderView() {
        mHeaderTitleTv = (TextView) $(R.id.rank_list_header_title_tv);
        mLeftArrowIv = (ImageView) $(R.id.rank_list_header_left_iv);
        mRightArrowIv = (ImageView) $(R.id.rank_list_header_right_iv);
        mHeaderScroll = (XHScrollView) $(R.id.rank_list_header_scroll);
        mHeaderScroll.addOnScrollChangeListener(new XHScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(XHScrollView scrollView, int l, int t, int oldl, int oldt) {
                // The edge arrows are checked again on every scroll change, so each one hides
                // while the header scroll sits at that edge.
                if (mHeaderScroll.isPullLeft()) {
                    mLeftArrowIv.setVisibility(View.GONE);
                } else {
                    mLeftArrowIv.setVisibility(View.VISIBLE);
                }
                if (mHeaderScroll.isPullRight()) {
                    mRightArrowIv.setVisibility(View.GONE);
                } else {
                    mRightArrowIv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each entry has the form "name,sort,flag" and is parsed by TitleItem.
        String[] titles = getResources().getStringArray(mIsCFG ? R.array.stock_cfg_list_title_array : R.array.stock_rank_list_title_array);
        mTitleItems = new ArrayList<>(titles.length);
        for (int i = 0; i < titles.length; i++) {
            TitleItem item = new TitleItem(titles[i]);
            // A column that matches the starting sort key is moved to index 2 when it comes later,
            // so it shows without scrolling. For titles A..E with D matching, the list grows
            // A,B,C, then A,B,D,C, then A,B,D,C,E.
            if (item.sort.equals(mSort) && i > 2) {
                mTitleItems.add(2, item);
            } else {
                mTitleItems.add(item);
            }
        }
        final int size = mTitleItems.size();
        mColumnsWidth = new int[size];
        // Three quarters of the screen minus 20 dp is split across three scrollable columns, and
        // column 0 takes the remaining quarter. On a 1080 px screen at density 3 this gives (810 −
        // 60) / 3 = 250 px per column and 270 px for column 0.
        int avgWidth = (UIUtils.getScreenWidth() * 3 / 4 - (int) UIUtils.dp2px(20)) / 3;
        Arrays.fill(mColumnsWidth, avgWidth);
        mColumnsWidth[0] = UIUtils.getScreenWidth() / 4;
        mOrderIvs = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            TitleItem item = mTitleItems.get(i);
            // Column 0 goes in the fixed header TextView, and every other column is inflated into
            // the horizontal scroll.
            if (i == 0) {
                mHeaderTitleTv.setText(item.name);
            } else {
                LinearLayout mItemContain = (LinearLayout) View.inflate(this,
                        R.layout.rank_list_header_tv_layout, null);
                mHeaderScroll.addChildView(mItemContain);
                // mSortListener reads this tag to get the sort key and the canSort flag.
                mItemContain.setTag(item);
                mItemContain.setOnClickListener(mSortListener);
                TextView titleTv = (TextView) mItemContain.findViewById(R.id.rank_list_header_title_tv);
                titleTv.setText(item.name);
                ImageView orderIv = (ImageView) mItemContain.findViewById(R.id.rank_list_header_order_iv);
                // updateOrderTvs matches this tag against the active sort key.
                orderIv.setTag(item.sort);
                if (item.canSort) {
                    orderIv.setVisibility(View.VISIBLE);
                    mOrderIvs.add(orderIv);
                }
                // Widens the column whenever the title plus 32 dp of padding does not fit the
                // default width.
                int textWidth = (int) titleTv.getPaint().measureText(item.name) + (int) UIUtils.dp2px(32);
                if (textWidth > mColumnsWidth[i]) {
                    mColumnsWidth[i] = textWidth;
                }
                mItemContain.getLayoutParams().width = mColumnsWidth[i];
            }
        }
        updateOrderTvs(mSort, mOrder);
    }

    /**
     * Only sortable columns' arrows are in mOrderIvs. The active column shows a down arrow for
     * "desc" and an up arrow for anything else, and the rest are hidden. sort must not be null.
     */
    private void updateOrderTvs(String sort, String order) {
        if (mOrderIvs == null) {
            return;
        }
        for (ImageView iv : mOrderIvs) {
            if (sort.equals(iv.getTag())) {
                iv.setVisibility(View.VISIBLE);
                if ("desc".equals(order)) {
                    iv.setImageResource(R.drawable.ic_xuangu_down);
                } else {
                    iv.setImageResource(R.drawable.ic_xuangu_up);
                }
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    private void onSortOrderChange(String sort, String order) {
        if (mAdapter != null) {
            // Clearing the adapter makes the next success see it as empty, so it is sized again
            // from the new total.
            mAdapter.clear();
        }
        mSort = sort;
        mOrder = order;
        mStart = 1;
        mEnd = 20;
        sendRequest(buildRequest());
    }

    private void initListView() {
        mListView = (XHListView) $(android.R.id.list);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the rows around the last visible range are requested. An
                // empty adapter means no total has arrived yet, so nothing is sent.
                if (scrollState == SCROLL_STATE_IDLE) {
                    L.d(TAG, "--------->start:" + mStart + " end:" + mEnd);
                    if (mAdapter == null || mAdapter.isEmpty()) {
                        return;
                    }
                    onScrollTo(mStart, mEnd);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter == null || mAdapter.isEmpty()) {
                    return;
                }
                // Converts the 0-based first visible position to 1-based. With firstVisibleItem 30
                // and 12 visible, this gives start 31 and end 42.
                mStart = firstVisibleItem + 1;
                mEnd = firstVisibleItem + visibleItemCount;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter == null || mAdapter.isEmpty()) {
                    return;
                }
                Map<String, String> d = mAdapter.getItem(position);
                if (MapUtils.isEmpty(d)) {
                    return;
                }
                onListItemClick(position, d);
            }
        });
        mAdapter = new StockRankListAdapter(this);
        mAdapter.setTitleItems(mTitleItems);
        mAdapter.setColumnsWidth(mColumnsWidth);
        mAdapter.setHeaderScroll(mHeaderScroll);
        mListView.setAdapter(mAdapter);
    }

    private void onScrollTo(int start, int end) {
        // Pads the window by 10 rows on each side, clamped to 1 and to the adapter count. With
        // start 31, end 42 and 100 rows, it requests 21 to 52.
        mStart = Math.max(start - 10, 1);
        mEnd = Math.min(end + 10, mAdapter.getCount());
        sendRequest(buildRequest());
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the TitleItem set in initHeaderView.
            TitleItem item = (TitleItem) v.getTag();
            if (!item.canSort) {
                return;
            }
            L.d(TAG, "排序" + item.name + " sort" + item.sort);
            String oldSort = mSort;
            String order;
            // Tapping the active column flips its order, and tapping any other column starts it at
            // "desc".
            if (oldSort.equals(item.sort)) {
                if (mOrder.equals("desc")) {
                    order = "asc";
                } else {
                    order = "desc";
                }
            } else {
                order = "desc";
            }
            updateOrderTvs(item.sort, order);
            onSortOrderChange(item.sort, order);
        }
    };

    private void onListItemClick(int position, Map<String, String> d) {
        // Opens the stock detail using the row's "sname" and "scode" values.
        XiangQingCompat.open(this, MapUtils.getString(d, "sname"), MapUtils.getString(d, "scode"));
    }

    private Request buildRequest() {
        return QuotationRequest.rankList(mType, mSort, mOrder, mStart, mEnd, false);
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(buildRequest());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);
        RankList list = (RankList) response.getData();
        if (list != null) {
            // An empty adapter means this is the first response after opening or after a sort
            // change. The reported total is handed to fillEmptyItem before any rows are placed,
            // and a total of zero or less stops here with nothing shown.
            if (mAdapter.isEmpty()) {
                final int total = list.getTotal();
                if (total <= 0) {
                    return;
                }
                mAdapter.fillEmptyItem(total);
            }
            if (list.isEmpty()) {
                return;
            }
            // The response start is 1-based and is converted to a 0-based adapter index, clamped
            // at 0, so start 21 writes from index 20.
            int start = list.getStart() - 1;
            mAdapter.replaceAll(Math.max(start, 0), list.getData());
        }
    }

    /**
     * Parses one header entry. parts[2] equal to 1 marks a sortable column. An entry with fewer
     * than three comma-separated parts, or a third part that is not an integer, throws.
     */
    public static class TitleItem {
        public String name;
        public String sort;
        public boolean canSort;

        public TitleItem(String str) {
            String[] parts = str.split(",");
            name = parts[0];
            sort = parts[1];
            canSort = Integer.valueOf(parts[2]) == 1;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                mLoadingView.setVisibility(View.GONE);
                return true;
            case 5:
                mLoadingView.setVisibility(View.GONE);
                return true;
            default:
                return super.handleMessage(msg);
        }
    }
}

/*
 * Displays a list of earnings forecast rows with a fixed first column and a horizontally scrolling
 * set of other columns, loaded page by page and sortable by tapping column headers. The first
 * successful response builds the header and the adapter from its section list; later responses
 * only append rows. Sorting and searching clear the rows and request the first page again, but if
 * a paging request is still running they set a flag and send that request once the running one
 * completes. A loading overlay is shown on each new query and hidden 400 ms after a response
 * through the fragment's handler.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuCaiBaoActivity;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.adapter.CaiBaoPredictionAdapter;
import com.sylarix.mobile.cnfin.model.CaiBaoResult;
import com.sylarix.mobile.cnfin.request.CaiBaoRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 财报预测,预告的列表界面
 */
public class CaiBaoPredictionFragment extends GXBaseToolbarFragment implements GeGuCaiBaoActivity.OnSearchCaiBaoListener {

    /**
     * Created on the first successful response and set to null in onDestroy, so the next result
     * rebuilds the header and adapter.
     */
    protected CaiBaoPredictionAdapter mAdapter;

    protected XHListView mListView;

    protected View mFooterView;

    private Context mContext;

    private TextView mHeaderTitleTv;

    private ImageView mLeftArrowIv;

    private ImageView mRightArrowIv;

    private XHScrollView mHeaderScroll;

    /**
     * Sort key and direction sent with every request; a sort tap overwrites both before the
     * request is sent or deferred.
     */
    protected String mSort = "PUBLISHDATE";
    protected String mOrder = "desc";

    /**
     * Row range of the first page; later pages add the current row count to both ends.
     */
    private int mStart = 1;
    private int mEnd = 20;

    /**
     * Column widths shared with the adapter so that the row cells line up with the header cells;
     * index 0 is the fixed column.
     */
    private int[] mColumnsWidth;

    /**
     * One sort arrow per scrollable column, each tagged with its section key.
     */
    private List<ImageView> mOrderIvs;

    /**
     * Set only when a scroll-triggered page request starts and cleared on any response, so sort
     * and search requests never set it.
     */
    private boolean isLoading = false;
    /**
     * Set when a new search or sort arrives while a page request is in flight; the first page is
     * requested once that page request finishes and its rows are dropped.
     */
    private boolean mReloadPending = false;


    private View mLoadingView;

    /**
     * Search text sent with every request; it stays null until a search arrives.
     */
    private String keyWord = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * When the fragment is shown again, the rows are cleared and the overlay is shown; no request
     * is sent from here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showLoadingView();
            if (mAdapter != null) mAdapter.clear();
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_caibao_prediction;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderView();
        initLoadingView();

        mListView = $(R.id.caibai_list);

        // The footer is added as a non-selectable item, so it counts in the list's item total but
        // not in the adapter's count.
        View loadingMoreView = View.inflate(mContext, R.layout.base_loading_more_layout, null);
        mFooterView = loadingMoreView.findViewById(R.id.loading_more_container);
        mListView.addFooterView(loadingMoreView, null, false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated on every scroll and read when scrolling stops.
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when the list comes to rest near the end, the adapter
                // reports more rows, and no page request is already running.
                if (scrollState == SCROLL_STATE_IDLE &&
                        mLastItemVisible && mAdapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    // With 20 rows loaded this requests rows 21 to 40.
                    sendRequest(CaiBaoRequest.getForecastlist(mSort, mOrder, mStart + mAdapter.getCount(), mEnd + mAdapter.getCount(), keyWord));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the end means within one item of the total, which includes the footer; for
                // example first 15 plus visible 5 gives 20, which is at least 21 minus 1.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter == null || mAdapter.isEmpty()) return;
                // The footer's position equals the adapter count, so taps on it are ignored here.
                if (position > mAdapter.getCount() - 1) return;
                Map<String, String> item = mAdapter.getItem(position);
                if (MapUtils.isEmpty(item)) return;
                GeGuXiangQingActivity.open(mContext, MapUtils.getString(item, "SENAME"), MapUtils.getString(item, "stockcode"));
            }
        });
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    private void initHeaderView() {
        mHeaderTitleTv = $(R.id.caibao_list_header_title_tv);
        mLeftArrowIv = $(R.id.caibao_list_header_left_iv);
        mRightArrowIv = $(R.id.caibao_list_header_right_iv);
        mHeaderScroll = $(R.id.caibao_list_header_scroll);
        // Each edge arrow is hidden once the header has been scrolled fully toward that side.
        mHeaderScroll.addOnScrollChangeListener(new XHScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(XHScrollView scrollView, int l, int t, int oldl, int oldt) {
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
    }

    /**
     * Only the first response's sections define the columns; sections in later responses are
     * ignored.
     */
    private void setListResult(CaiBaoResult result) {
        if (mAdapter == null) {
            List<CaiBaoResult.TitleDataItem.SectionItem> sections = result.titleData.section;
            setupHeaderView(sections);
            mAdapter = new CaiBaoPredictionAdapter(mContext);
            mAdapter.setSections(sections);
            mAdapter.setColumnsWidth(mColumnsWidth);
            mAdapter.setHeaderScroll(mHeaderScroll);
            mListView.setAdapter(mAdapter);
        }
        // The total is set before rows are added, so hasMorePage compares against the latest total
        // when the footer visibility is decided.
        mAdapter.setTotal(result.total);
        mAdapter.addAll(result.data);
        showFootView(mAdapter.hasMorePage());

    }

    /**
     * The sections must contain at least one item, because index 0 is always written and the arrow
     * list is sized one smaller than the section count.
     */
    private void setupHeaderView(List<CaiBaoResult.TitleDataItem.SectionItem> sections) {
        int itemCount = sections.size();
        mColumnsWidth = new int[itemCount];
        // 屏幕的3/4可移动,所以其他单元宽度默认为屏幕的3/4的1/3
        int defaultItemWidth = (UIUtils.getScreenWidth() * 3 / 4 - (int) UIUtils.dp2px(20)) / 3;
        // On a 1080 px screen where 20 dp is 60 px, the default width is (810 minus 60) divided by
        // 3, which is 250, and the fixed first column is 1080 divided by 4, which is 270.
        Arrays.fill(mColumnsWidth, defaultItemWidth);
        mColumnsWidth[0] = UIUtils.getScreenWidth() / 4;

        mOrderIvs = new ArrayList<>(itemCount - 1);
        CaiBaoResult.TitleDataItem.SectionItem item;
        for (int i = 0; i < itemCount; i++) {
            item = sections.get(i);
            // Section 0 only sets the fixed column title; it gets no sort arrow and no click
            // handler.
            if (i == 0) {
                mHeaderTitleTv.setText(item.name);
            } else {
                LinearLayout headerView = (LinearLayout) View.inflate(mContext, R.layout.caibao_list_header_tv_layout, null);
                mHeaderScroll.addChildView(headerView);
                headerView.setTag(item);
                // The section object is the tag the sort listener reads back on a tap.
                headerView.setOnClickListener(mSortListener);
                TextView titleTv = (TextView) headerView.findViewById(R.id.caibao_list_header_title_tv);
                titleTv.setText(item.name);
                TextView subtitleTv = (TextView) headerView.findViewById(R.id.caibao_list_header_subtitle_tv);
                if (!TextUtils.isEmpty(item.subName)) {
                    subtitleTv.setVisibility(View.VISIBLE);
                    subtitleTv.setText(item.subName);
                }

                ImageView orderIv = (ImageView) headerView.findViewById(R.id.caibao_list_header_order_iv);
                orderIv.setTag(item.key);
                mOrderIvs.add(orderIv);

                // A title wider than the default widens its column to the text width plus 16 dp of
                // padding on each side.
                int itemWidth = (int) titleTv.getPaint().measureText(item.name) + (int) UIUtils.dp2px(16 * 2);
                if (itemWidth > mColumnsWidth[i]) {
                    mColumnsWidth[i] = itemWidth;
                }

                // These two keys override the measured width; with the same numbers as above they
                // become 750 px and 480 px.
                if ("RETAPROFITSDES".equals(item.key)) {
                    mColumnsWidth[i] = UIUtils.getScreenWidth() * 3 / 4 - (int) UIUtils.dp2px(20);
                }

                if ("RETAMINPROFITSINC".equals(item.key)) {
                    mColumnsWidth[i] = UIUtils.getScreenWidth() * 1 / 2 - (int) UIUtils.dp2px(20);
                }
                // 最后一列额外留出右侧间距
                if (i == itemCount - 1) {
                    // The extra 16 dp is applied only to the header cell and not to mColumnsWidth,
                    // so the rows keep the unpadded width.
                    headerView.getLayoutParams().width = mColumnsWidth[i] + (int) UIUtils.dp2px(8 * 2);
                } else {
                    headerView.getLayoutParams().width = mColumnsWidth[i];
                }
            }
        }
        // Shows the arrow for the current sort, which is PUBLISHDATE at first; with no matching
        // header arrow, every arrow is hidden.
        updateOrderTvs(mSort, mOrder);
    }

    /**
     * 更新排序箭头
     *
     * @param order
     */
    protected void updateOrderTvs(String key, String order) {
        if (mOrderIvs == null) return;
        // For these two keys the method returns early, so the arrows from the previous sort remain
        // as they were.
        if ("RETAPROFITSDES".equals(key) || "RETAMAXPROFITSMK".equals(key)) return;
        for (ImageView iv : mOrderIvs) {
            // The key must not be null here, since equals is called on it.
            if (key.equals(iv.getTag())) {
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

    protected void onSortOrderChange(String sort, String order) {
        // The same two keys are rejected here, so tapping those columns changes neither the sort
        // nor the arrows.
        if ("RETAPROFITSDES".equals(sort) || "RETAMAXPROFITSMK".equals(sort)) return;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mSort = sort;
        mOrder = order;
        // The new sort is stored before the request is deferred, so the deferred reload uses it.
        if (isLoading) {
            mReloadPending = true;
        } else {
            sendRequest(CaiBaoRequest.getForecastlist(sort, order, mStart, mEnd, keyWord));
        }
        showLoadingView();
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CaiBaoResult.TitleDataItem.SectionItem section = (CaiBaoResult.TitleDataItem.SectionItem) v.getTag();
            L.d(TAG, "排序" + section.name + " key" + section.key);
            String order = "desc";
            // Tapping the current column while it is descending switches it to ascending; any
            // other tap gives descending, so repeated taps alternate between the two.
            if (mSort.equals(section.key) && "desc".equals(mOrder)) {
                order = "asc";
            }
            updateOrderTvs(section.key, order);
            onSortOrderChange(section.key, order);
        }
    };


    /**
     * Called by the hosting activity with new search text; the current sort is kept, and loading
     * restarts from the first page.
     */
    @Override
    public void onSearchCaiBao(String keyWord) {
        this.keyWord = keyWord;
        if (mAdapter != null) mAdapter.clear();
        if (isLoading) {
            mReloadPending = true;
        } else {
            sendRequest(CaiBaoRequest.getForecastlist(mSort, mOrder, mStart, mEnd, this.keyWord));
        }
        showLoadingView();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        // A deferred reload takes priority: this response is dropped, the first page is requested,
        // and the overlay stays visible.
        if (sendPendingReload()) {
            return;
        }
        hideLoadingView(true);
        Object respData = response.getData();
        // A response without list data hides the footer, and nothing is added to the list.
        if (respData instanceof CaiBaoResult) {
            setListResult((CaiBaoResult) respData);
        } else {
            showFootView(false);
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false;
        if (sendPendingReload()) {
            return;
        }
        hideLoadingView(false);
        showFootView(false);
        ToastUtils.show("网络连接可能出问题了");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x04:
                mLoadingView.setVisibility(View.GONE);
                return true;
            case 0x05:
                mLoadingView.setVisibility(View.GONE);
                return true;
        }
        return super.handleMessage(msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter = null;
    }

    /**
     * Returns true when it has sent the first-page request for a sort or search that arrived
     * during a page load, telling the caller to skip the current response.
     */
    private boolean sendPendingReload() {
        if (!mReloadPending) {
            return false;
        }
        mReloadPending = false;
        sendRequest(CaiBaoRequest.getForecastlist(mSort, mOrder, mStart, mEnd, keyWord));
        return true;
    }

    private void showFootView(boolean isShow) {
        mFooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showLoadingView() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView(boolean isSuccess) {
        // isShown is also false when an ancestor is hidden, and in that case no hide message is
        // posted.
        if (mLoadingView != null && mLoadingView.isShown()) mHandler.sendEmptyMessageDelayed(isSuccess ? 0x04 : 0x05, 400);
    }
}

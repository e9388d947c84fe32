/*
 * Shows a paged, sortable list of financial-report pre-disclosure rows that can be searched by
 * keyword, and opens a stock's detail screen when a row is tapped. Every page is fetched through
 * sendRequest and comes back in onRequestSuccess or onRequestFailure. The first successful result
 * builds the adapter and the column header from its section list, and later results only append
 * rows. Sorting, searching and scrolling all use the shared mSort, mOrder and keyWord. isLoading
 * and mReloadPending make sure a page that was in flight when the query changed is dropped and
 * replaced by a first-page reload.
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
import com.sylarix.mobile.cnfin.adapter.CaiBaoPredisclosureAdapter;
import com.sylarix.mobile.cnfin.model.CaiBaoResult;
import com.sylarix.mobile.cnfin.request.CaiBaoRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 财报->预披露
 */
public class CaiBaoPredisclosureFragment extends GXBaseToolbarFragment implements
        GeGuCaiBaoActivity.OnSearchCaiBaoListener {

    protected CaiBaoPredisclosureAdapter mAdapter;
    protected XHListView mListView;
    protected View mFooterView;

    /**
     * Sent with every page request. A header click replaces it with that column's key.
     */
    protected String mSort = "REMINDERDATE";//REMINDERDATE,stockcode
    protected String mOrder = "desc";//asc,desc

    /**
     * The first-page range is mStart..mEnd. Later pages add the current row count to both ends.
     */
    private int mStart = 1;
    private int mEnd = 20;
    /**
     * Set only by scroll paging, so a second page request is not sent while one is running. It is
     * cleared in both request callbacks.
     */
    private boolean isLoading = false;
    /**
     * Set when a new search or sort arrives while a page request is in flight; the first page is
     * requested once that page request finishes and its rows are dropped.
     */
    private boolean mReloadPending = false;

    //搜索关键字
    private String keyWord = null;
    private Context mContext;
    /**
     * Both message codes are posted with a delay by hideLoadingView and handled in handleMessage.
     */
    private static final int MSG_HIDE_LOADING_SUCCESS = 4;
    private static final int MSG_HIDE_LOADING_ERROR = 5;
    private View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_caibao_predisclosure;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again drops the old rows and shows the loading overlay. No request is
        // sent from here.
        if (!hidden) {
            showLoadingView();
            if (mAdapter != null) {
                mAdapter.clear();
            }
        }
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderView();
        initLoadingView();
        mListView = (XHListView) $(R.id.caibai_list);

        View loadingView = View.inflate(mContext, R.layout.base_loading_more_layout, null);
        mFooterView = loadingView.findViewById(R.id.loading_more_container);
        // The footer row is added as not selectable, so taps on it do not count as item clicks. It
        // is still counted in the list's totalItemCount.
        mListView.addFooterView(loadingView, null, false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                    // Fetches the next block after the loaded rows. With 20 rows loaded it asks
                    // for 21 to 40, using the current sort, order and keyword.
                    if (mAdapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        sendRequest(CaiBaoRequest.getDiscloselist(mSort, mOrder, mAdapter.getCount() + mStart,
                                mAdapter.getCount() + mEnd, keyWord));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. With 20 rows plus the footer (21 items),
                // first visible 12 and 9 visible, 21 >= 20, so the end counts as reached.
                mLastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1));
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null && !mAdapter.isEmpty()) {
                    // Ignores positions past the data rows, so getItem is never called with an
                    // index outside the adapter.
                    if (position > mAdapter.getCount() - 1)
                        return;

                    Map<String, String> item = mAdapter.getItem(position);
                    if (MapUtils.isEmpty(item))
                        return;
                    // The detail screen is opened with the row's "SENAME" and "stockcode" values.
                    GeGuXiangQingActivity.open(mContext,
                            MapUtils.getString(item, "SENAME"),
                            MapUtils.getString(item, "stockcode"));
                }
            }
        });
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }
    private TextView mHeaderTitleTv;
    private ImageView mLeftArrowIv;
    private ImageView mRightArrowIv;

    private void initHeaderView() {
        mHeaderTitleTv = (TextView) $(R.id.caibao_list_header_title_tv);
        mLeftArrowIv = (ImageView) $(R.id.caibao_list_header_left_iv);
        mRightArrowIv = (ImageView) $(R.id.caibao_list_header_right_iv);

        mHeaderScroll = (XHScrollView) $(R.id.caibao_list_header_scroll);
        mHeaderScroll.addOnScrollChangeListener(new XHScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(XHScrollView scrollView, int l, int t, int oldL, int oldT) {
                // Each edge arrow hides when the header scroll reports it is pulled to that side,
                // and shows again otherwise.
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

    private XHScrollView mHeaderScroll;

    private void setListResult(CaiBaoResult listResult) {
        // The adapter, header views and column widths are built only once, from the first result's
        // section list. Later results, including pages for a new sort or search, reuse them.
        if (mAdapter == null) {
            List<CaiBaoResult.TitleDataItem.SectionItem> section = listResult.titleData.section;

            setupHeaderView(section);

            mAdapter = new CaiBaoPredisclosureAdapter(mContext);
            mAdapter.setSections(section);
            // The adapter gets the same width array as the header cells, so row columns line up
            // with their titles.
            mAdapter.setColumnsWidth(mColumnsWidth);
            mAdapter.setHeaderScroll(mHeaderScroll);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setTotal(listResult.total);
        mAdapter.addAll(listResult.data);

        // The loading footer stays visible only while the adapter reports that more pages exist.
        showFootView(mAdapter.hasMorePage());
    }

    private int[] mColumnsWidth;
    private List<ImageView> mOrderIvs;
    /**
     * 初始化HeaderView
     */
    private void setupHeaderView(List<CaiBaoResult.TitleDataItem.SectionItem> section) {
        int count = section.size();
        // Column 0 goes into the fixed title view. Every other column becomes a clickable cell
        // inside the horizontal header scroll, which is why mOrderIvs holds count - 1 icons.
        mColumnsWidth = new int[count]; //列宽
        // Each column starts at one third of the screen width.
        Arrays.fill(mColumnsWidth, UIUtils.getScreenWidth() * 1 / 3);//默认列宽
        mOrderIvs = new ArrayList<>(count - 1);

        for (int i = 0; i < count; i++) {
            CaiBaoResult.TitleDataItem.SectionItem item = section.get(i);
            if (i == 0) {
                mHeaderTitleTv.setText(item.name);
            } else {
                LinearLayout tvLayout = (LinearLayout) View.inflate(mContext, R.layout.caibao_list_header_tv_layout, null);
                mHeaderScroll.addChildView(tvLayout);
                tvLayout.setTag(item);
                tvLayout.setOnClickListener(mSortListener);

                TextView titleTv = (TextView) tvLayout.findViewById(R.id.caibao_list_header_title_tv);
                titleTv.setText(item.name);

                TextView subTitleTv = (TextView) tvLayout.findViewById(R.id.caibao_list_header_subtitle_tv);
                if (!TextUtils.isEmpty(item.subName)) {
                    subTitleTv.setVisibility(View.VISIBLE);
                    subTitleTv.setText(item.subName);
                }

                ImageView orderIv = (ImageView) tvLayout.findViewById(R.id.caibao_list_header_order_iv);
                // The icon is tagged with the column key, so updateOrderTvs can find the icon that
                // belongs to the current sort.
                orderIv.setTag(item.key);
                mOrderIvs.add(orderIv);

                int titleWidth = (int) titleTv.getPaint().measureText(item.name);
                int padding = (int) UIUtils.dp2px(32);
                titleWidth = titleWidth + padding;
                // A column only grows. A title measuring 400px plus 32dp of padding replaces the
                // one-third default when that sum is larger, and a short title keeps the default.
                if (titleWidth > mColumnsWidth[i]) {
                    mColumnsWidth[i] = titleWidth;
                }
                tvLayout.getLayoutParams().width = mColumnsWidth[i];
            }
        }
        updateOrderTvs(mSort, mOrder);
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CaiBaoResult.TitleDataItem.SectionItem tag = (CaiBaoResult.TitleDataItem.SectionItem) v.getTag();
            L.d(TAG, "排序" + tag.name + " key" + tag.key);
            String order = "desc";
            boolean isCurrSort = mSort.equals(tag.key);
            // Clicking the current sort column while it is descending switches to ascending. Any
            // other click, including a new column or an ascending current column, sorts
            // descending.
            if (isCurrSort && mOrder.equals("desc")) {
                order = "asc";
            }

            updateOrderTvs(tag.key, order);
            onSortOrderChange(tag.key, order);
        }
    };

    protected void updateOrderTvs(String sort, String order) {
        // Returns while the header has not been built yet, so no arrow is changed.
        if (mOrderIvs == null)
            return;
        if ("stockcode".equals(sort)) { //不支持代码排序
            return;
        }

        for (ImageView orderIv : mOrderIvs) {
            // Only the icon tagged with the sort key is shown, with a down arrow for "desc" and an
            // up arrow otherwise. All other icons are hidden.
            if (sort.equals(orderIv.getTag())) {
                orderIv.setVisibility(View.VISIBLE);
                if ("desc".equals(order)) {
                    orderIv.setImageResource(R.drawable.ic_xuangu_down);
                } else {
                    orderIv.setImageResource(R.drawable.ic_xuangu_up);
                }
            } else {
                orderIv.setVisibility(View.GONE);
            }
        }
    }

    protected void onSortOrderChange(String sort, String order) {
        if ("stockcode".equals(sort)) { //不支持代码排序
            return;
        }
        if (mAdapter != null) {
            // Clearing first means rows from the old order are not mixed with the new first page.
            mAdapter.clear();
        }
        mSort = sort;
        mOrder = order;
        // If a scroll page is in flight, the reload waits until that page finishes so its rows can
        // be dropped. Otherwise the first page is requested now.
        if (isLoading) {
            mReloadPending = true;
        } else {
            sendRequest(CaiBaoRequest.getDiscloselist(sort, order, mStart, mEnd, keyWord));
        }
        showLoadingView();
    }

    @Override
    public void onSearchCaiBao(String keyWord) {
        // The keyword is kept, so every later page and sort request is filtered by it too.
        this.keyWord = keyWord;

        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (isLoading) {
            mReloadPending = true;
        } else {
            sendRequest(CaiBaoRequest.getDiscloselist(mSort, mOrder, mStart, mEnd, this.keyWord));
        }
        showLoadingView();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // isLoading is cleared before the pending check, so the reload sent by sendPendingReload
        // does not block later scroll paging.
        isLoading = false;
        // When a reload is pending, this response belongs to the old query. Its data is dropped,
        // and the loading overlay stays up for the new request.
        if (sendPendingReload()) {
            return;
        }
        hideLoadingView(true);
        Object data = response.getData();
        if (data instanceof CaiBaoResult) {
            setListResult((CaiBaoResult) data);
        } else {
            // A response that is not a CaiBaoResult adds no rows and hides the footer.
            showFootView(false);
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false;
        // Even a failed page triggers a pending reload, so a sort or search made during that page
        // is not lost.
        if (sendPendingReload()) {
            return;
        }
        hideLoadingView(false);
        showFootView(false);
        ToastUtils.show("网络连接可能出问题了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes the next successful result rebuild it and the header.
        mAdapter = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_LOADING_SUCCESS:
                // Both codes hide the overlay the same way. Any other message goes to the base
                // handler.
                mLoadingView.setVisibility(View.GONE);
                return true;
            case MSG_HIDE_LOADING_ERROR:
                mLoadingView.setVisibility(View.GONE);
                return true;
        }
        return super.handleMessage(msg);
    }

    private boolean sendPendingReload() {
        if (!mReloadPending) {
            return false;
        }
        mReloadPending = false;
        // Always asks for the first page (mStart..mEnd) with the newest sort, order and keyword.
        sendRequest(CaiBaoRequest.getDiscloselist(mSort, mOrder, mStart, mEnd, keyWord));
        return true;
    }

    private void showFootView(boolean show) {
        mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView(boolean success) {
        // The overlay is hidden 400ms later, and only if it is showing now.
        if (mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(success ? MSG_HIDE_LOADING_SUCCESS : MSG_HIDE_LOADING_ERROR, 400);
        }
    }
}

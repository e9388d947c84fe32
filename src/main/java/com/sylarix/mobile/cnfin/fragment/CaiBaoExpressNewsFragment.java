/*
 * Shows a paged, horizontally scrollable table of report rows fetched with
 * CaiBaoRequest.getFlashlist for the current sort field, order and optional search keyword. The
 * first reply builds the column header and the adapter from its section list; later replies only
 * append rows and update the total. Scrolling to the bottom asks for the next window of rows,
 * guarded by isLoading. A header tap or a search clears the rows and requests the first window
 * again, deferring that request through mReloadPending while a page request is still in flight.
 * Replies and failures both clear isLoading and hide the loading overlay after a short delay
 * through the handler.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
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
import com.sylarix.mobile.cnfin.adapter.CaiBaoExpressNewsAdapter;
import com.sylarix.mobile.cnfin.model.CaiBaoResult;
import com.sylarix.mobile.cnfin.request.CaiBaoRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CaiBaoExpressNewsFragment extends GXBaseToolbarFragment implements GeGuCaiBaoActivity.OnSearchCaiBaoListener {
    protected XHListView mListView;
    protected View mFooterView;
    /**
     * Defaults to PUBLISHDATE descending; updated by onSortOrderChange.
     */
    protected String mSort = "PUBLISHDATE", mOrder = "desc";
    /**
     * Fixed 1-based offsets: the first window is 1..20, and each next page adds the adapter's row
     * count to both ends.
     */
    private int mStart = 1, mEnd = 20;
    /**
     * True only while a scroll-triggered page request is outstanding; it keeps a second page
     * request from going out.
     */
    private boolean isLoading = false;
    /**
     * Set when sort or search changes while a page request is in flight. The first-window request
     * is then sent once that page reply arrives, and the page reply itself is dropped.
     */
    private boolean mReloadPending = false;
    protected CaiBaoExpressNewsAdapter mAdapter;
    private TextView mHeaderTitleTv;
    private ImageView mLeftArrowIv;
    private ImageView mRightArrowIv;
    /**
     * Sort-direction icons of the scrollable columns, each tagged with its section key.
     */
    private List<ImageView> mOrderIvs;
    private View mLoadingView;
    private Context mContext;
    /**
     * Search text sent with every list request; null until onSearchCaiBao sets it.
     */
    private String keyWord = null;
    private XHScrollView mHeaderScroll;
    /**
     * Per-column widths in pixels, computed by setupHeaderView and shared with the adapter so rows
     * line up with the header.
     */
    private int[] mColumnsWidth;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_caibao_news;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the old rows are cleared and the overlay is
        // shown.
        if (!hidden) {
            showLoadingView();
            if (null != mAdapter)
                mAdapter.clear();
        }
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderView();
        initLoadingView();
        mListView = $(R.id.caibai_list);
        View inflate = View.inflate(mContext, R.layout.base_loading_more_layout, null);
        mFooterView = inflate.findViewById(R.id.loading_more_container);
        // The footer is added as non-selectable and is shown or hidden by showFootView.
        mListView.addFooterView(inflate, null, false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
                    // Fires at most once per outstanding page: with 20 rows loaded, the request
                    // covers 21..40, and isLoading stays true until its reply or failure.
                    if (mAdapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        sendRequest(CaiBaoRequest.getFlashlist(mSort, mOrder, mAdapter.getCount() + mStart, mAdapter.getCount() + mEnd, keyWord));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts as at the end when the last visible position reaches total-1; for
                // example, 20 rows plus the footer give a total of 21, and first 12 with 8 visible
                // gives 20 >= 20.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter == null || mAdapter.isEmpty()) return;
                // Ignores taps past the last row, such as on the footer.
                if (position > mAdapter.getCount() - 1) return;
                Map<String, String> detailMap = mAdapter.getItem(position);
                if (MapUtils.isEmpty(detailMap)) return;
                // Opens the stock detail using the row's SENAME and stockcode entries.
                GeGuXiangQingActivity.open(mContext, MapUtils.getString(detailMap, "SENAME"),
                        MapUtils.getString(detailMap, "stockcode"));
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
        mHeaderScroll.addOnScrollChangeListener(new XHScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(XHScrollView v, int left, int top, int oldLeft, int oldTop) {
                // Each arrow hides once the header is scrolled fully to its side.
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

    private void setListResult(CaiBaoResult result) {
        // Header and adapter are built once, from the first reply's sections; later replies reuse
        // them even if their sections differ.
        if (mAdapter == null) {
            List<CaiBaoResult.TitleDataItem.SectionItem> sections = result.titleData.section;
            setupHeaderView(sections);
            mAdapter = new CaiBaoExpressNewsAdapter(mContext);
            mAdapter.setSections(sections);
            mAdapter.setColumnsWidth(mColumnsWidth);
            mAdapter.setHeaderScroll(mHeaderScroll);
            mListView.setAdapter(mAdapter);
        }
        // The total lets the adapter's hasMorePage tell whether another window exists, which also
        // decides the footer.
        mAdapter.setTotal(result.total);
        mAdapter.addAll(result.data);
        showFootView(mAdapter.hasMorePage());
    }

    private void setupHeaderView(List<CaiBaoResult.TitleDataItem.SectionItem> sections) {
        int size = sections.size();
        mColumnsWidth = new int[size];
        // Every column starts at a quarter of the screen width; index 0 is the fixed title column
        // and gets no child view.
        Arrays.fill(mColumnsWidth, UIUtils.getScreenWidth() * 1 / 4);
        int sizeLast = size - 1;
        LinearLayout childView;
        CaiBaoResult.TitleDataItem.SectionItem sectionItem;
        ImageView imageView;
        // Capacity is size-1 because the first section has no sort icon.
        mOrderIvs = new ArrayList<>(sizeLast);
        for (int i = 0; i < size; i++) {
            sectionItem = sections.get(i);
            if (i == 0) {
                mHeaderTitleTv.setText(sectionItem.name);
            } else {
                childView = (LinearLayout) View.inflate(mContext, R.layout.caibao_flashnews_header_tv_layout, null);
                mHeaderScroll.addChildView(childView);
                childView.setTag(sectionItem);
                childView.setOnClickListener(mSortListener);
                TextView textView = (TextView) childView.findViewById(R.id.caibao_list_header_title_tv);
                textView.setText(sectionItem.name);
                imageView = (ImageView) childView.findViewById(R.id.caibao_list_header_order_iv);
                imageView.setTag(sectionItem.key);
                mOrderIvs.add(imageView);
                // Names that measure wider than the reference label widen their column by 14dp.
                if ((int) textView.getPaint().measureText(sectionItem.name)
                        > (int) textView.getPaint().measureText("去年同期营业收入")) {
                    mColumnsWidth[i] += (int) UIUtils.dp2px(14f);
                }
                if (i == sizeLast) {
                    // The last column gets 8dp of right padding.
                    childView.setPadding(0, 0, (int) UIUtils.dp2px(8f), 0);
                }
                childView.getLayoutParams().width = mColumnsWidth[i];
            }
        }
        // Marks the current sort column once the icons exist.
        updateOrderTvs(mSort, mOrder);
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CaiBaoResult.TitleDataItem.SectionItem sectionItem = (CaiBaoResult.TitleDataItem.SectionItem) v.getTag();
            L.d(TAG, "排序" + sectionItem.name + " key" + sectionItem.key);
            // Tapping the current column flips desc to asc and asc back to desc, while tapping
            // another column starts at desc; for example, PUBLISHDATE desc, then a tap on
            // PUBLISHDATE gives asc, then a tap on another key gives desc.
            boolean isNeedChangeOrder = mSort.equals(sectionItem.key);
            String orderChange;
            if (isNeedChangeOrder && mOrder.equals("desc")) {
                orderChange = "asc";
            } else {
                orderChange = "desc";
            }
            updateOrderTvs(sectionItem.key, orderChange);
            onSortOrderChange(sectionItem.key, orderChange);
        }
    };

    protected void updateOrderTvs(String key, String order) {
        // Before the first reply there are no icons to update.
        if (mOrderIvs == null) return;
        for (ImageView imageView : mOrderIvs) {
            if (key.equals(imageView.getTag())) {
                imageView.setVisibility(View.VISIBLE);
                if ("desc".equals(order)) {
                    imageView.setImageResource(R.drawable.ic_xuangu_down);
                } else {
                    imageView.setImageResource(R.drawable.ic_xuangu_up);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 按新的排序字段和方向重新加载列表
     */
    protected void onSortOrderChange(String sort, String order) {
        if (mAdapter != null) {
            // Rows are cleared before the new fields are set, so nothing from the old order stays
            // visible.
            mAdapter.clear();
        }
        mSort = sort;
        mOrder = order;
        // A page request is still out, so its reply will send the first-window request with the
        // fields just set, through sendPendingReload.
        if (isLoading) {
            mReloadPending = true;
        } else {
            sendRequest(CaiBaoRequest.getFlashlist(sort, order, mStart, mEnd, keyWord));
        }
        showLoadingView();
    }

    /**
     * Same flow as onSortOrderChange, but it replaces the keyword and keeps the current sort and
     * order.
     */
    @Override
    public void onSearchCaiBao(String query) {
        keyWord = query;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (isLoading) {
            mReloadPending = true;
        } else {
            sendRequest(CaiBaoRequest.getFlashlist(mSort, mOrder, mStart, mEnd, keyWord));
        }
        showLoadingView();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Every reply clears the in-flight flag. Unless a reload is pending, it also hides the
        // loading view, even one that carries no list.
        isLoading = false;
        // A pending reload sends the first-window request and drops this reply, so rows for the
        // old sort or keyword never reach the cleared adapter; the overlay stays up for the new
        // request.
        if (sendPendingReload()) {
            return;
        }
        hideLoadingView(true);
        Object object = response.getData();
        if (object instanceof CaiBaoResult) {
            setListResult((CaiBaoResult) object);
        } else {
            // Data that is not a list hides the footer but leaves the existing rows in place.
            showFootView(false);
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false;
        // A failed page also releases a deferred reload, so the new first window is still
        // requested.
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
        // With the adapter dropped, a later setListResult would rebuild the header and adapter.
        mAdapter = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both codes hide the overlay the same way; other messages go to the base handler.
            case 4:
                mLoadingView.setVisibility(View.GONE);
                return true;
            case 5:
                mLoadingView.setVisibility(View.GONE);
                return true;
        }
        return super.handleMessage(msg);
    }

    /**
     * Returns true when it consumed the pending flag and sent the first window with the current
     * sort, order and keyword; callers then skip normal reply handling.
     */
    private boolean sendPendingReload() {
        if (!mReloadPending) {
            return false;
        }
        mReloadPending = false;
        sendRequest(CaiBaoRequest.getFlashlist(mSort, mOrder, mStart, mEnd, keyWord));
        return true;
    }

    private void showFootView(boolean isShow) {
        mFooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showLoadingView() {
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView(boolean isSuccess) {
        // Only posts when the overlay is on screen; the hide happens 400 ms later through
        // handleMessage.
        if (mLoadingView != null && mLoadingView.isShown()) {
            // 4: success, 5: failure
            mHandler.sendEmptyMessageDelayed(isSuccess ? 4 : 5, 400);
        }
    }
}

/*
 * Abstract base for paged, sortable tables whose columns scroll sideways under a fixed first
 * column. Subclasses supply the request through buildRequest and the row-click action. The base
 * keeps the sort key, the sort order and a 1-based row window (mStart..mEnd), and every request
 * reads all of them. The first successful response builds the header columns and the adapter.
 * Later responses only fill rows at their start offset, and when scrolling stops the rows around
 * the visible ones are requested again. Tapping a header column changes the sort, clears the rows
 * and restarts from rows 1 to 20.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Message;
import android.text.TextUtils;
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
import com.sylarix.mobile.cnfin.adapter.ZjlxListAdapter;
import com.sylarix.mobile.cnfin.model.XGZjlxResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class ZjlxBaseListActivity extends GXBaseToolbarActivity {

    protected static final String K_TITLE  = "title";
    protected TextView            mUpdateTimeTv;
    private   int[]               mColumnsWidth;
    protected XHScrollView        mHeaderScroll;
    protected TextView            mHeaderTitleTv;
    protected ImageView           mLeftArrowIv;
    protected ImageView           mRightArrowIv;
    protected XHListView          mListView;
    protected ZjlxListAdapter     mAdapter;
    protected String              mTitle;
    protected String              mSort;
    protected String              mOrder;

    /**
     * Inclusive 1-based row range sent with the next request; onScroll moves it and a sort change
     * resets it to 1..20.
     */
    protected int   mStart;
    protected int   mEnd;
    protected View  mLoadingView;
    /**
     * One order arrow for each header column after the first, each tagged with its section key;
     * null until the first response builds the header.
     */
    private List<ImageView> mOrderIvs;

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        mTitle = mBundle.getString(K_TITLE, "");
        mSort = mBundle.getString("sort");
        mOrder = mBundle.getString("order");

        // The first page covers rows 1 to 20 before any list size is known.
        mStart = 1;
        mEnd = 20;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initUpdateTimeTv();
        initLoadingView();
        initHeaderView();
        initListView();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(mTitle);
    }

    private void initUpdateTimeTv() {
        mUpdateTimeTv = ((TextView) $(R.id.zjlx_list_update_time_tv));
    }

    private void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    /**
     * Success posts code 4 and failure code 5, both after 600 ms, and handleMessage treats them
     * alike by hiding the view; nothing is posted if the view is absent or already hidden.
     */
    private void hideLoadingView(boolean success) {
        if (mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(success ? 4 : 5, 600);
        }
    }

    private void initHeaderView() {
        mHeaderTitleTv = ((TextView) $(R.id.zjlx_list_header_title_tv));
        mLeftArrowIv = ((ImageView) $(R.id.zjlx_list_header_left_iv));
        mRightArrowIv = ((ImageView) $(R.id.zjlx_list_header_right_iv));

        mHeaderScroll = ((XHScrollView) $(R.id.zjlx_list_header_scroll));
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

    private void initListView() {
        mListView = ((XHListView) $(android.R.id.list));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The reload waits for the idle state, so one request goes out once the list
                // settles, using the window onScroll recorded last.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    L.d(TAG, "--------->start:" + mStart + " end:" + mEnd);
                    if (mAdapter != null && !mAdapter.isEmpty()) {
                        onScrollTo(mStart, mEnd);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter != null && !mAdapter.isEmpty()) {
                    // Turns the 0-based first visible position into a 1-based row number: with
                    // firstVisibleItem 10 and 8 rows visible, the window becomes 11..18.
                    mStart = firstVisibleItem + 1;
                    mEnd = firstVisibleItem + visibleItemCount;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until data has arrived, and on rows whose map is empty.
                if (mAdapter != null && !mAdapter.isEmpty()) {
                    Map<String, String> item = mAdapter.getItem(position);
                    if (MapUtils.isEmpty(item)) {
                        return;
                    }
                    onListItemClick(position, item);
                }
            }
        });
    }

    // 子类实现
    abstract public void onListItemClick(int position, Map<String, String> item);

    private void onScrollTo(final int startPos, final int endPos) {
        // Widens the window by one row on each side, held within 1 and the adapter's row count:
        // 11..18 in a 50-row list becomes 10..19, while a window starting at 1 stays at 1.
        mStart = Math.max(startPos - 1, 1);
        mEnd = Math.min(endPos + 1, mAdapter.getCount());
        sendRequest(buildRequest());
    }

    private void setListResult(XGZjlxResult listResult) {
        setUpdateTime(listResult.getUpdateTime());

        // Only the first response builds the header and adapter from its section list; later
        // responses reuse both, so the columns stay as first loaded.
        if (mAdapter == null) {
            List<XGZjlxResult.TitleDataItem.SectionItem> sections = listResult.titleData.section;
            setupHeaderView(sections);
            mAdapter = new ZjlxListAdapter(this);
            mAdapter.setSections(sections);
            mAdapter.setColumnsWidth(mColumnsWidth);
            mAdapter.setHeaderScroll(mHeaderScroll);
            mListView.setAdapter(mAdapter);
        }
        // Resizes the adapter to the server's total whenever the two differ, then places the
        // returned rows at the 0-based offset start-1, so a response starting at row 11 fills from
        // index 10.
        if (mAdapter.getCount() != listResult.getTotalInt()) {
            mAdapter.fillEmptyItem(listResult.getTotalInt());
        }
        mAdapter.replaceAll(listResult.getStartInt() - 1, listResult.data);
    }

    public void setUpdateTime(String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return;
        }
        mUpdateTimeTv.setText(String.format("更新时间 %s", updateTime));
    }

    private void setupHeaderView(List<XGZjlxResult.TitleDataItem.SectionItem> sections) {
        int size = sections.size();

        // Widths are in pixels: the first column takes a quarter of the screen, and each other
        // column a third of the remaining three quarters less 20dp. On a 1080px screen where 20dp
        // is 60px, that gives 270 for the first column and (810-60)/3 = 250 for the rest.
        int nonParamWidth = (int) UIUtils.dp2px(20);
        int paramWidth = UIUtils.getScreenWidth() * 3 / 4 - nonParamWidth;
        mColumnsWidth = new int[size];
        Arrays.fill(mColumnsWidth, paramWidth / 3);
        mColumnsWidth[0] = UIUtils.getScreenWidth() / 4;

        mOrderIvs = new ArrayList<>(size - 1);

        // Section 0 only titles the fixed left header; each later section gets a tappable cell in
        // the scroll view whose tag carries the section for mSortListener.
        for (int i = 0; i < size; i++) {
            XGZjlxResult.TitleDataItem.SectionItem item = sections.get(i);
            if (i == 0) {
                mHeaderTitleTv.setText(item.name);
            } else {
                final LinearLayout rlt = (LinearLayout) View.inflate(this, R.layout.zjlx_list_header_tv_layout, null);
                mHeaderScroll.addChildView(rlt);
                rlt.setTag(item);
                rlt.setOnClickListener(mSortListener);
                TextView tv = (TextView) rlt.findViewById(R.id.zjlx_list_header_title_tv);
                tv.setText(item.name);
                TextView tv2 = (TextView) rlt.findViewById(R.id.zjlx_list_header_subtitle_tv);
                if (!TextUtils.isEmpty(item.subName)) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(item.subName);
                }
                ImageView iv = (ImageView) rlt.findViewById(R.id.zjlx_list_header_order_iv);
                iv.setTag(item.key);
                mOrderIvs.add(iv);
                // A column whose title text plus 32dp padding is wider than its share grows to
                // fit; setListResult passes these widths to the adapter after this method returns.
                int w = (int) tv.getPaint().measureText(item.name) + (int) UIUtils.dp2px(32);
                if (w > mColumnsWidth[i]) { //字渲染不下 加宽列
                    mColumnsWidth[i] = w;
                }
                rlt.getLayoutParams().width = mColumnsWidth[i];
            }
        }

        // Marks the column the activity was opened with.
        updateOrderTvs(mSort, mOrder);
    }

    protected void updateOrderTvs(String sort, String order) {

        // No header cells exist before the first response, so there is nothing to mark yet.
        if (mOrderIvs == null) { //第一次加载
            return;
        }

        // Only the arrow whose tag equals the sort key is shown, pointing down for "desc" and up
        // for any other order.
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

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XGZjlxResult.TitleDataItem.SectionItem tag = (XGZjlxResult.TitleDataItem.SectionItem) view.getTag();
            L.d(TAG, "排序" + tag.name + " key" + tag.key);
            //如果是点击当前排序的项切换排序顺序
            String nextOrder;
            // Tapping the column already sorted descending switches it to ascending; any other tap
            // sorts descending, including a tap on the current column while it is ascending.
            if (mSort.equals(tag.key) && mOrder.equals("desc")) {
                nextOrder = "asc";
            } else {
                nextOrder = "desc";
            }
            updateOrderTvs(tag.key, nextOrder);
            onSortOrderChange(tag.key, nextOrder);
        }
    };

    protected void onSortOrderChange(String key, String nextOrder) {
        if (mAdapter != null) {
            // Drops the current rows and restarts the window at 1..20, so the new order loads from
            // the top.
            mAdapter.clear();
        }
        mSort = key;
        mOrder = nextOrder;
        mStart = 1;
        mEnd = 20;
        sendRequest(buildRequest());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both codes come from hideLoadingView.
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

    @Override
    protected List<Request> initRequest() {
        // The first request comes from the same builder as later page and sort requests.
        return Arrays.asList(buildRequest());
    }

    /**
     * 子类实现
     */
    abstract public Request buildRequest();

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);

        Object data = response.getData();
        // A response carrying another data type leaves the list unchanged, though the loading view
        // is still hidden.
        if (data instanceof XGZjlxResult) {
            setListResult((XGZjlxResult) data);
        }
    }

}

/*
 * Shows a paged news list for the category tag passed in the "NEWSTAG" intent extra, and titles
 * the screen from that tag. Page 1 is requested at start and on pull-to-refresh. Later pages are
 * requested when scrolling stops with the end of the list in view. isLoading is set before each
 * next-page request and cleared in both the success and failure callbacks, so scrolling cannot
 * start a second page request while one is pending. A response that arrives during a
 * pull-to-refresh replaces the adapter's items; any other response is appended, and the adapter's
 * page fields decide whether more pages exist.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.NewsAdapter;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class XinPicommonItemActivity extends GXBaseListActivity {

    /**
     * Set in initViewsProperty from the intent, then reused by the title lookup and by every list
     * request.
     */
    private String NEWS_TAG;

    private NewsAdapter adapter;
    /**
     * True from the moment a next-page request is sent until any success or failure callback runs.
     */
    private boolean isLoading = false;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        NEWS_TAG = getIntent().getStringExtra("NEWSTAG");
        setTitleName(NEWS_TAG);
        adapter = new NewsAdapter(this, R.layout.news_item);
        mPullRefreshListView.setAdapter(adapter);

        // With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings;
        // scroll events are still passed on to the inner listener.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

            // Written on every onScroll call and read only when the scroll state changes.
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the list comes to rest with its end visible, not on each scroll
                // frame.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
                    if (adapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        // Asks for the page after the adapter's current page, taken from the last
                        // response.
                        sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1, "", ""));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Treats the second-to-last row as the end. For example, with 20 items, first
                // visible 12 and 7 visible, 12 + 7 = 19 >= 19, so this is true.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));

    }

    /**
     * Maps known tag codes to string resources. An empty or unknown tag leaves the title as it
     * was.
     */
    private void setTitleName(String titile) {
        if (!TextUtils.isEmpty(titile)) {
            if ("flfg".equals(titile)) {
                setTitle(R.string.xinpi_falvfagui);
            } else if ("ywgz".equals(titile)) {
                setTitle(R.string.xinpi_yewuguize);
            } else if ("bmgz".equals(titile)) {
                setTitle(R.string.xinpi_bumenguizhang);
            } else if ("fwzn".equals(titile)) {
                setTitle(R.string.xinpi_fuwuzhinan);
            } else if ("tzwd".equals(titile)) {
                setTitle(R.string.xinpi_touziwenda);
            } else if ("zxdt".equals(titile)) {
                setTitle(R.string.xinpi_zuixindongtai);
            } else if ("gsgg".equals(titile)) {
                setTitle(R.string.xinpi_gongsigonggao);
            } else if ("jgxx".equals(titile)) {
                setTitle(R.string.xinpi_jianguanxinxi);
            } else if ("scxx".equals(titile)) {
                setTitle(R.string.xinpi_shenchaxinxi);
            } else if ("jrgp".equals(titile)) {
                setTitle(R.string.xinpi_guapaiyishi);
            } else if ("ywxx".equals(titile)) {// 业务信息
                setTitle(R.string.xinpi_yewuxinxi);
            } else if ("ly".equals(titile)) {// 路演
                setTitle(R.string.xinpi_luyan);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds the visible rows each time the screen comes back to the foreground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<Request> initRequest() {
        List<Request> requests = new ArrayList<>(1);
        // The first page, with the same empty extra arguments that the refresh and scroll requests
        // use.
        requests.add(NewsRequest.getNewsList(NEWS_TAG, 1, "", ""));
        return requests;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Always page 1. The success handler clears the old items only while isRefreshing is true,
        // so this replaces the list instead of appending.
        sendRequest(NewsRequest.getNewsList(NEWS_TAG, 1, "", ""));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Cleared on failure too, so the next time the end of the list is reached a retry can be
        // sent.
        isLoading = false;
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        // Responses with any other request id are left to the base class only.
        if (requestID == RequestID.NEWS_LIST) {
            NewsList result = ((NewsList) response.getData());
            if (result != null) {
                if (result.getData() != null) {
                    // During pull-to-refresh the old items are cleared before adding; otherwise
                    // the new page is appended after the current items.
                    if (mPullRefreshListView.isRefreshing()) {
                        mPullRefreshListView.onRefreshComplete();
                        adapter.getItems().clear();
                    }
                    ArrayList list = new ArrayList<>(result.getData());
                    // These page values drive hasMorePage and getCurPage in the scroll listener.
                    adapter.setCurPage(result.getPage());
                    adapter.setPageCount(result.getPageCount());
                    adapter.addAll(list);
                } else {
                    // With no data the existing items are kept, but the refresh indicator is still
                    // stopped.
                    if (mPullRefreshListView.isRefreshing()) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            } else {
                if (mPullRefreshListView.isRefreshing()) {
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        if (adapter.getItems() != null) {
            // The click position is used directly as an index into the adapter's items.
            NewsList.NewsItem item = adapter.getItems().get(position);
            moveToNext(item);
        }
    }

    private void moveToNext(NewsList.NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        // Items of news type 1 open nothing.
        if (newsItem.getNewsType() == 1) {
            return;
        }
        NewsUtil.MoveToTargetNewsActivity(newsItem, this, null);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_falvfagui;
    }

}

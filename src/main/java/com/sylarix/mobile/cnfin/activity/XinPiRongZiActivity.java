/*
 * Lists financing records in pages of 10 under three tabs, where the index in type maps to the
 * query value "new", "3month" or "year". initRequest loads the first page. Pull-to-refresh fetches
 * page 1 of the current tab again, scrolling to the end fetches the adapter's current page plus
 * one, and a tab click empties the list and fetches page 1 of the new tab. Every reply passes
 * through onRequestSuccess, which drops replies whose "last" parameter no longer matches the tab.
 * isLoading is shared by these paths so that scroll paging waits while a page or tab request is
 * outstanding.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.RongZiAdapter;
import com.sylarix.mobile.cnfin.model.RongZiData;
import com.sylarix.mobile.cnfin.request.XinPiRongZiRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XinPiRongZiActivity extends GXBaseListActivity implements View.OnClickListener {
    /**
     * Holds the rows and the paging state (current page and page count) that the scroll listener
     * reads and onRequestSuccess updates.
     */
    private RongZiAdapter adapter;
    private TextView newTypeTV;
    private TextView monthTypeTV;
    private TextView yearTypeTV;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private View footView;
    /**
     * Selected tab: 0 is new, 1 is three-month and 2 is year. The value indexes the query values
     * checked in onRequestSuccess, so that order must stay in step with the requests. It starts at
     * 0, which matches initRequest and the tab selected in initViewsProperty.
     */
    private int type;
    /**
     * Set when a paging or tab request is sent and cleared by any matching success reply or any
     * failure; while it is set, the scroll listener sends nothing.
     */
    private boolean isLoading;

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        adapter = new RongZiAdapter(this, R.layout.rongzi_item);
        // The footer row is inflated on its own and added before setAdapter, which older Android
        // versions require; showFootView toggles only its inner container, so the row itself stays
        // in the list.
        View view = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = view.findViewById(R.id.loading_more_container);
        newTypeTV = (TextView) $(R.id.newTypeTV);
        monthTypeTV = (TextView) $(R.id.monthTypeTV);
        yearTypeTV = (TextView) $(R.id.yearTypeTV);
        newTypeTV.setOnClickListener(this);
        yearTypeTV.setOnClickListener(this);
        monthTypeTV.setOnClickListener(this);
        line1 = (TextView) $(R.id.line1);
        line2 = (TextView) $(R.id.line2);
        line3 = (TextView) $(R.id.line3);
        mListView.addFooterView(view);
        mListView.setAdapter(adapter);
        // Image loading keeps running during normal scrolls and pauses only on flings, and every
        // scroll event is also forwarded to the inner listener that drives paging.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging fires only when scrolling stops with the end of the list on screen, more
                // pages exist and nothing is loading; the page asked for is the adapter's current
                // page plus one, e.g. page 3 once page 2 has been added.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && adapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    switch (type) {
                        case 0 -> {
                            Request request = XinPiRongZiRequest.getXinPiRongZiRequest("new", adapter.getCurPage() + 1, 10);
                            sendRequest(request);
                        }
                        case 1 -> {
                            Request request = XinPiRongZiRequest.getXinPiRongZiRequest("3month", adapter.getCurPage() + 1, 10);
                            sendRequest(request);
                        }
                        case 2 -> {
                            Request request = XinPiRongZiRequest.getXinPiRongZiRequest("year", adapter.getCurPage() + 1, 10);
                            sendRequest(request);
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The footer counts in totalItemCount, so this is true when the last or
                // second-to-last position is visible; e.g. first 5, 6 visible and 12 in total
                // gives 11 >= 11.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
        // Each label takes a color state list, so its color follows the selected flag set here and
        // in onClick.
        newTypeTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        monthTypeTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        yearTypeTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        newTypeTV.setSelected(true);
        monthTypeTV.setSelected(false);
        yearTypeTV.setSelected(false);
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(R.string.xinpi_rongzi);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_rongzi;
    }

    @Override
    public void onRefresh() {
        // Always fetches page 1 of the current tab; onRequestSuccess clears the old rows before
        // adding only while the list is still in its refreshing state.
        super.onRefresh();
        switch (type) {
            case 0 -> {
                Request request = XinPiRongZiRequest.getXinPiRongZiRequest("new", 1, 10);
                sendRequest(request);
            }
            case 1 -> {
                Request request = XinPiRongZiRequest.getXinPiRongZiRequest("3month", 1, 10);
                sendRequest(request);
            }
            case 2 -> {
                Request request = XinPiRongZiRequest.getXinPiRongZiRequest("year", 1, 10);
                sendRequest(request);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the tab already shown does nothing. Otherwise the new tab is flagged and
        // underlined, the loading view appears, page 1 is requested, the old rows are cleared, and
        // isLoading is set so that scroll paging waits for the reply.
        switch (v.getId()) {
            case R.id.monthTypeTV -> {
                if (type == 1) {
                    return;
                }
                type = 1;
                newTypeTV.setSelected(false);
                monthTypeTV.setSelected(true);
                yearTypeTV.setSelected(false);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                showLoadingView();
                Request request = XinPiRongZiRequest.getXinPiRongZiRequest("3month", 1, 10);
                sendRequest(request);
                adapter.clear();
                isLoading = true;
            }
            case R.id.newTypeTV -> {
                if (type == 0) {
                    return;
                }
                type = 0;
                newTypeTV.setSelected(true);
                monthTypeTV.setSelected(false);
                yearTypeTV.setSelected(false);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                showLoadingView();
                Request request = XinPiRongZiRequest.getXinPiRongZiRequest("new", 1, 10);
                sendRequest(request);
                adapter.clear();
                isLoading = true;
            }
            case R.id.yearTypeTV -> {
                if (type == 2) {
                    return;
                }
                type = 2;
                newTypeTV.setSelected(false);
                monthTypeTV.setSelected(false);
                yearTypeTV.setSelected(true);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                showLoadingView();
                Request request = XinPiRongZiRequest.getXinPiRongZiRequest("year", 1, 10);
                sendRequest(request);
                adapter.clear();
                isLoading = true;
            }
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        if (adapter != null) {
            // Rows are string maps: sname becomes the detail screen's title, and pid and symbol
            // are passed on under the same keys.
            Map<String, String> item = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.get("sname"));
            bundle.putString("pid", item.get("pid"));
            bundle.putString("symbol", item.get("symbol"));
            startActivity(RongZiDetailActivity.class, bundle);
        }
    }

    @Override
    protected List<Request> initRequest() {
        // Page 1 of the new tab is loaded at startup because type starts at 0.
        Request xinPiRongZiRequest = XinPiRongZiRequest.getXinPiRongZiRequest("new", 1, 10);
        return Arrays.asList(xinPiRongZiRequest);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // A reply for a tab that is no longer selected is ignored.
        if (!new String[]{"new", "3month", "year"}[type].equals(response.getRequestParams().get("last"))) {
            return;
        }
        // Any other reply, even an empty one, clears the loading flag so that paging can resume.
        isLoading = false;
        RongZiData data = (RongZiData) response.getData();
        // A reply with no data only ends a running refresh; the rows and paging state are left as
        // they were.
        if (data == null || data.getData() == null) {
            if (mPullRefreshListView.isRefreshing()) {
                stopRefresh();
            }
            return;
        }
        // A refresh reply replaces the rows instead of appending: the old items are cleared just
        // before the new page is added.
        if (mPullRefreshListView.isRefreshing()) {
            stopRefresh();
            if (adapter.getItems() != null) {
                adapter.getItems().clear();
            }
        }
        adapter.addAll(data.getData());
        // Page and page count arrive as strings and are parsed here, and the footer shows only
        // while the adapter reports more pages.
        adapter.setCurPage(Integer.valueOf(data.getPage()));
        adapter.setPageCount(Integer.valueOf(data.getPageCount()));
        showFootView(adapter.hasMorePage());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // A failure only unlocks paging and leaves the current page unchanged, so the next scroll
        // to the end asks for the same page again.
        isLoading = false;
    }
}

/*
 * Lists the dates for which one indicator has results, page by page, and opens the detail screen
 * for a tapped date. The eight strings passed to openClass travel in mBundle; they are reused for
 * every request and handed on to XGDetailActivity. Page 1 is requested at start and on
 * pull-to-refresh, and further pages are requested from a scroll listener when the list settles at
 * its end. Each non-empty successful response sets the adapter's page and page count. Those two
 * values drive both whether another page is fetched and whether the loading footer stays visible.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.content.ContextCompat;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.XGDateListAdapter;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.XGDateListRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

/**
 * desc   : 指标查询日期列表页
 */
public class XGDateListActivity extends GXBaseListActivity {


    private XGDateListAdapter xgDateListAdapter;
    /**
     * Loading row inside the list footer; shown while the adapter reports more pages, hidden
     * otherwise.
     */
    private View footView;

    /**
     * Set when a next page is requested from scrolling and cleared on any success or failure, so
     * scrolling sends one page request at a time.
     */
    private boolean isLoading = false;
    /**
     * Set by onRefresh and passed as addAll's second argument with the next non-empty page;
     * cleared only after such a response, so after a failed or empty refresh it stays true for the
     * next one.
     */
    private boolean isRefresh;

    public static void openClass(GXBaseActivity activity, String kind, String bangdan, String kind_name, String free_status, String type, String update_point, String tradedate, String counts) {
        Bundle bundle = new Bundle();
        bundle.putString("bangdan", bangdan);
        bundle.putString("kind", kind);
        bundle.putString("kind_name", kind_name);
        bundle.putString("free_status", free_status);
        bundle.putString("type", type);
        bundle.putString("update_point", update_point);
        bundle.putString("tradedate", tradedate);
        bundle.putString("counts", counts);
        activity.startActivity(XGDateListActivity.class, bundle);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title is the indicator name passed to openClass.
        setTitle(mBundle.getString("kind_name"));
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_xg_date_list;
    }

    @Override
    protected List<Request> initRequest() {
        // The initial load is always page 1 for this kind and bangdan.
        return Arrays.asList(new Request[]{XGDateListRequest.getXGDateListRequst(mBundle.getString("kind"), mBundle.getString("bangdan"), 1)});
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // Opens the detail for the tapped row's "day" with isLatest false, so the history-day
        // fragment is used; XGDetailActivity.openClass may still refuse based on free_status.
        XGDetailActivity.openClass(
                this, mBundle.getString("free_status"),
                mBundle.getString("kind_name"), mBundle.getString("kind"),
                mBundle.getString("type"), mBundle.getString("bangdan"),
                mBundle.getString("update_point"), mBundle.getString("tradedate"),
                mBundle.getString("counts"), xgDateListAdapter.getItem(position).get("day"),
                false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        isRefresh = true;
        sendRequest(XGDateListRequest.getXGDateListRequst(mBundle.getString("kind"), mBundle.getString("bangdan"), 1));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        View with_view = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = with_view.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().setDivider(ContextCompat.getDrawable(this, R.drawable.list_divider_drawable));
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        mPullRefreshListView.getRefreshableView().addFooterView(with_view);
        xgDateListAdapter = new XGDateListAdapter(this);
        mPullRefreshListView.setAdapter(xgDateListAdapter);
        // PauseOnScrollListener pauses image loading only while flinging and forwards scroll
        // events to the listener below.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
                    private boolean mLastItemVisible = false;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        //滚动停止
                        if (scrollState == SCROLL_STATE_IDLE
                                //已经到底部了
                                && mLastItemVisible
                                //且有下一页
                                && xgDateListAdapter.hasMorePage()
                                //且不在加载中
                                && !isLoading) {
                            // The flag is set before sending, so a second idle event before the
                            // response does not request the same page twice.
                            isLoading = true;
                            sendRequest(XGDateListRequest.getXGDateListRequst(mBundle.getString("kind"), mBundle.getString("bangdan"), xgDateListAdapter.getCurPage() + 1));
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // True when the visible rows reach the last or next-to-last item; with 21
                        // items, first 10 and 10 visible, 20 >= 20 holds. An empty list never
                        // counts.
                        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= (totalItemCount - 1);
                    }
                })
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Cleared for every request id before the id check, so any response reopens paging.
        isLoading = false;
        if (requestID == RequestID.XG_DATE_LIST) {
            CommonPageMapResult result = (CommonPageMapResult) response.getData();
            if (result != null && result.isSuccess()) {
                if (!result.isResultEmpty()) {
                    xgDateListAdapter.setCurPage(result.getResult().getPage());
                    xgDateListAdapter.setPageCount(result.getResult().getPageCount());
                    xgDateListAdapter.addAll(result.getResult().getData(), isRefresh);
                    // The footer follows the page count just stored; once the last page arrives it
                    // disappears and scrolling stops asking.
                    showFootView(xgDateListAdapter.hasMorePage());
                    isRefresh = false;
                } else {
                    // A successful but empty result shows the server's errno and errstr instead of
                    // changing the list.
                    showRequestSuccessTips(result.getErrno(), result.getErrstr(), false);
                }
            }

        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        isLoading = false;
        super.onRequestFailure(requestID, response);
    }


    private void showFootView(boolean b) {
        footView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

}

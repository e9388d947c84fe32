/*
 * Lists news for the stocks saved in the local my-stock database as a paged list with a
 * loading-more footer. Each request carries every saved stock and a page number. Page 1 is loaded
 * at first load, on refresh and whenever the fragment is shown again. The next page is loaded when
 * scrolling settles near the end. The isLoading flag, shared by the scroll listener and the
 * request callbacks, holds back paging while a request is pending. Each reply sets the adapter's
 * page counters, which decide both the footer and further paging.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.MyStockNewsAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.request.MyStockRequest;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 类名称： SubMyStockNewsFragment <br>
 * 功能描述：自选股-资讯 <br>
 */

public class SubMyStockNewsFragment extends GXBaseListFragment {

    private MyStockNewsAdapter mAdapter;
    private View footView;
    private boolean isLoading = false;

    @Override
    public int layoutResID() {
        return R.layout.fragment_sub_mystock_news;
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(buildRequest(1));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        View footParent = View.inflate(getView().getContext(), R.layout.base_loading_more_layout, null);
        footView = footParent.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(footParent);
        setListAdapter(mAdapter = new MyStockNewsAdapter(getContext()));
        // PauseOnScrollListener pauses image loading only during flings and passes every scroll
        // event on to the inner listener, which does the paging.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All four must hold: the list has stopped, the end is in view, the adapter
                // reports more pages and no request is pending. The page asked for is curPage + 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && mAdapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    sendRequest(buildRequest(mAdapter.getCurPage() + 1));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the end means the visible range reaches the next-to-last row. For example,
                // first 15 plus visible 6 is 21, and against a total of 22 that gives 21 >= 21,
                // true. An empty list never qualifies.
                mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
    }

    /**
     * With no saved stocks it clears the list, hides the loading view and returns null in place of
     * a request.
     */
    private Request buildRequest(int pageNum){
        List<Map<String, String>> myStocks = DBMyStockUtils.getInstance().loadAllMap();
        if(myStocks == null || myStocks.isEmpty()){
            hideLoadingView(true);
            mAdapter.clear();
            return null;
        }
        return MyStockRequest.getMyStockNews(myStocks,pageNum);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        isLoading = true;
        sendRequest(buildRequest(1));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page 1 each time the fragment is shown again, with the loading view over a
        // transparent background.
        if(!hidden){
            showLoadingView();
            isLoading = true;
            sendRequest(buildRequest(1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        Map<String, String> answersResult = mAdapter.getItem(position);
        // Rows without an announcement id are ignored.
        if(TextUtils.isEmpty(MapUtils.getString(answersResult,"announcemtid"))) return;
        NewsUtil.MoveToTargetNewsActivity(
                MapUtils.getString(answersResult, "type"),
                MapUtils.getString(answersResult, "filelink"),
                MapUtils.getString(answersResult, "announcemtid"),
                MapUtils.getString(answersResult, "zb_id"),
                MapUtils.getString(answersResult, "anntitle"),
                MapUtils.getString(answersResult, "symbol"),
                "",
                MapUtils.getString(answersResult, "sesname"),
                (GXBaseActivity) this.getActivity(),
                null
        );
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void showFootView(boolean isVisible) {
        footView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestSuccess(int url, Response response) {
        super.onRequestSuccess(url, response);
        isLoading = false;
        CommonPageMapResult mResult = (CommonPageMapResult) response.getData();
        if(mResult != null && mResult.getResult() != null){
            mAdapter.setCurPage(mResult.getResult().getPage());
            mAdapter.setPageCount(mResult.getResult().getPageCount());
            // The second argument is true only when the reply is for page 1.
            mAdapter.addAll(mResult.getResult().getData(), mResult.getResult().getPage() == 1);
        }
        // This also runs when the reply has no result, so the footer then matches the page state
        // the adapter already had.
        showFootView(mAdapter.hasMorePage());
    }

    @Override
    public void onRequestFailure(int url, Response response) {
        isLoading = false;
        super.onRequestFailure(url, response);
    }
}

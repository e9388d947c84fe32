/*
 * Paged announcements for the stocks stored in the local my-stock database. Each request is built
 * from all stored stocks at the time it is sent. Page 1 is requested by initRequest, when the
 * fragment is shown again and on pull-to-refresh, and later pages are requested when the list is
 * scrolled to its end. If the database is empty, buildRequest clears the list, hides the loading
 * view and returns null instead of a request. Responses set the adapter's page state, fill its
 * rows and show or hide the loading footer.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuGongGaoDetailActivity;
import com.sylarix.mobile.cnfin.adapter.MyStockGongGaoAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.request.MyStockRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SubMyStockGongGaoFragment extends GXBaseListFragment {
    private View footView;
    private MyStockGongGaoAdapter mAdapter;

    /**
     * Blocks a second next-page request. It is set on every send and cleared on any success or
     * failure.
     */
    private boolean isLoading = false;

    @Override
    public int layoutResID() {
        return R.layout.fragment_sub_mystock_news;
    }

    @Override
    protected List<Request> initRequest() {
        // The initial load is a single page-1 request.
        return Arrays.asList(buildRequest(1));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown again reloads page 1 under a transparent loading view, so the list follows
        // changes to the stored stocks.
        if(!hidden){
            showLoadingView();
            isLoading = true;
            sendRequest(buildRequest(1));
        }
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // This needs the fragment's view to exist already, because its context comes from
        // getView().
        View footerView = View.inflate(getView().getContext(), R.layout.base_loading_more_layout, null);
        footView = footerView.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(footerView);

        mAdapter = new MyStockGongGaoAdapter(getContext());
        setListAdapter(mAdapter);

        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Same rule as a next-page trigger: idle, last rows visible, more pages left, and
                // nothing pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible &&
                        mAdapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    sendRequest(buildRequest( mAdapter.getCurPage() + 1));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires one row before the end. For example, first 5, visible 4 and total 10 gives
                // 9 >= 9, which is true.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= (totalItemCount - 1);
            }
        }));

    }

    private Request buildRequest(int currentPage) {
        // The stock list is reloaded from the database for every page.
        List<Map<String, String>> items = DBMyStockUtils.getInstance().loadAllMap();
        if (items != null && !items.isEmpty()) {
            return MyStockRequest.getMyStockGongGao(items, currentPage);
        } else {
            // With no stored stocks the list is emptied right away and null is returned instead of
            // a request.
            hideLoadingView(true);
            mAdapter.clear();
            return null;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        isLoading = true;
        sendRequest(buildRequest(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Only redraws existing rows; no request is sent.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        Map<String, String> map = mAdapter.getItem(position);
        // The row's map is passed as a Bundle to the detail screen, and empty rows open nothing.
        if (!MapUtils.isEmpty(map)) {
            startActivity(GeGuGongGaoDetailActivity.class, MapUtils.buildBundle(map));
        }
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The transparent background leaves the current rows visible under the loading view.
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestSuccess(int reqID, Response response) {
        super.onRequestSuccess(reqID, response);
        // Cleared for every success. If the result is missing, the adapter keeps its rows but the
        // footer is still updated.
        isLoading = false;
        CommonPageMapResult result = (CommonPageMapResult) response.getData();

        if (result != null && result.getResult() != null) {
            mAdapter.setCurPage(result.getResult().getPage());
            mAdapter.setPageCount(result.getResult().getPageCount());
            mAdapter.addAll(result.getResult().getData(), result.getResult().getPage() == 1);
        }
        showFootView(mAdapter.hasMorePage());
    }


    @Override
    public void onRequestFailure(int reqID, Response response) {
        // Cleared before the base handler runs.
        isLoading = false;
        super.onRequestFailure(reqID, response);
    }
}

/*
 * Lists research reports for the stocks saved in the local my-stock database as a paged list with
 * a loading-more footer. Each request sends every saved stock with a page number. Page 1 is loaded
 * at start, on refresh and whenever the fragment is shown; the next page is loaded when scrolling
 * stops near the end. The isLoading flag is set before each send and cleared by both request
 * callbacks, which keeps the scroll listener from sending a page while another is pending.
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
import com.sylarix.mobile.cnfin.activity.YJBGContentActivity;
import com.sylarix.mobile.cnfin.adapter.MyStockYanBaoAdapter;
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
 * 类名称： SubMyStockYanBaoFragment <br>
 * 功能描述：自选股-研报 <br>
 */

public class SubMyStockYanBaoFragment extends GXBaseListFragment {

    private MyStockYanBaoAdapter mAdapter;
    private View footView;
    /**
     * Shared between the scroll listener and the request callbacks.
     */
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
        setListAdapter(mAdapter = new MyStockYanBaoAdapter(getContext()));
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages only when scrolling has stopped, the end is in view, more pages remain and
                // nothing is pending. For example, curPage 2 of 5 asks for page 3.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && mAdapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    sendRequest(buildRequest(mAdapter.getCurPage() + 1));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the visible rows reach the next-to-last position, so the next page can
                // start before the very last row shows. Always false for an empty list.
                mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
    }

    /**
     * Returns null after emptying the list and hiding the loading view when no stocks are saved.
     */
    private Request buildRequest(int pageNum){
        List<Map<String, String>> myStocks = DBMyStockUtils.getInstance().loadAllMap();
        if(myStocks == null || myStocks.isEmpty()){
            hideLoadingView(true);
            mAdapter.clear();
            return null;
        }
        return MyStockRequest.getMyStockYanBao(myStocks,pageNum);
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
        if(!hidden){
            showLoadingView();
            isLoading = true;
            // Each showing restarts from page 1.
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
        // Rows without an id are ignored. Otherwise the id is recorded as read before the report
        // screen opens.
        String id = MapUtils.getString(answersResult, "id");
        if(TextUtils.isEmpty(id)) return;
        NewsUtil.saveRead(getContext(),id);
        YJBGContentActivity.openClass(id, (GXBaseActivity) getActivity());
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
            mAdapter.addAll(mResult.getResult().getData(), mResult.getResult().getPage() == 1);
        }
        // The footer shows only while the adapter reports more pages, and it is updated even when
        // the reply is empty.
        showFootView(mAdapter.hasMorePage());
    }

    @Override
    public void onRequestFailure(int url, Response response) {
        // The page counters are unchanged on failure, so clearing the flag lets the next scroll
        // stop request the same page again.
        isLoading = false;
        super.onRequestFailure(url, response);
    }
}

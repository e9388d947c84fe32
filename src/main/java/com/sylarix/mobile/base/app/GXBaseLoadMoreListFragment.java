/*
 * Deprecated list fragment that adds a loading-more footer and asks subclasses for the next page
 * when scrolling stops at the end of the list. The scroll listener checks
 * getAdapter().hasMorePage() and the isLoading flag. isLoading is set before loadMoreData and
 * cleared by any request success or failure, so only one page load runs at a time.
 */
package com.sylarix.mobile.base.app;

import android.view.View;
import android.widget.AbsListView;

import com.sylarix.mobile.base.adapter.GXBaseLoadmoreAdapter;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * <p>
 * Title: 支持加载更多的List Fragment,该类已废弃<br>
 * </p>
 */
@Deprecated
public abstract class GXBaseLoadMoreListFragment extends GXBaseListFragment {
    
    /**
     * Blocks duplicate page loads; it is protected, so subclasses may reset it too.
     */
    protected boolean isLoading = false;
    
    private View footView;
    
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        
        // getView() must be non-null here, so this runs only once the fragment's view exists.
        View   loadingView = View.inflate(getView().getContext(), R.layout.base_loading_more_layout, null);
        
        footView = loadingView.findViewById(R.id.loading_more_container);
        //需要在setAdapter前添加footerview
        mPullRefreshListView.getRefreshableView().addFooterView(loadingView);
        //        添加滚动事件回调，用于加载更多数据
        mPullRefreshListView
                .setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new
                        AbsListView.OnScrollListener() {
                            
                            // Written on every onScroll and read when scrolling settles.
                            private boolean mLastItemVisible = false;
                            
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // A load starts only when the list comes to rest at its end, not
                                // during a drag or a fling.
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                                    if (getAdapter().hasMorePage() && !isLoading) {
                                        isLoading = true;
                                        loadMoreData();
                                    }
        
        
                                }
                            }
                            
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {
                                // True when the last or next-to-last row is on screen: with 21
                                // rows, a first visible row of 12 and 8 visible rows gives 20 >=
                                // 20. An empty list never counts.
                                mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= (totalItemCount - 1));
                            }
                        }));
    }
    
    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false;
    }
    
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
    }
    
    protected abstract void loadMoreData();
    
    protected abstract GXBaseLoadmoreAdapter getAdapter();
    
    
    /**
     * footView is assigned in initViewsProperty, so this must be called after it.
     */
    protected void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        
    }
}

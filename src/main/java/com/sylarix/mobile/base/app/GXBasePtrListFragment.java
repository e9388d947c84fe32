/*
 * Deprecated generic list fragment that builds its own header, footer and adapter on top of the
 * pull-to-refresh list. It reports scroll positions and stops at the end of the list to
 * overridable hooks. The superclass setup runs first, so that mListView exists; then the scroll
 * listener, the optional header, the footer and finally the adapter from createAdapter are
 * attached.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * <p>
 * Title:PtrListFragment,该类废弃<br>
 * </p>
 */
@Deprecated
public abstract class GXBasePtrListFragment<T extends GXSimpleAdapter> extends GXBaseListFragment {
    protected boolean mIsLoadingMore;
    protected View mHeaderView;
    protected View mFooterView;
    protected T mAdapter;
    
    /**
     * Returning null, the default, adds no header.
     */
    public View createHeaderView(Context context) {
        return null;
    }
    
    public View createFooterView(Context context) {
        // The default footer is the loading-more layout, whose loading_more_container child
        // showFooterView toggles.
        return View.inflate(context, R.layout.base_loading_more_layout, null);
    }
    
    @Override
    public void initPullRefreshListView() {
        // This must run first: it assigns mPullRefreshListView and mListView, which are used
        // below.
        super.initPullRefreshListView();
        //        添加滚动事件回调，用于加载更多数据
        mPullRefreshListView
                .setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new
                        AbsListView.OnScrollListener() {
                            
                            private boolean mLastItemVisible = false;
                            
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                                        // There is no busy flag here, so onLoadMore fires on every
                                        // stop at the end of the list; overrides must ignore calls
                                        // while a load is running.
                                        GXBasePtrListFragment.this.onLoadMore();
                                }
                            }
                            
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                    int totalItemCount) {
                                // With 10 rows, a first visible row of 5 and 4 visible rows gives
                                // 9 >= 9, so the flag is true; an empty list never counts.
                                mLastItemVisible =
                                        totalItemCount > 0 && (firstVisibleItem + visibleItemCount
                                                >= (totalItemCount - 1));
                                GXBasePtrListFragment.this
                                        .onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                            }
                        }));
        
        mHeaderView = createHeaderView(getContext());
        if (mHeaderView != null) {
            // The header is added as not selectable, and before setAdapter below so the list wraps
            // the adapter with it; item positions already subtract it.
            mListView.addHeaderView(mHeaderView, null, false);
        }
        
        mFooterView = createFooterView(getContext());
        if (mFooterView != null) {
            mListView.addFooterView(mFooterView, null, false);
        }
        
        mAdapter = createAdapter(getContext());
        // The adapter is set on the inner ListView directly, after the header and footer.
        mListView.setAdapter(mAdapter);
    }
    
    protected void onLoadMore() {
    
    }
    
    protected void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    
    }
    
    protected void showFooterView(boolean isShow) {
        if (mFooterView != null) {
            // A custom footer from createFooterView must contain loading_more_container, or this
            // lookup returns null.
            View loading_more_container = mFooterView.findViewById(R.id.loading_more_container);
            loading_more_container.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        
    }
    
    public abstract T createAdapter(Context context);
}

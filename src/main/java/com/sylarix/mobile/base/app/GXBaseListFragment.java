/*
 * Deprecated fragment form of the list screen base. After the superclass view setup it finds the
 * pull-to-refresh list and the loading view, sends pulls and item taps to empty hooks, and closes
 * the refresh header and loading view through codes 1, 2, 4 and 5 posted on mHandler. Both the
 * refresh delay and the loading delay are fixed at 400 ms here. When the view is torn down, it
 * drops the image memory cache and clears the list's adapter.
 */
package com.sylarix.mobile.base.app;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p>
 * Title:由于标题栏统一，统一为GXBaseToolbarFragment的子类,该类废弃<br>
 * </p>
 */
@Deprecated
public abstract class GXBaseListFragment extends GXBaseToolbarFragment {
    //    listview的容器
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView mListView;
    protected View mLoadingView;
    
    
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Both lookups use $, so the layout must contain loading_container and pull_refresh_list.
        initLoadingView();
        initPullRefreshListView();
    }
    
    public void initLoadingView() {
        // 初始化加载view
        mLoadingView = $(R.id.loading_container);
        
    }
    
    public void initPullRefreshListView() {
        // 设置下拉刷新
        mPullRefreshListView = $(R.id.pull_refresh_list);
        
        // 设置下拉刷新监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GXBaseListFragment.this.onRefresh();
            }
        });
        
        // 设置点击ListItem事件回调
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header count is subtracted so that position 0 is the first adapter item:
                // with one header, tapping position 3 reports 2.
                GXBaseListFragment.this.onListItemClick(
                        position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount());
            }
        });
        
        mListView = mPullRefreshListView.getRefreshableView();
        
    }
    
    public void setListAdapter(ListAdapter adapter) {
        mPullRefreshListView.setAdapter(adapter);
    }
    
    
    /**
     * 下拉刷新调用
     */
    public void onRefresh() {
    }
    
    /**
     * item点击调用
     *
     * @param position the position of item to be clicked
     */
    public void onListItemClick(int position) {
    }
    
    /**
     * stopRefresh with default success refresh
     */
    public void stopRefresh() {
        // Zero delay, so the header closes on the handler's next pass and not after 400 ms.
        stopRefresh(true, 0);
    }
    
    
    /**
     * 刷新成功或者失败停止刷新,默认有一定的刷新延迟
     *
     * @param refreshSuccess 是否刷新成功
     */
    public void stopRefresh(boolean refreshSuccess) {
        //延迟一定时常后停止刷新
        stopRefresh(refreshSuccess, 400L);
    }
    
    /**
     * 刷新成功或者失败停止刷新
     *
     * @param refreshSuccess 是否刷新成功
     * @param delayMillis    延迟多少毫秒停止刷新
     */
    public void stopRefresh(boolean refreshSuccess, long delayMillis) {
        // Nothing is posted when no refresh is running, so calling this after a non-pull load is a
        // no-op.
        if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
            //延迟一定时常后停止刷新
            mHandler.sendEmptyMessageDelayed(refreshSuccess ? 1 : 2, delayMillis);
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Success and failure codes do the same work here; codes other than 1, 2, 4 and 5 go to
        // the superclass handler.
        switch (msg.what) {
            case 1: {
                //刷新成功
                mPullRefreshListView.onRefreshComplete();
                return true;
            }
            case 2: {
                //刷新失败
                mPullRefreshListView.onRefreshComplete();
                return true;
            }
            case 4: {
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
            case 5: {
                // 失败隐藏Loading View
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.handleMessage(msg);
    }
    
    /**
     * 隐藏加载view
     *
     * @param isSuccess 加载过程是否成功
     */
    protected void hideLoadingView(boolean isSuccess) {
        // A view that is already GONE fails isShown, so no further hide message is queued for it.
        if (mLoadingView != null && mLoadingView.isShown()) {
            //延迟一定时长后隐藏加载view
            mHandler.sendEmptyMessageDelayed(isSuccess ? 4 : 5, 400L);
        }
    }
    
    
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // Runs for every requestID, so the first result to arrive ends the refresh and hides the
        // loading view.
        stopRefresh(true);
        hideLoadingView(true);
    
    }
    
    @Override
    public void onRequestFailure(int requestID, Response response) {
        stopRefresh(false);
        hideLoadingView(false);
    
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception, for example from a null mListView when view setup never ran, is printed
        // and swallowed so that view destruction still completes.
        try {
            // This clears the memory cache of the shared image loader, so images on other screens
            // are dropped as well.
            ImageLoader.getInstance().clearMemoryCache();
            ListAdapter originAdapter = mListView.getAdapter();
            // The list wraps its adapter, for example in a HeaderViewListAdapter, when headers or
            // footers were added. Only then is the inner adapter taken out, and only a
            // GXBaseAdapter found inside is cleared; an unwrapped adapter is left alone.
            if (originAdapter instanceof WrapperListAdapter) {
                originAdapter = ((WrapperListAdapter) originAdapter).getWrappedAdapter();
                
                if (originAdapter instanceof GXBaseAdapter) {
                    ((GXBaseAdapter) originAdapter).clear();
                }
            }
            // This only asks the VM to collect; it may not run.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

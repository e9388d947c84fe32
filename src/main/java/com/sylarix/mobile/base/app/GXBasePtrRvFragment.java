/*
 * Fragment base that shows a RecyclerView inside a classic pull-to-refresh frame and acts as that
 * frame's handler. View setup configures the frame first and then gives the list the layout
 * manager and adapter from two factory methods, both of which receive the RecyclerView. A pull
 * re-sends the requests from initRequest(), and onRefreshComplete closes the header.
 */
package com.sylarix.mobile.base.app;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.library.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * <p>
 * Title:支持下拉刷新的RecyclerView Fragment<br>
 * 根据 {@link GXBasePtrRvFragment#isSupportPtr()} 控制下拉刷新的开关<br>
 * </p>
 */
public abstract class GXBasePtrRvFragment<T extends RecyclerView.Adapter<?>> extends GXBaseRequestFragment
        implements PtrHandler {
    
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView          mRecyclerView;
    protected T                     mAdapter;
    
    @Override
    public int layoutResID() {
        return R.layout.base_ptr_rv_layout;
    }
    
    @Override
    public void initViewsProperty() {
        // super.initViewsProperty() is not called, so only these two steps run; the frame is set
        // up before the list.
        initPtrFrame();
        initRecyclerView();
    }
    
    public void initPtrFrame() {
        mPtrFrame = $(R.id.ptr_frame);
        // The enabled state and the horizontal-move setting both follow isSupportPtr at setup
        // time.
        mPtrFrame.setEnabled(isSupportPtr());
        mPtrFrame.disableWhenHorizontalMove(isSupportPtr());
        // The fragment is the key under which the classic header keeps its last-update time.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
    }
    
    public void initRecyclerView() {
        //        default RecyclerView
        mRecyclerView = $(R.id.recycler_view);
        //        default layout manager
        mRecyclerView.setLayoutManager(createLayoutManager(mRecyclerView));
        // The adapter is created once per view setup and kept in mAdapter.
        mAdapter = createAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }
    
    /**
     * 是否支持下拉刷新,默认支持下拉刷新
     *
     * @return 是否支持下拉刷新
     */
    public boolean isSupportPtr() {
        return true;
    }
    
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when refresh is supported and the list is scrolled to its top.
        return isSupportPtr() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
    
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull re-sends the same requests as the first load.
        sendRequest(initRequest());
    }
    
    public void onRefreshComplete(boolean isSuccess) {
        // Without a running refresh this does nothing.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }
    
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        // The context comes from the list itself; the default is a vertical list.
        return new LinearLayoutManager(rv.getContext());
    }
    
    public abstract T createAdapter(RecyclerView rv);
}

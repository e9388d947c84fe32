/*
 * Loads one IPO list with IpoRequest.getIpoPurchaseList and shows it in a RecyclerView laid out by
 * StickyHeaderLayoutManager, which keeps section headers pinned while scrolling. Only a non-empty
 * response replaces the adapter's list. Either callback hides the loading overlay.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.IpoAdapter;
import com.sylarix.mobile.cnfin.model.IpoList;
import com.sylarix.mobile.cnfin.request.IpoRequest;

import java.util.Collections;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class IpoFragment extends GXBaseRequestFragment {
    private IpoAdapter mAdapter;
    private View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_ipo;
    }

    @Override
    public void initViewsProperty() {
        mLoadingView = $(R.id.loading_container);

        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview);
        // Declares that the RecyclerView's own size does not depend on adapter content, so data
        // changes need not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.setAdapter(mAdapter = new IpoAdapter(getContext()));
    }

    private void hideLoadingView(boolean isSuccess) {
        // Only an overlay visible at call time is scheduled for hiding, and it disappears 400 ms
        // later through the view's message queue.
        if (mLoadingView != null && mLoadingView.isShown()) {
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

    @Override
    protected List<Request> initRequest() {
        return Collections.singletonList(IpoRequest.getIpoPurchaseList());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);
        IpoList data = (IpoList) response.getData();
        // Null or empty data keeps the list shown before.
        if (data != null && !data.isEmpty()) {
            mAdapter.setIpoList(data);
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }
}

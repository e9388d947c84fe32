/*
 * Marked deprecated; shows details for the stock id passed to open under "stockId", in a
 * RecyclerView laid out by a StickyHeaderLayoutManager. initRequest issues a single
 * IpoRequest.getIpoDetail request. A non-null DetailWrapper is turned into the adapter's content
 * with IpoDetail.buildDetail. Both success and failure hide the loading overlay 600 ms later.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.IpoDetailAdapter;
import com.sylarix.mobile.cnfin.model.IpoDetail;
import com.sylarix.mobile.cnfin.request.IpoRequest;

import java.util.Collections;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * IPO详情
 *
 */
@Deprecated
public class IpoDetailActivity extends GXBaseToolbarActivity {

    private static final String K_ID = "stockId";

    private String mStockId;

    private IpoDetailAdapter mAdapter;

    private View mLoadingView;

    public static void open(final Context context, final String stockId) {
        final Bundle b = new Bundle(1);
        b.putString(K_ID, stockId);
        final Intent i = new Intent(context, IpoDetailActivity.class);
        i.putExtras(b);
        context.startActivity(i);
    }


    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        mStockId = mBundle.getString(K_ID);
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_ipo_detail;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mLoadingView = $(R.id.loading_container);

        final RecyclerView recyclerview = $(R.id.recyclerview);
        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerview.setAdapter(mAdapter = new IpoDetailAdapter());
    }

    private void hideLoadingView(final boolean success) {
        // Schedules the hide only when the overlay exists and is currently shown, so calls after
        // it is already gone do nothing.
        if (mLoadingView != null && mLoadingView.isShown()) {
            // Posted on the overlay view itself, which hides it 600 ms after the callback.
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, 600);
        }
    }

    @Override
    protected List<Request> initRequest() {
        return Collections.singletonList(IpoRequest.getIpoDetail(mStockId));
    }

    @Override
    public void onRequestSuccess(final int requestID, final Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);
        // A null payload leaves the adapter unchanged, though the overlay is still hidden.
        IpoDetail.DetailWrapper detailWrapper = (IpoDetail.DetailWrapper) response.getData();
        if (detailWrapper != null) {
            mAdapter.setDetail(IpoDetail.buildDetail(detailWrapper));
        }
    }

    @Override
    public void onRequestFailure(final int requestID, final Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_ipo_detail;
    }
}

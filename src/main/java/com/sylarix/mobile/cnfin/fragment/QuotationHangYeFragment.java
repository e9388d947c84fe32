/*
 * Lists industry blocks for the market type given in the "type" argument and opens a stock ranking
 * for the block the user taps. The adapter built in initViewsProperty holds that type, and both
 * the first request from initRequest and later refreshes from onRefresh read it from there to ask
 * for the block list. A successful, non-empty block list goes to the adapter, and every response,
 * success or failure, hides the loading view after 400 ms through the handler.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.StockRankActivity;
import com.sylarix.mobile.cnfin.adapter.QuotationHangYeAdapter;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;
import com.sylarix.mobile.cnfin.request.RequestID;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QuotationHangYeFragment extends GXBaseRequestFragment implements RefreshInterface {

    private ListView mListView;
    private QuotationHangYeAdapter mAdapter;
    private View mLoadingView;
    private View mListContainer;

    @Override
    public void initViewsProperty() {
        mListContainer = $(R.id.list_container);
        mLoadingView = $(R.id.loading_container);
        mListView = (ListView) $(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        // The adapter keeps the type; onRefresh, initRequest and onListItemClick read from it, so
        // it must exist before any of them runs.
        mAdapter = new QuotationHangYeAdapter(getActivity(), mBundle.getString("type"));
        mListView.setAdapter(mAdapter);
    }

    private void onListItemClick(int position) {
        // Builds the rank screen arguments from the tapped block: the title joins the adapter's
        // type title and the block name, and the type is "shsz_" plus the block code, so a bcode
        // of "X" becomes "shsz_X", sorted by "zdf" in descending order.
        Map<String, String> item = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", mAdapter.getTypeTitle() + " · " + item.get("bname"));
        bundle.putString("type", "shsz_" + item.get("bcode"));
        bundle.putString("sort", "zdf");
        bundle.putString("order", "desc");
        startActivity(StockRankActivity.class, bundle);
    }

    private void hideLoadingView(boolean success) {
        // Posts only while the loading view is still shown, so refreshes after the first reveal
        // post nothing.
        if (mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(success ? 4 : 5, 400);
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 4 and 5 reveal the list in the same way.
            case 4:
                mLoadingView.setVisibility(View.GONE);
                mListContainer.setVisibility(View.VISIBLE);
                return true;
            case 5:
                mLoadingView.setVisibility(View.GONE);
                mListContainer.setVisibility(View.VISIBLE);
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onRefresh() {
        final String type = mAdapter.getType();
        // Builds the same block request as initRequest, but with false as its last argument.
        Request request = QuotationRequest.getBlockList(type, false);
        sendRequest(request);
    }

    protected List<Request> initRequest() {
        String type = mAdapter.getType();
        Request request = QuotationRequest.getBlockList(type, true);
        return Arrays.asList(request);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Runs before the null check, so the loading view clears even when the response carries no
        // data.
        hideLoadingView(true);
        Object object = response.getData();
        if (object == null) {
            return;
        }
        switch (requestID) {
            case RequestID.QUOTATION_BLOCK:
                if (object instanceof RankList) {
                    RankList rankList = (RankList) object;
                    // An empty list returns without touching the adapter, so the rows already
                    // shown stay.
                    if (rankList.isEmpty()) {
                        return;
                    }
                    mAdapter.addAll(rankList.getData(), true);
                }
                break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation_hangye;
    }

}

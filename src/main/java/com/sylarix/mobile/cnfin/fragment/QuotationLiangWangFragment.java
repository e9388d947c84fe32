/*
 * Shows a stock ranking for the market type given in the "type" argument, fetched as one page of
 * 100 rows sorted by "zdf" in descending order. initRequest and onRefresh build the same rank-list
 * request from fixed paging values and differ only in the last flag; both read the type straight
 * from the arguments rather than from the adapter. Each response first schedules the loading view
 * to hide, and the success handler fills the adapter only with results tagged QUOTATION_LIST_MORE.
 * Tapping a row opens the stock detail screen with that row's code and name.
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
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.adapter.StockRankAdapter;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;
import com.sylarix.mobile.cnfin.request.RequestID;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QuotationLiangWangFragment extends GXBaseRequestFragment implements RefreshInterface {


    private ListView mListView;
    private StockRankAdapter mAdapter;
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
        // The adapter is built only from the stock_rank_list_item row layout and holds no type, so
        // requests take the type from mBundle.
        mAdapter = new StockRankAdapter(getActivity(), R.layout.stock_rank_list_item);
        mListView.setAdapter(mAdapter);
    }

    private void onListItemClick(int position) {
        Map<String, String> item = mAdapter.getItem(position);
        // Null or empty rows are ignored; otherwise code and name are the only two extras, hence
        // the Bundle capacity of 2.
        if (item == null || item.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle(2);
        bundle.putString("code", item.get("code"));
        bundle.putString("name", item.get("name"));
        startActivity(GeGuXiangQingActivity.class, bundle);
    }

    private void hideLoadingView(boolean success) {
        // Posts only while the loading view is still shown, with a 400 ms delay; message 4 is for
        // success and 5 for failure.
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
        String type = mBundle.getString("type");
        final String sort = "zdf";
        final String order = "desc";
        // Asks for page 0 with page size 100, and no code here requests a later page.
        int pageNum = 0;
        int pageSize = 100;
        Request request = QuotationRequest.getRankList(type, sort, order, pageNum, pageSize, false);
        sendRequest(request);
    }

    /**
     * Uses the same fixed paging and sort as onRefresh, but passes true as the last argument.
     */
    protected List<Request> initRequest() {
        String type = mBundle.getString("type");
        String sort = "zdf";
        String order = "desc";
        int pageNum = 0;
        int pageSize = 100;
        Request request = QuotationRequest.getRankList(type, sort, order, pageNum, pageSize, true);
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
            case RequestID.QUOTATION_LIST_MORE:
                if (object instanceof RankList) {
                    RankList rankList = (RankList) object;
                    // An empty ranking returns without touching the adapter, so the rows already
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
        return R.layout.fragment_quotation_liangwang;
    }

}

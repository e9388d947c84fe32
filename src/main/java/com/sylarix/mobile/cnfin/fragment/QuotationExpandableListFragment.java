/*
 * Shows one market segment as an expandable list of three groups that stay open, filled from a
 * single quotation-list request whose type comes from the fragment's "type" argument.
 * initViewsProperty builds the adapter first, and both the first request from initRequest and
 * later reloads from onRefresh read the type and orders from it. On success the three sub-lists of
 * the response go to the adapter as groups 0, 1 and 2, and every response, success or failure,
 * hides the loading view after a short delay through the handler. Tapping a child opens the stock
 * detail screen, and a group's "more" action opens the rank screen.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.StockRankActivity;
import com.sylarix.mobile.cnfin.adapter.QuotationAdapter;
import com.sylarix.mobile.cnfin.model.QuotationList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ServerConstant;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 显示多个 grouped list
 */
public class QuotationExpandableListFragment extends GXBaseRequestFragment implements RefreshInterface {

    private ExpandableListView mListView;
    private QuotationAdapter mAdapter;
    private View mLoadingView;
    /**
     * Stays hidden behind mLoadingView until the handler receives message 4 or 5.
     */
    private View mListContainer;

    @Override
    public void initViewsProperty() {
        mLoadingView = $(R.id.loading_container);
        initListViewProperty();
    }

    private void initListViewProperty() {
        mListContainer = $(R.id.list_container);
        mListView = (ExpandableListView) $(android.R.id.list);
        // Returning true consumes the group click, so tapping a header never collapses or expands
        // it, and the groups opened below stay open.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 屏蔽收起、打开效果
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return onListChildClick(groupPosition, childPosition);
            }
        });
        // The group titles come from a string array resource, and the type from the arguments; if
        // the arguments have no "type", the adapter receives null.
        String[] titles = getResources().getStringArray(R.array.quotation_list_group_array);
        String type = mBundle.getString("type");
        // initRequest, onRefresh and onListChildClick all read mAdapter, so it must be assigned
        // here before any request is built or any row is tapped.
        mAdapter = QuotationAdapter.createQuotationAdapter(getActivity(), type, titles);
        mAdapter.setOnGroupMoreClickListener(new QuotationAdapter.OnGroupMoreClickListener() {
            @Override
            public void onGroupMoreClick(int position, String type, String sort, String order) {
                onListGroupMoreClick(position, type, sort, order);
            }
        });
        mListView.setAdapter(mAdapter);
        // Opens groups 0 to 2 by fixed index, the same positions that onRequestSuccess fills from
        // the three response lists.
        mListView.expandGroup(0);
        mListView.expandGroup(1);
        mListView.expandGroup(2);
    }

    private void onListGroupMoreClick(int groupPosition, String type, String sort, String order) {
        Bundle bundle = new Bundle();
        // The title is the fixed prefix plus the display name looked up for type in
        // ServerConstant.TYPE_TITLE_MAP, with "" passed as the fallback, so a type missing from
        // the map gives just "行情 · ".
        bundle.putString("title", "行情 · " + MapUtils.getString(ServerConstant.TYPE_TITLE_MAP, type, ""));
        bundle.putString("type", type);
        bundle.putString("sort", sort);
        bundle.putString("order", order);
        startActivity(StockRankActivity.class, bundle);
    }

    private boolean onListChildClick(int groupPosition, int childPosition) {
        Map<String, String> item = mAdapter.getChild(groupPosition, childPosition);
        // Returning false for a null or empty row leaves the click unhandled; otherwise only code
        // and name go to the detail screen, hence the Bundle capacity of 2.
        if (item == null || item.isEmpty()) {
            return false;
        }
        Bundle bundle = new Bundle(2);
        bundle.putString("code", item.get("code"));
        bundle.putString("name", item.get("name"));
        startActivity(GeGuXiangQingActivity.class, bundle);
        return true;
    }

    private void hideLoadingView(boolean hasData) {
        // Posts only while the loading view is still on screen, so once the list has been
        // revealed, later refreshes post nothing; the 400 ms delay picks message 4 when data
        // arrived and 5 when it did not.
        if (mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(hasData ? 4 : 5, 400);
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both codes reveal the list in the same way, so the choice between them changes
            // nothing on screen.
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

    /**
     * Builds the same quotation-list request as initRequest, differing only in passing false as
     * the last argument instead of true.
     */
    @Override
    public void onRefresh() {
        String type = mAdapter.getType();
        Request request = QuotationRequest.getQuotationList(type, mAdapter.getOrders(), false);
        sendRequest(request);
    }

    @Override
    protected List<Request> initRequest() {
        String type = mAdapter.getType();
        Request request = QuotationRequest.getQuotationList(type, mAdapter.getOrders(), true);
        return Arrays.asList(request);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Runs before the null check, so a response without data still reveals the list container.
        hideLoadingView(true);
        Object object = response.getData();
        if (object == null) {
            return;
        }
        switch (requestID) {
            case RequestID.QUOTATION_LIST:
                if (object instanceof QuotationList) {
                    QuotationList quotationList = (QuotationList) object;
                    // Each group is passed to the adapter only when its sub-list is non-empty; an
                    // empty sub-list leaves that group as the adapter already had it.
                    if (!quotationList.isZdfDescEmpty()) {
                        mAdapter.addAll(0, quotationList.getZdfDescList().getData(), true);
                    }
                    if (!quotationList.isZdfAscEmpty()) {
                        mAdapter.addAll(1, quotationList.getZdfAscList().getData(), true);
                    }
                    if (!quotationList.isVolDescEmpty()) {
                        mAdapter.addAll(2, quotationList.getVolDescList().getData(), true);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Failure also schedules message 5, so the user is not left on the loading view when the
        // request fails.
        hideLoadingView(false);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation_expandable_list;
    }
}

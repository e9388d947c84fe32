/*
 * Shows one list of offices, fetched by one of two requests chosen from the "shiWuSuo_TAG" intent
 * extra, which also becomes the screen title. initViewsProperty must run first, since initRequest
 * and onRefresh both branch on that tag. The chosen request is cached in a field and re-sent on
 * each pull-to-refresh. Replies for either request ID go through the same steps: stop the refresh
 * spinner, then replace, append or leave the adapter's items according to errno and the result
 * list. Tapping an item with a non-empty URL opens it in a web view.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ShiWuSuoAdapter;
import com.sylarix.mobile.cnfin.model.LvShiAndKuaiJiShiResult;
import com.sylarix.mobile.cnfin.request.KuanJiShiRequest;
import com.sylarix.mobile.cnfin.request.LvShiRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 律师&&会计事务所
 * </p>
 *
 */
public class LvShiAndKuaiJiShiActivity extends GXBaseListActivity {
    /**
     * Set up in initViewsProperty with the list item layout; item clicks read rows back from it by
     * position.
     */
    private ShiWuSuoAdapter adapter;
    /**
     * The request last built; onRefresh sends it again instead of building a new one.
     */
    private Request request;
    /**
     * Read from the intent; used as the title and as the switch between the two requests.
     */
    private String shiWuSuo_TAG;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // The tag must be read here, before initRequest and onRefresh run, or both would fall
        // through to the KuanJiShiRequest branch.
        shiWuSuo_TAG = getIntent().getStringExtra("shiWuSuo_TAG");
        setTitle(shiWuSuo_TAG);
        adapter = new ShiWuSuoAdapter(this, R.layout.shiwusuo_item);
        mPullRefreshListView.setAdapter(adapter);
    }

    @Override
    protected List<Request> initRequest() {
        // Only an exact match of this tag picks LvShiRequest; any other value, null included,
        // picks KuanJiShiRequest.
        if ("律所".equals(shiWuSuo_TAG)) {
            request = LvShiRequest.getLvShiRequest();
            List<Request> requestList = new ArrayList<>(1);
            requestList.add(request);
            return requestList;
        } else {
            request = KuanJiShiRequest.getKuanJiShiRequest();
            List<Request> requestList = new ArrayList<>(1);
            requestList.add(request);
            return requestList;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The cache is set by initRequest, so the two rebuild branches below only run if refresh
        // comes first; each also stores the new request.
        if (request != null)
            sendRequest(request);
        else if ("律所".equals(shiWuSuo_TAG))
            sendRequest(request = LvShiRequest.getLvShiRequest());
        else
            sendRequest(request = KuanJiShiRequest.getKuanJiShiRequest());
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // The URL and name go to the web view as its "url" and "title"; an item with an empty URL
        // does nothing on tap.
        if (adapter.getItems() != null) {
            LvShiAndKuaiJiShiResult.ShiWuSuoItem item = adapter.getItem(position);
            if (!TextUtils.isEmpty(item.getUrl())) {
                Bundle bundle = new Bundle();
                bundle.putString("url", item.getUrl());
                bundle.putString("title", item.getName());
                startActivity(XinpiCommonWebviewActivity.class, bundle);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Without this the pull-to-refresh spinner would keep spinning after a failed request.
        if (mPullRefreshListView.isRefreshing())
            mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.LVSHI:
                LvShiAndKuaiJiShiResult data = (LvShiAndKuaiJiShiResult) response.getData();
                // A null body or empty errno counts as no answer: the spinner stops and the list
                // stays as it was.
                if (data == null || TextUtils.isEmpty(data.getErrno())) {
                    if (mPullRefreshListView.isRefreshing())
                        mPullRefreshListView.onRefreshComplete();
                    return;
                }
                // Errno "0" means success; any other code shows errstr as a toast when there is
                // one.
                if ("0".equals(data.getErrno())) {
                    // An empty result keeps the old rows rather than clearing them.
                    if (data.getResult() == null || data.getResult().isEmpty()) {
                        if (mPullRefreshListView.isRefreshing())
                            mPullRefreshListView.onRefreshComplete();
                        return;
                    }
                    // When a pull-to-refresh is in progress the old rows are cleared so the new
                    // page replaces them; otherwise the results are appended.
                    if (mPullRefreshListView.isRefreshing()) {
                        mPullRefreshListView.onRefreshComplete();
                        adapter.getItems().clear();
                    }
                    adapter.addAll(data.getResult());
                } else {
                    if (mPullRefreshListView.isRefreshing())
                        mPullRefreshListView.onRefreshComplete();
                    if (!TextUtils.isEmpty(data.getErrstr()))
                        ToastUtils.show(data.getErrstr());
                }
                break;
            case RequestID.KUAIJISHI:
                LvShiAndKuaiJiShiResult result = (LvShiAndKuaiJiShiResult) response.getData();
                // Same handling as the LVSHI case, here with a null check on the item list before
                // clearing.
                if (result == null || TextUtils.isEmpty(result.getErrno())) {
                    if (mPullRefreshListView.isRefreshing())
                        mPullRefreshListView.onRefreshComplete();
                    return;
                }
                if ("0".equals(result.getErrno())) {
                    if (result.getResult() == null || result.getResult().isEmpty()) {
                        if (mPullRefreshListView.isRefreshing())
                            mPullRefreshListView.onRefreshComplete();
                        return;
                    }
                    if (mPullRefreshListView.isRefreshing()) {
                        mPullRefreshListView.onRefreshComplete();
                        if (adapter.getItems() != null)
                            adapter.getItems().clear();
                    }
                    adapter.addAll(result.getResult());
                } else {
                    if (mPullRefreshListView.isRefreshing())
                        mPullRefreshListView.onRefreshComplete();
                    if (!TextUtils.isEmpty(result.getErrstr()))
                        ToastUtils.show(result.getErrstr());
                }
                break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_lvshi_kuanjishi;
    }

}

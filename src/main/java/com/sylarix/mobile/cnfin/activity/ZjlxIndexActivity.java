/*
 * Shows one index result in a pull-to-refresh list through ZjlxIndexAdapter. Each refresh sends
 * one request and reschedules handler message 2. A result replaces the adapter data, while a
 * failed or null response leaves data already loaded in place.
 */
package com.sylarix.mobile.cnfin.activity;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ZjlxIndexAdapter;
import com.sylarix.mobile.cnfin.model.XGZjlxIndexResult;
import com.sylarix.mobile.cnfin.request.ZjlxRequest;

import java.util.Arrays;
import java.util.List;

public class ZjlxIndexActivity extends GXBaseListActivity {

    private ZjlxIndexAdapter mAdapter;

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        mAdapter = new ZjlxIndexAdapter(this);
        setListAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Removing before posting keeps at most one pending message 2, due five seconds after the
        // latest refresh.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 5000);
        // The request from initRequest passes true here instead of false.
        sendRequest(Arrays.asList(ZjlxRequest.zjlx_index(false)));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(ZjlxRequest.zjlx_index(true));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Null goes to the adapter only while it holds nothing, so data already shown survives a
        // failed refresh.
        if (mAdapter.isEmpty()) {
            mAdapter.setData(null);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        XGZjlxIndexResult data = (XGZjlxIndexResult) response.getData();
        // A null payload is handled like a failure.
        if (data != null) {
            mAdapter.setData(data);
        } else {
            if (mAdapter.isEmpty()) {
                mAdapter.setData(null);
            }
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zjlx_index;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_zjlx_index;
    }

}

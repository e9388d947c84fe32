/*
 * Pages through the user's live list nine entries per request, using a start offset. The first
 * request and a pull-to-refresh both use offset 0. Reaching the last row asks for the next offset
 * while the adapter reports more. A reply at offset 0 replaces the rows, a later one appends, and
 * a full page of nine means more may follow. Tapping a row opens SanBanLiveDetailActivity with its
 * zbid.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.MyLiveAdapter;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.request.MyLiveRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyLiveActivity extends GXBaseListActivity {
    /**
     * Page size, and also the step between start offsets.
     */
    private static final int LIMIT = 9;
    private MyLiveAdapter mAdapter;
    private View mFooterView;

    @Override
    public int layoutResID() {
        return R.layout.activity_my_live;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_my_live;
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        View loadingView = View.inflate(this, R.layout.base_loading_more_layout, null);
        mFooterView = loadingView.findViewById(R.id.loading_more_container);
        // The false argument makes the footer not selectable, so it cannot be tapped as a row.
        mListView.addFooterView(loadingView, null, false);
        setListAdapter(mAdapter = new MyLiveAdapter(this, R.layout.my_live_list_item));
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mAdapter.hasMore()) {
                    // Example: with a stored start of 18 the next request asks for start 27.
                    int start = mAdapter.getStart();
                    sendRequest(buildRequest(start + LIMIT));
                }
            }
        });
    }

    private void showFooter(boolean show) {
        mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private Request buildRequest(int start) {
        return MyLiveRequest.getMyLiveRequest(UserAuthUtils.getUserToken(getApplicationContext()), start, LIMIT);
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(buildRequest(0));
    }

    @Override
    public void onRefresh() {
        stopRefresh(false, 3000L);
        sendRequest(buildRequest(0));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object data = response.getData();
        if (requestID == RequestID.LIVE_GET_MY) {
            // The offset comes from the request's own parameters, so each reply knows which page
            // it holds.
            int start = Integer.parseInt(response.getRequestParam("start"));
            if (data instanceof CommonListResult) {
                CommonListResult result = (CommonListResult) data;
                // An empty reply stops paging; at start 0 it also clears the rows. If the total
                // is a multiple of 9, the last request comes back empty and ends paging here.
                if (!result.isEmpty()) {
                    List<Map<String, String>> list = result.getResult();
                    mAdapter.setStart(start);
                    // Example: 9 rows means another page may exist; 4 rows marks the last page.
                    mAdapter.setHasMore(LIMIT == list.size());
                    mAdapter.addAll(list, start == 0);
                } else {
                    mAdapter.addAll(null, start == 0);
                    mAdapter.setHasMore(false);
                }
                showFooter(mAdapter.hasMore());
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // hasMore is left as it was, so reaching the last row again can retry the same page.
        showFooter(false);
    }

    @Override
    public void onListItemClick(int position) {
        Map<String, String> item = mAdapter.getItem(position);
        // Rows that are empty or have no zbid open nothing.
        if (MapUtils.isEmpty(item)) {
            return;
        }
        String zbId = MapUtils.getString(item, "zbid");
        if (TextUtils.isEmpty(zbId)) {
            return;
        }
        startActivity(SanBanLiveDetailActivity.class, BundleUtils.forPair("zbid", zbId));
    }
}

/*
 * Shows the full list for one group of technical selections, named by the bangdan and type strings
 * that openClass puts in the bundle. The same request is built from those two strings for the
 * first load and for onRefresh, and bangdan also picks the title. Rows are maps that are handed
 * straight to XGDetailActivity when tapped.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.JSXGAdapter;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.request.JSXGListRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JSXGListActivity extends GXBaseListActivity {
    private View footView;
    private JSXGAdapter jsxgAdapter;
    public static final String KEY_TECH = "tech";
    public static final String KEY_KLINE = "kline";

    /**
     * bangdan and type are the bundle keys that initRequest, onRefresh and titleResId read back.
     */
    public static void openClass(GXBaseActivity act, String bangDan, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("bangdan", bangDan);
        bundle.putString("type", type);
        act.startActivity(JSXGListActivity.class, bundle);
    }


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        View tmp = View.inflate(this, R.layout.base_loading_more_layout, null);

        footView = tmp.findViewById(R.id.loading_more_container);
        // Pull-to-refresh is disabled, so a pull gesture does not start a reload.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.getRefreshableView().addFooterView(tmp);

        jsxgAdapter = new JSXGAdapter(this);
        setListAdapter(jsxgAdapter);
    }


    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        Map<String, String> item = jsxgAdapter.getItem(position);
        // Passes the same eight fields, followed by an empty string and true, that the home screen
        // passes for its rows.
        XGDetailActivity.openClass(this, item.get("free_status"),
                item.get("kind_name"),
                item.get("kind"),
                item.get("type"),
                item.get("bangdan"),
                item.get("update_point"),
                item.get("tradedate"),
                item.get("counts"),
                "", true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendRequest(JSXGListRequest.getJSXGListRequest(mBundle.getString("bangdan"),
                mBundle.getString("type"), true));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(JSXGListRequest.getJSXGListRequest(mBundle.getString("bangdan"),
                mBundle.getString("type"), true));
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_jsxg_list;
    }

    @Override
    public int titleResId() {
        // The title follows bangdan, not type: tech and kline map to their own strings, and any
        // other value uses the base title.
        if (mBundle != null) {
            String type = mBundle.getString("bangdan");
            switch (type) {
                case KEY_TECH:
                    return R.string.jhxg_zszb;
                case KEY_KLINE:
                    return R.string.jhxg_kxxt;

            }
        }
        return super.titleResId();
    }


    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.XG_JSXG_LIST: {
                CommonListResult result = (CommonListResult) response.getData();
                if (result != null) {
                    // errno and errstr go to showRequestSuccessTips for every reply that parsed;
                    // the rows are replaced only when the reply reports success.
                    showRequestSuccessTips(result.getErrno(), result.getErrstr(), false);
                    if (result.isSuccess()) {
                        jsxgAdapter.addAll(result.getResult(), true);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);

    }
}

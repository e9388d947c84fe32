/*
 * Shows the broker list and opens the trading page of the broker tapped. The single request from
 * initRequest fills mAdapter in onRequestSuccess. Either handler hides the loading view when the
 * reply carries RequestID.KH_QSLB. A row tap reads that row's map from the adapter, copies seven
 * of its fields into a Bundle and starts QuanShangJiaoyiActivity with it.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.KHQuanShangAdapter;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.request.KHQuanShangListRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.QS_JYAndKHUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 选择交易券商：the broker list. Tapping a broker opens its trading page (QuanShangJiaoyiActivity)
 * with that broker's values.
 */
public class JYQuanShangListActivity extends GXBaseToolbarActivity {

    /**
     * Created in initViewsProperty and filled by onRequestSuccess; the item click listener reads
     * each row's map from it.
     */
    private KHQuanShangAdapter mAdapter;
    private View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.activity_quanshang_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("选择券商");
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Finished together with the other broker pages by QS_JYAndKHUtils.cleanBottomActivity.
        QS_JYAndKHUtils.addQsActivity(this);
        // Stays visible until the broker list request succeeds or fails.
        mLoadingView = $(R.id.loading_container);

        ListView listView = $(R.id.listView);
        // Mode 0 here, while KHQuanShangListActivity passes 1 for the same layout and request.
        mAdapter = new KHQuanShangAdapter(this, 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A key missing from the row's map gives null, and that null is stored in the
                // Bundle as is.
                Map<String, String> item = mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_ID, item.get("broker_id"));
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_NAME, item.get("broker_name"));
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_ICON, item.get("icon_big"));
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_OPEN_TYPE, item.get("open_type"));
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_LINK, item.get("open_addr"));
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_SCHEME, item.get("scheme_url"));
                bundle.putString(QuanShangJiaoyiActivity.KEY_QS_DESCRIPTION, item.get("description"));
                startActivity(QuanShangJiaoyiActivity.class, bundle);
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        // Only one request is made; the handlers below react only to its id, RequestID.KH_QSLB.
        return Arrays.asList(KHQuanShangListRequest.getKHQuanShangList());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.KH_QSLB) {
            mLoadingView.setVisibility(View.GONE);
            CommonListResult result = (CommonListResult) response.getData();
            // A null, failed or empty result leaves the list as it was, which is empty at first,
            // and shows no message; the loading view is still hidden.
            if (result != null && result.isSuccess() && !result.isEmpty()) {
                mAdapter.addAll(result.getResult(), true);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        if (requestID == RequestID.KH_QSLB) {
            mLoadingView.setVisibility(View.GONE);
            // Nothing is retried here, so after a failure the page keeps an empty list.
            ToastUtils.show("网络连接失败");
        }
    }
}

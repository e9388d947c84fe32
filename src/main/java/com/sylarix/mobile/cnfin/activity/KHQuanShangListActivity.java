/*
 * Shows the broker list with an open-account action on each row. The page loads the same single
 * request as JYQuanShangListActivity and fills the list through the same success and failure
 * handling. It passes adapter mode 1 and sets no row click listener, so row actions come only from
 * the adapter.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;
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

/**
 * 开户福利：the broker list with an open-account button on each row. The button opens the
 * broker's account page and saves it as my broker (KHQuanShangAdapter, QS_JYAndKHUtils.openQS_KH).
 */
public class KHQuanShangListActivity extends GXBaseToolbarActivity {

    private KHQuanShangAdapter mAdapter;
    private View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.activity_quanshang_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("开户福利");
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Finished together with the other broker pages by QS_JYAndKHUtils.cleanBottomActivity.
        QS_JYAndKHUtils.addQsActivity(this);
        mLoadingView = $(R.id.loading_container);

        ListView listView = $(R.id.listView);
        // Mode 1, where JYQuanShangListActivity passes 0; this page sets no OnItemClickListener.
        mAdapter = new KHQuanShangAdapter(this, 1);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(KHQuanShangListRequest.getKHQuanShangList());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.KH_QSLB) {
            mLoadingView.setVisibility(View.GONE);
            CommonListResult result = (CommonListResult) response.getData();
            // A null, failed or empty reply leaves the list empty and shows no message.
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
            // A failure leaves the list empty, with no retry.
            ToastUtils.show("网络连接失败");
        }
    }
}

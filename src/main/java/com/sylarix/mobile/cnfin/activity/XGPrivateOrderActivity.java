/*
 * Lists the user's saved private-order entries in a swipe list with pull-to-refresh turned off.
 * Startup requests depend on whether entries are stored locally, on the static flag
 * XGUtil.isRequestXGData, and on login. Success handling chains requests by request ID: a
 * successful XG_SAVE_ZHIBIAO response fetches the server list. A successful XG_PRIVATE_ORDER
 * response caches that list in the database, reloads the in-memory XGUtil list and fetches
 * details, and detail responses fill the adapter. Deleting an entry marks it invalid on the
 * server, removes it locally and fetches details again for what remains.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;

import com.daimajia.swipe.util.Attributes;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.PrivateOrderAdapter;
import com.sylarix.mobile.cnfin.db.DBMyXGDao;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.XGPrivateOrderRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.XGUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class XGPrivateOrderActivity extends GXBaseListActivity {

    /**
     * Holds the displayed detail rows; delPrivateOrder and toXGList read rows from it by list
     * position.
     */
    private PrivateOrderAdapter jsxgAdapter;

    /**
     * True only until the first onResume ends, so the first resume skips the reload that
     * initRequest already covers; later resumes, such as a return from XGAddActivity, fetch
     * details for the current XGUtil list.
     */
    private boolean isInit = true;

    @Override
    public int layoutResID() {
        return R.layout.activity_private_order;
    }

    @Override
    public int titleResId() {
        return R.string.srdz_title;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        jsxgAdapter = new PrivateOrderAdapter(this);
        // Single mode lets only one row's swipe layout be open at a time.
        jsxgAdapter.setMode(Attributes.Mode.Single);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setAdapter(jsxgAdapter);

        $(R.id.addZhiBiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(XGAddActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            sendRequest(XGPrivateOrderRequest.getMyOrderDetailListRequest(XGUtil.getMyXGList(), true));
        }
        isInit = false;
    }

    @Override
    protected List<Request> initRequest() {
        // Entries stored on this device, if any, decide which startup request is made.
        List<Map<String, String>> data = new DBMyXGDao(this).getSimpleMyXGList();
        if (data != null && !data.isEmpty()) {
            // The list is reversed before XGUtil.addList, so the in-memory list and the request
            // both use the reversed order.
            Collections.reverse(data);//倒序
            XGUtil.addList(data, true);
            // Once the server list has been cached in this process, only details are fetched; a
            // logged-in user who has not synced uploads the local entries first, and a guest just
            // fetches details for them.
            if (XGUtil.isRequestXGData) {
                return Arrays.asList(XGPrivateOrderRequest.getMyOrderDetailListRequest(data, true));
            } else if (UserAuthUtils.isUserLogin(this)) {
                return Arrays.asList(XGPrivateOrderRequest.saveZhiBiaoRequest(data));
            } else {
                return Arrays.asList(XGPrivateOrderRequest.getMyOrderDetailListRequest(data, true));
            }
        } else {
            // With nothing stored, a logged-in user gets the server list, while a guest gets no
            // request: the loading view is hidden and null is returned.
            if (UserAuthUtils.isUserLogin(this)) {
                return Arrays.asList(XGPrivateOrderRequest.getMyOrderRequest());
            } else {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        }

        return null;
    }

    @Override
    public void onRequestSuccess(final int requestID, final Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            // Server entries are written to the database and then read back, so XGUtil reflects
            // what was stored; any exception, including one from sendRequest, clears the flag and
            // the next start takes the sync path again.
            case RequestID.XG_PRIVATE_ORDER:
                CommonListResult receipt = (CommonListResult) response.getData();
                if (receipt != null && receipt.isSuccess() && !receipt.isEmpty()) {
                    //将指标内容缓存到数据库中
                    DBMyXGDao xgDao = new DBMyXGDao(this);
                    try {
                        xgDao.saveXGList(receipt.getResult());
                        XGUtil.addList(xgDao.getSimpleMyXGList(), true);
                        XGUtil.isRequestXGData = true;
                        sendRequest(XGPrivateOrderRequest.getMyOrderDetailListRequest(receipt.getResult(), true));
                    } catch (Exception e) {
                        XGUtil.isRequestXGData = false;
                    }
                }
                break;
            case RequestID.XG_MY_PRIVATE_ORDER_DETAIL:
                CommonListResult result = (CommonListResult) response.getData();
                // A failed or empty detail response leaves the rows already shown unchanged.
                if (result != null && result.isSuccess() && !result.isEmpty()) {
                    jsxgAdapter.addAll(result.getResult(), true);
                }
                break;
            case RequestID.XG_SAVE_ZHIBIAO:
                // A successful save, from startup sync or from delPrivateOrder, refetches the full
                // server list, which goes through the XG_PRIVATE_ORDER branch above.
                CommonResult result2 = (CommonResult) response.getData();
                if (result2 != null && result2.isSuccess()) {
                    sendRequest(XGPrivateOrderRequest.getMyOrderRequest());
                }
                break;
        }
    }

    /**
     * Sends a one-entry save with is_valid "0" for the row's bangdan, kind and type. Local removal
     * happens straight away, without waiting for the server. The position must be valid for the
     * adapter.
     */
    public void delPrivateOrder(int position) {
        Map<String, String> map = jsxgAdapter.getItem(position);
        Map<String, String> xgparams = new HashMap<>();
        xgparams.put("bangdan", map.get("bangdan"));
        xgparams.put("kind", map.get("kind"));
        xgparams.put("type", map.get("type"));
        xgparams.put("is_valid", "0");
        List<Map<String, String>> list = new ArrayList<>();
        list.add(xgparams);
        sendRequest(XGPrivateOrderRequest.saveZhiBiaoRequest(list));


        //清空选中综合指标/删除本地数据库
        XGUtil.delXGData(map.get("kind"));
        new DBMyXGDao(this).delXGData(map.get("kind"));
        // Removing the row first keeps the list in step before the refreshed details arrive.
        jsxgAdapter.remove(position);

        /*** 切换自选对界面进行请求 ***/
        sendRequest(XGPrivateOrderRequest.getMyOrderDetailListRequest(XGUtil.getMyXGList(), true));
        ToastUtils.show(getString(R.string.del_srdz));
    }

    /**
     * Passes the row's fields to XGDetailActivity; a key missing from the row map is passed as
     * null.
     */
    public void toXGList(int position) {
        Map<String, String> data = jsxgAdapter.getItem(position);
        XGDetailActivity.openClass(this, data.get("free_status"), data.get("kind_name"), data.get("kind"), data.get("type"), data.get("bangdan"), data.get("update_point"), data.get("tradedate"), data.get("counts"), "", true);
    }
}

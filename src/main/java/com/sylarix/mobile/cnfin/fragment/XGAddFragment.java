/*
 * Lists the indicators that can be added, loading them with one request built from the "bangdan"
 * and "type" values in the fragment's bundle. A successful load shows the server's tip and, when
 * the result reports success, fills the adapter. saveZhiBiao records one adapter row as chosen: it
 * sends the row to the server for a logged-in user, shows the added message, stores the row
 * through XGUtil and the local database, and redraws the list.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.XGAddAdapter;
import com.sylarix.mobile.cnfin.db.DBMyXGDao;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.XGPrivateOrderRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.XGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加指标页面
 */
public class XGAddFragment extends GXBaseRequestFragment {
    private XGAddAdapter jsxgAdapter;
    private ListView zhiBiaoLV;
    @Override
    public int layoutResID() {
        return R.layout.fragment_xg_add;
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(new Request[]{XGPrivateOrderRequest.getAllZhiBiaoRequest(mBundle.getString("bangdan"),
                mBundle.getString("type"))});
    }

    @Override
    public void initViewsProperty() {
        jsxgAdapter = new XGAddAdapter(getActivity(), this);

        zhiBiaoLV = (ListView) $(R.id.zhiBiaoLV);
        zhiBiaoLV.setAdapter(jsxgAdapter);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID){
            case RequestID.XG_ALL_ZHIBIAO:
                // The cast expects this request's data to be a CommonListResult; a null result
                // leaves the list empty and shows no tip.
                CommonListResult listResult = (CommonListResult) response.getData();
                if (listResult != null) {
                    showRequestSuccessTips(listResult.getErrno(), listResult.getErrstr(), false);
                    if (listResult.isSuccess()){
                        jsxgAdapter.addAll(listResult.getResult(),true);
                    }
                }
                break;
            case RequestID.XG_SAVE_ZHIBIAO:
                CommonResult commonResult = (CommonResult) response.getData();
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    public void saveZhiBiao(String is_valid,int position){
        // Does nothing when the adapter is not yet built or is empty; position must be a valid row
        // index of the adapter.
        if (jsxgAdapter != null && !jsxgAdapter.isEmpty()){
            Map<String,String> zhiBiaoMap = new HashMap<>();
            zhiBiaoMap.put("bangdan", jsxgAdapter.getItem(position).get("bangdan"));
            zhiBiaoMap.put("kind", jsxgAdapter.getItem(position).get("kind"));
            zhiBiaoMap.put("type", jsxgAdapter.getItem(position).get("type"));
            zhiBiaoMap.put("is_valid", is_valid);
            List<Map<String ,String>> resultMap = new ArrayList<>();
            resultMap.add(zhiBiaoMap);

            // Only the server save needs a login; the local copies below are written either way,
            // so a logged-out user still sees the indicator as added.
            if (UserAuthUtils.isUserLogin(getActivity())){
                sendRequest(XGPrivateOrderRequest.saveZhiBiaoRequest(resultMap));
            }
            ToastUtils.show(getString(R.string.add_srdz));

            // XGUtil receives the map while it holds the four keys bangdan, kind, type and
            // is_valid; the same map object then gains kind_name and update_at, so the database
            // row gets all six fields.
            XGUtil.addXGData(zhiBiaoMap, true);
            zhiBiaoMap.put("kind_name", jsxgAdapter.getItem(position).get("kind_name"));
            zhiBiaoMap.put("update_at", jsxgAdapter.getItem(position).get("update_at"));
            DBMyXGDao dao = new DBMyXGDao(getActivity());
            dao.saveXGData(zhiBiaoMap);

            // 刷新列表
            jsxgAdapter.notifyDataSetChanged();
        }
    }
}

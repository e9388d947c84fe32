/*
 * An F10 page that loads a relation list alongside the main F10 data and splices the relation rows
 * into one group of the F10 adapter. The two requests can finish in either order. Relation data
 * that arrives before the adapter has content is kept in mBlockRelationList and applied when
 * preprocessAdapter runs.
 */
package com.sylarix.mobile.cnfin.fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.F10Adapter;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.F10List;
import com.sylarix.mobile.cnfin.request.F10Request;
import com.sylarix.mobile.cnfin.request.RequestID;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GeGuJianKuangFragment extends F10Fragment {

    private List<Map<String, String>> mBlockRelationList;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_jiankuang;
    }

    @Override
    protected List<Request> initRequest() {
        String code = mBundle.getString("code");
        return Arrays.asList(
                F10Request.getRelation(code, true),
                F10Request.getJianKuang(code)
        );
    }

    @Override
    protected void preprocessAdapter(F10Adapter adapter) {
        super.preprocessAdapter(adapter);
        if (mBlockRelationList != null) {
            setBlockRelation(mBlockRelationList);
        }
    }

    public void setBlockRelation(List<Map<String, String>> data) {
        if (mAdapter == null || mAdapter.isEmpty()) {
            mBlockRelationList = data;
            return;
        }
        // Only a group found after the first position is replaced, so a result of 0 or less leaves
        // the adapter unchanged. The replacement keeps the same label and uses template 7 with the
        // relation rows.
        int groupPosition = mAdapter.getGroupPosition("所属板块");
        if (groupPosition > 0) {
            F10List.F10 f10 = new F10List.F10();
            f10.setDesc("所属板块");
            f10.setTemplate("7");
            f10.setData(data);
            mAdapter.replace(groupPosition, f10);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.CHARTS_RELATION) {
            CommonListResult res = (CommonListResult) response.getData();
            // A null or empty relation result is dropped.
            if (res != null && !res.isEmpty()) {
                setBlockRelation(res.getResult());
            }
        }
    }
}

/*
 * Shows one list that cannot be refreshed, filled by a single request made at start. Each row is a
 * string map whose "title", "subtitle" and "content" values fill three text views; a missing key
 * shows an empty string. A non-empty result is appended to the adapter. An empty result, or a
 * response holding other data, leaves the list unchanged.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.request.XsbFcRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XsbFcbzActivity extends GXBaseListActivity {

    private FcbzAdapter mAdapter;

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        // Pull-to-refresh is off, so the list is loaded only once for each screen instance.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // mAdapter is assigned here and then filled by onRequestSuccess.
        setListAdapter(mAdapter = new FcbzAdapter(this));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(XsbFcRequest.getFCBZ());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object data = response.getData();
        // The request id is not checked; any response of this data type is appended.
        if (data != null && data instanceof CommonListResult) {
            CommonListResult result = (CommonListResult) data;
            if (!result.isEmpty()) {
                mAdapter.addAll(result.getResult());
            }
        }
    }

    private static class FcbzAdapter extends GXSimpleAdapter<Map<String, String>> {

        public FcbzAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
            ((TextView) holder.findById(R.id.fcbz_title)).setText(MapUtils.getString(item, "title", ""));
            ((TextView) holder.findById(R.id.fcbz_subtitle)).setText(MapUtils.getString(item, "subtitle", ""));
            ((TextView) holder.findById(R.id.fcbz_content)).setText(MapUtils.getString(item, "content", ""));
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.xsb_fcbz_list_item;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_xsb_fcbz;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_xsb_fcbz;
    }
}

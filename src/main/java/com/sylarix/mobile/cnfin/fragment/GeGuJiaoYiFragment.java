/*
 * Loads page 1 of the XinPiJiaoYiGongKai data for the bundle's code and shows it in an
 * ExpandableListView. All groups are expanded, and none can be collapsed. Each successful load
 * builds a new adapter instead of updating the old one. When the fragment becomes visible again
 * with no data, it refetches.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.GeGuJiaoYiAdapter;
import com.sylarix.mobile.cnfin.model.JiaoYiGongKaiResult;
import com.sylarix.mobile.cnfin.request.XinPiJiaoYiGongKaiRequest;

import java.util.Arrays;
import java.util.List;

public class GeGuJiaoYiFragment extends GXBaseRequestFragment implements RefreshInterface {

    private View mLoadingView;
    private ExpandableListView mExpandableListView;
    private GeGuJiaoYiAdapter mAdapter;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_jiaoyi;
    }

    @Override
    public void initViewsProperty() {
        mExpandableListView = (ExpandableListView) $(android.R.id.list);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consume group clicks so groups cannot be collapsed
                return true;
            }
        });
        mLoadingView = $(R.id.loading_container);
        // This class only ever hides the loading container: here at setup and again after each
        // response.
        mLoadingView.setVisibility(View.GONE);
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        sendRequest(initRequest());
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                XinPiJiaoYiGongKaiRequest.getGeGuJiaoYiGongKaiRequest(mBundle.getString("code"), 1)
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView();
        Object obj = response.getData();
        if (obj != null) {
            if (obj instanceof JiaoYiGongKaiResult) {
                JiaoYiGongKaiResult res = (JiaoYiGongKaiResult) obj;
                // An empty result switches to the empty view and returns early, which leaves any
                // adapter from an earlier load in place.
                if (res.isEmpty()) {
                    mExpandableListView.setEmptyView($(android.R.id.empty));
                    return;
                }
                mAdapter = GeGuJiaoYiAdapter.buildAdapter(getActivity(), res.getData());
                mExpandableListView.setAdapter(mAdapter);
                // Groups are expanded one by one after setAdapter, because the group-click
                // listener stops the user from doing it. With 3 groups, indices 0, 1 and 2 are
                // expanded.
                int groupCount = mAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    mExpandableListView.expandGroup(i);
                }
            }
        } else {
            // A null payload also shows the empty view. A non-null payload of another type is
            // ignored.
            mExpandableListView.setEmptyView($(android.R.id.empty));
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Failure only hides the loading container and does not set the empty view.
        hideLoadingView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches on becoming visible when no adapter exists yet or when it holds no data.
        if (!hidden && (mAdapter == null || mAdapter.isEmpty())) {
            sendRequest(initRequest());
        }
    }
}

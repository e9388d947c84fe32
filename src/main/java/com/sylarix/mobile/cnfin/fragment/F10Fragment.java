/*
 * Abstract base for stock profile screens that show grouped data in an expandable list which is
 * always expanded. Subclasses supply the layout and initRequest(), and those requests are sent on
 * refresh and whenever the fragment becomes visible without data. A successful F10List result
 * replaces the adapter, passes it to preprocessAdapter, and expands every group. An empty result
 * shows the empty view instead.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.F10Adapter;
import com.sylarix.mobile.cnfin.model.F10List;

import java.util.List;

public abstract class F10Fragment extends GXBaseRequestFragment implements RefreshInterface {

    protected F10Adapter mAdapter;
    protected ExpandableListView mExpandableListView;
    protected View mLoadingView;


    @Override
    public void initViewsProperty() {
        mExpandableListView = (ExpandableListView) $(android.R.id.list);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups can never be collapsed after
                // being expanded.
                return true;
            }
        });

        mLoadingView = $(R.id.loading_container);
        mLoadingView.setVisibility(View.GONE);
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        sendRequest(initRequest());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        hideLoadingView();

        Object data = response.getData();
        if (data == null)
            return;

        if (data instanceof F10List) {
            F10List f10List = (F10List) data;

            List<F10List.F10> result = f10List.getResult();
            if (result != null && !result.isEmpty()) {
                // Each successful result builds a fresh adapter that replaces the old one instead
                // of adding to it.
                mAdapter = F10Adapter.newInstance(getActivity(), result);
                preprocessAdapter(mAdapter);
                mExpandableListView.setAdapter(mAdapter);

                //展开所有group
                int groupCount = mAdapter.getGroupCount();
                // Groups are expanded after setAdapter, because expanding needs the adapter's
                // groups to exist.
                for (int i = 0; i < groupCount; i++) {
                    mExpandableListView.expandGroup(i);
                }
            } else {
                //没有数据
                mExpandableListView.setEmptyView($(android.R.id.empty));
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only re-requests when nothing has loaded or the adapter is empty, so switching back
            // to a loaded tab does not fetch again.
            if (mAdapter == null || mAdapter.isEmpty()) {
                sendRequest(initRequest());
            }
        }
    }

    protected void preprocessAdapter(F10Adapter adapter) {
        // Needs a "code" argument in mBundle. Subclasses may override this to configure the
        // adapter further.
        String stockCode = mBundle.getString("code");
        adapter.setCode(stockCode);
    }
}

/*
 * Shows a paged news list for one stock, whose code is read from the fragment bundle under "code".
 * The first page is requested on refresh, and again whenever the fragment is shown while the list
 * is empty. Later pages are requested when the last row becomes visible. The success and failure
 * callbacks both clear the load-more flag and reset the footer spinner, so this path sends a new
 * page request only after the previous one has answered. The adapter holds the current page and
 * page count that decide whether more pages remain.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.GeGuXinWenAdapter;
import com.sylarix.mobile.cnfin.model.GeGuGongGao;
import com.sylarix.mobile.cnfin.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 个股新闻界面
 **/
public class GeGuXinWenFragment extends GXBaseRequestFragment implements RefreshInterface,
        PullToRefreshStickyScrollView.OnLastItemVisibleListener {
    private GeGuXinWenAdapter mAdapter;
    private View mFooterView;
    /**
     * Set while a next-page request is pending and cleared in both request callbacks.
     */
    private boolean isLoadingMore = false;
    private ListView mListView;
    private View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_xinwen;
    }

    @Override
    public void initViewsProperty() {
        initListViewProperty();
        mLoadingView = $(R.id.loading_container);
        mLoadingView.setVisibility(View.GONE);
    }

    private void initListViewProperty() {
        mListView = (ListView) $(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = mAdapter.getItem(position);
                // Each row is a map of strings, and the listed keys are read from it and passed to
                // the news screen opener.
                NewsUtil.MoveToTargetNewsActivity(MapUtils.getString(map, "TYPE"), MapUtils.getString(map, "FILELINK"), MapUtils.getString(map, "ID"), MapUtils.getString(map, "ZB_ID"), MapUtils.getString(map, "ANNTITLE"), MapUtils.getString(map, "SYMBOL"), MapUtils.getString(map, "SESNAME"), "", (GXBaseActivity) getActivity(), null);
            }
        });

        View view = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        // Passing false makes the footer unselectable. It is added before setAdapter, which older
        // ListView versions require.
        mListView.addFooterView(view, null, false);
        mFooterView = view.findViewById(R.id.loading_more_container);

        mAdapter = new GeGuXinWenAdapter(getActivity());
        // Seeds the adapter as page 1 of 1 before any response arrives.
        mAdapter.setCurPage(1);
        mAdapter.setPageCount(1);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView($(android.R.id.empty));
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showFooter(boolean isShow) {
        mFooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        sendRequest(initRequest());
    }

    @Override
    public void onLastItemVisible() {
        // Repeated last-item events during a pending load are dropped, so the same page is not
        // requested twice.
        if (isLoadingMore) {
            return;
        }

        if (!mAdapter.hasMorePage()) {
            return;
        }

        isLoadingMore = true;
        int curPage = mAdapter.getCurPage();
        // For example, with page 2 loaded the request asks for page 3.
        curPage += 1;
        sendRequest(XinPiGongGaoListRequest.getGeGuXinWen(mBundle.getString("code"), curPage));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(XinPiGongGaoListRequest.getGeGuXinWen(mBundle.getString("code"), 1));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        hideLoadingView();
        isLoadingMore = false;
        // The footer is first set from the adapter's existing state, so a null, wrong-typed or
        // empty response still leaves it consistent.
        showFooter(mAdapter.hasMorePage());
        Object obj = response.getData();
        if (obj == null || !(obj instanceof GeGuGongGao)) {
            return;
        }
        GeGuGongGao data = (GeGuGongGao) obj;
        if (data.isEmpty()) {
            return;
        }
        // Page fields are stored before the rows are added, so the adapter's paging state matches
        // this response.
        mAdapter.setCurPage(data.getPage());
        mAdapter.setPageCount(data.getPageCount());
        mAdapter.addAll(data.getData(), data.isFirstPage());
        showFooter(data.hasMorePage());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
        isLoadingMore = false;
        showFooter(mAdapter.hasMorePage());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Page 1 is reloaded when the fragment is shown again with nothing loaded, for example
        // after an earlier failure.
        if (!hidden && mAdapter.isEmpty()) {
            sendRequest(initRequest());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows that are already loaded when returning to a visible fragment.
        if(isVisible() && !mAdapter.isEmpty()){
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Lists announcements for the stock code in the bundle in a paged ListView. It loads page 1 first,
 * then the next page whenever the last item becomes visible. The adapter holds both the rows and
 * the paging state (current page and page count), and each non-empty response overwrites that
 * state. isLoadingMore keeps load-more requests from overlapping. Tapping a row opens the detail
 * screen with that row's map turned into a bundle.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuGongGaoDetailActivity;
import com.sylarix.mobile.cnfin.adapter.GeGuGongGaoAdapter;
import com.sylarix.mobile.cnfin.model.GeGuGongGao;
import com.sylarix.mobile.cnfin.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GeGuGongGaoFragment extends GXBaseRequestFragment implements RefreshInterface,
        PullToRefreshStickyScrollView.OnLastItemVisibleListener {

    private View mLoadingView;
    private View mFooterView;
    private ListView mListView;
    private GeGuGongGaoAdapter mAdapter;
    private boolean isLoadingMore = false;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_gonggao;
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
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose map is empty are not opened.
                Map<String, String> data = mAdapter.getItem(position);
                if (!MapUtils.isEmpty(data)) {
                    startActivity(GeGuGongGaoDetailActivity.class, MapUtils.buildBundle(data));
                }
            }
        });

        View parentView = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        // The footer is added as not selectable. mFooterView is the inner container that
        // showFooter toggles, not the inflated root.
        mListView.addFooterView(parentView, null, false);
        mFooterView = parentView.findViewById(R.id.loading_more_container);
        mAdapter = new GeGuGongGaoAdapter(getActivity());
        // The adapter starts at page 1 of 1 until the first non-empty response sets the real
        // values.
        mAdapter.setCurPage(1);
        mAdapter.setPageCount(1);
        mListView.setAdapter(mAdapter);
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showFooter(boolean hasMore) {
        mFooterView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        sendRequest(initRequest());
    }

    @Override
    public void onLastItemVisible() {
        // Nothing is sent while a next-page request is pending or when the adapter reports no more
        // pages. Otherwise it asks for the current page plus one: with current page 3, it requests
        // page 4.
        if (isLoadingMore) {
            return;
        }
        if (!mAdapter.hasMorePage()) {
            return;
        }
        isLoadingMore = true;
        int page = mAdapter.getCurPage() + 1;
        sendRequest(XinPiGongGaoListRequest.getGeGuGongGao(mBundle.getString("code"), page));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                XinPiGongGaoListRequest.getGeGuGongGao(mBundle.getString("code"), 1)
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView();
        // The flag is cleared on both success and failure, so a failed load does not block later
        // ones.
        isLoadingMore = false;
        Object obj = response.getData();
        if (obj != null && obj instanceof GeGuGongGao) {
            GeGuGongGao res = (GeGuGongGao) obj;
            // An empty result leaves the rows, the paging state and the footer unchanged.
            if (!res.isEmpty()) {
                mAdapter.setCurPage(res.getPage());
                mAdapter.setPageCount(res.getPageCount());
                mAdapter.addAll(res.getData(), res.isFirstPage());
                showFooter(res.hasMorePage());
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
        isLoadingMore = false;
        // On failure the footer follows the paging state left by the last non-empty response.
        showFooter(mAdapter.hasMorePage());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible with no rows refetches page 1.
        if (!hidden && mAdapter.isEmpty()) {
            sendRequest(initRequest());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume it only redraws the existing rows, and only while the fragment is visible. It
        // does not fetch.
        if (isVisible() && !mAdapter.isEmpty()) {
            mAdapter.notifyDataSetChanged();
        }
    }

}

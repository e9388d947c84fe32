/*
 * Shows a paged stock list from IpoRequest.getShangshiList inside the base class's pull-to-refresh
 * list. Refresh and the first load ask for page 1. Scrolling to the last row asks for the
 * adapter's current page plus one, guarded by a loading flag that both callbacks clear. Each
 * response either replaces the rows of a page the adapter already holds or becomes the new current
 * page. The footer spinner shows only while the adapter is not on its last page.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.adapter.IpoAfterAdapter;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.request.IpoRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IpoAfterFragment extends GXBaseListFragment {
    private IpoAfterAdapter mAdapter;
    private boolean mIsLoadingMore;
    private View mFooterView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_ipo_after;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A request is sent only when there is an adapter, a remaining page and no request
                // in flight; otherwise the scroll event is dropped.
                if (mAdapter != null && !mAdapter.isLastPage() && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    sendRequest(IpoRequest.getShangshiList(mAdapter.getCurPage() + 1)); // 加载下一页
                }
            }
        });

        View footerView = View.inflate(getContext(), R.layout.base_loading_more_layout, null);
        mFooterView = footerView.findViewById(R.id.loading_more_container);
        // The footer is added before the adapter is set and cannot be selected.
        mListView.addFooterView(footerView, null, false);
        mListView.setAdapter(mAdapter = new IpoAfterAdapter(getContext()));
    }

    private void showFooter(boolean isShow) {
        mFooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClick(int position) {
        Map<String, String> data = mAdapter.getItem(position);
        // Opens the detail screen with the row's "name" and "stockcode" values.
        GeGuXiangQingActivity.open(getContext(), MapUtils.getString(data, "name"), MapUtils.getString(data, "stockcode"));
    }

    @Override
    public void onRefresh() {
        sendRequest(initRequest());
    }

    @Override
    protected List<Request> initRequest() {
        return Collections.singletonList(IpoRequest.getShangshiList(1));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        mIsLoadingMore = false;
        CommonPageMapResult data = (CommonPageMapResult) response.getData();

        if (data != null && !data.isResultEmpty()) {
            int pageSize = data.getResult().getLimit();
            int curPageNo = data.getResult().getPage();
            int totalPage = data.getResult().getPageCount();
            // A repeat of the current page beyond page 1 overwrites that page's rows in place
            // instead of appending them again.
            if (curPageNo == mAdapter.getCurPage() && curPageNo > 1) { // 当前页已加载，替换该页数据
                // For example, page 3 with a limit of 20 starts at row 40.
                int start = (curPageNo - 1) * pageSize; // 列表开始位置
                mAdapter.replaceAll(start, data.getResult().getData());
            } else {
                mAdapter.setCurPage(curPageNo);
                // For example, page 4 of 4 marks the last page, which hides the footer below.
                mAdapter.setLastPage(curPageNo >= totalPage);
                // Page 1 always takes this branch, so a refresh arrives here with true passed as
                // the first-page flag.
                mAdapter.addAll(data.getResult().getData(), curPageNo == 1);
            }
        }

        showFooter(!mAdapter.isLastPage());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        mIsLoadingMore = false;
        // A failure hides the footer regardless of how many pages remain.
        showFooter(false);
    }
}

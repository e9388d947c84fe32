/*
 * Shows one live-stream type as a two-column grid that pages on scroll and refreshes on pull,
 * taking its type from the "zbtype" argument. It has no segment header, and it implements
 * RefreshInterface so that a container such as SegmentControl can ask it to reload page 1. The
 * page counter mCurPage is shared by initRequest, refresh and load-more, and the failure callback
 * rolls it back. Both response callbacks hide the loading cover and end the pull-to-refresh
 * animation before handling the result.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.adapter.LiveListAdapter;
import com.sylarix.mobile.cnfin.model.LiveListResult;
import com.sylarix.mobile.cnfin.request.LiveListRequest;
import com.sylarix.mobile.cnfin.widget.GridSpanItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collections;
import java.util.List;

public class SanBanLiveSubFragment extends GXBaseRequestFragment implements RefreshInterface {

    private RecyclerView mRecyclerView;
    private LiveListAdapter mAdapter;
    private String mType = "";
    private int mCurPage = 1;
    private View mLoadingView;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public void initViewsProperty() {
        // The type comes from the fragment's arguments; a missing "zbtype" key falls back to the
        // empty type.
        mType = mBundle.getString("zbtype", "");
        mCurPage = 1;
        initLoadingView();
        initRecyclerView();
    }

    private void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    private void hideLoadingView() {
        // The loading cover is hidden 400 ms after a response rather than at once, and this
        // happens the same way after success or failure.
        mLoadingView.postDelayed(new Runnable() {
            @Override
            public void run () {
                mLoadingView.setVisibility(View.GONE);
            }
        }, 400);
    }

    private void initRecyclerView() {
        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The decoration uses a 16 dp gap and there is no header, so no position needs its offsets
        // changed.
        mRecyclerView.addItemDecoration(new GridSpanItemDecoration((int) UIUtils.dp2px(16)));

        mAdapter = new LiveListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveListResult.LiveItem item = mAdapter.getItem(position);
                if (item != null) {
                    SanBanLiveDetailActivity.open(getActivity(), item.zbid);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested () {
                // Pre-increments the page, so after page 1 this sends page 2; a failure lowers the
                // counter back.
                sendRequest(LiveListRequest.getLiveListRequest(mType, ++mCurPage));
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // Type 0 rows take one of the two columns, and every other view type takes the
                // full row.
                if (type == 0) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        // 处理下拉刷新
        mPtrFrame = $(R.id.ptr_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh () {
        // onRefresh can arrive through RefreshInterface before initViewsProperty has run; with no
        // RecyclerView there is nothing to scroll or page yet, so the call is ignored.
        if (mRecyclerView == null) {
            return;
        }
        mCurPage = 1;
        // Scrolls back to the top while page 1 is fetched.
        mRecyclerView.smoothScrollToPosition(0);
        sendRequest(LiveListRequest.getLiveListRequest(mType, mCurPage));
    }

    @Override
    protected List<Request> initRequest() {
        // The counter is reset together with the request, so a later load-more continues from page
        // 2.
        mCurPage = 1;
        return Collections.<Request>singletonList(LiveListRequest.getLiveListRequest(mType, 1));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
        mPtrFrame.refreshComplete();
        // A failed load-more gives its page back: if page 3 fails, mCurPage returns to 2 and the
        // next scroll retries page 3. Page 1 is never lowered.
        if (mCurPage > 1) {
            mCurPage--;
        }
        mAdapter.loadMoreFail();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView();
        mPtrFrame.refreshComplete();
        LiveListResult result = (LiveListResult) response.getData();
        mAdapter.setLiveList(result);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_sanbanlivesub;
    }
}

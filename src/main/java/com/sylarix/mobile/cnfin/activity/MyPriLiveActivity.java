/*
 * Shows the signed-in user's live list, fetched with their token, in a two-column grid with
 * pull-to-refresh and paged load-more. The base class sends the first page from initRequest. The
 * adapter's load-more listener advances mCurPage and sends the next page. Each success passes the
 * result to the adapter and ends the refresh. Each failure steps the counter back and marks
 * load-more failed. Items of type 0 take one column and all others span both, and the item
 * decoration removes spacing from those full-width rows.
 */
package com.sylarix.mobile.cnfin.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.LiveListAdapter;
import com.sylarix.mobile.cnfin.model.LiveListResult;
import com.sylarix.mobile.cnfin.request.MyLiveRequest;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.widget.GridSpanItemDecoration;

import java.util.Collections;
import java.util.List;

public class MyPriLiveActivity extends GXBasePtrRvActivity<LiveListAdapter> {

    @Override
    public int titleResId() {
        return R.string.myaccount_pri_live;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // The decoration is attached while the layout manager is built. GridSpanItemDecoration
        // applies the 10 dp spacing, converted to pixels, and this override then clears it for
        // rows that fill the grid.
        mRecyclerView.addItemDecoration(new GridSpanItemDecoration((int) UIUtils.dp2px(10.0F)) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // A view that is not bound to an adapter position keeps whatever offsets the
                // parent decoration set.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The cast relies on the grid layout manager returned below, so spanCount here is
                // 2.
                GridLayoutManager layoutMgr = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = layoutMgr.getSpanCount();
                GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutMgr.getSpanSizeLookup();
                int spanSize = spanSizeLookup.getSpanSize(position);
                // Full-width items get no spacing
                if (spanSize == spanCount) {
                    outRect.setEmpty();
                }
            }
        });
        return new GridLayoutManager(mRecyclerView.getContext(), 2);
    }

    @Override
    public LiveListAdapter createAdapter() {
        LiveListAdapter adapter = new LiveListAdapter();
        // Type-0 items span 1 of 2 columns, while null items and any other type span 2. For
        // example, an item of type 1 gets span 2, which equals spanCount, so the decoration above
        // empties its offsets.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            LiveListResult.LiveItem item = mAdapter.getItem(position);
            boolean br = item != null && item.getItemType() == 0;
            return br ? 1 : 2;
        });

        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            LiveListResult.LiveItem item = mAdapter.getItem(position);
            if (item != null) {
                SanBanLiveDetailActivity.open(this, item.zbid);
            }
        });
        // The pre-increment moves the counter before the request goes out, so a failure must step
        // it back.
        adapter.setOnLoadMoreListener(() -> sendRequest(buildRequest(++mCurPage)), mRecyclerView);
        return adapter;
    }

    private int mCurPage;

    private Request buildRequest(int page) {
        return MyLiveRequest.getMyPriLive(UserAuthUtils.getUserToken(this), page);
    }

    @Override
    protected List<Request> initRequest() {
        // Resetting to 1 on refresh makes the next load-more ask for page 2.
        mCurPage = 1;
        return Collections.singletonList(buildRequest(1));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        mPtrFrame.refreshComplete();
        // A failed load-more leaves the page counter where it was, so a retry asks for the same page.
        if (mCurPage > 1) {
            mCurPage--;
        }
        mAdapter.loadMoreFail();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        mPtrFrame.refreshComplete();
        // Every successful response, whether the first page or a later one, goes to setLiveList;
        // the page counter is not consulted here.
        mAdapter.setLiveList((LiveListResult) response.getData());
    }

}

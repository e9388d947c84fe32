/*
 * Paged two-column grid of live items of one type, taken from the "zbtype" argument. initRequest
 * asks for the first page and the adapter's load-more callback asks for each later page. Both
 * result paths end the pull-to-refresh animation, and mCurPage holds the last requested page and
 * is stepped back when a request fails.
 */
package com.sylarix.mobile.cnfin.live.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.adapter.LiveListAdapter;
import com.sylarix.mobile.cnfin.model.LiveListResult;
import com.sylarix.mobile.cnfin.request.LiveListRequest;
import com.sylarix.mobile.cnfin.widget.GridSpanItemDecoration;

import java.util.Collections;
import java.util.List;

public class LiveListFragment extends GXBasePtrRvFragment<LiveListAdapter>
        implements RefreshInterface {

    private String mType;
    /**
     * Page of the latest request: set to 1 by initRequest and raised by one before each load-more
     * request.
     */
    private int mCurPage;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mType = mBundle.getString("zbtype", "");
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        // The base decoration gets a 10dp value; the override below clears the offsets it sets for
        // items that fill a whole row.
        rv.addItemDecoration(new GridSpanItemDecoration((int) UIUtils.dp2px(10)) {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // A view being removed or not yet bound has no adapter position, so it keeps
                // whatever the base class set.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }

                // Items spanning the full row get no spacing
                GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = manager.getSpanCount();
                int spanSize = manager.getSpanSizeLookup().getSpanSize(pos);
                if (spanSize == spanCount) {
                    outRect.setEmpty();
                }
            }
        });
        // Two columns: the span lookup in createAdapter returns 1 or 2 against this count, so the
        // two values must change together.
        return new GridLayoutManager(rv.getContext(), 2);
    }

    @Override
    public LiveListAdapter createAdapter(RecyclerView rv) {
        LiveListAdapter adapter = new LiveListAdapter();
        // Example: two type-0 items in a row sit side by side, while an item of any other type
        // takes a row to itself, which the decoration then leaves without spacing.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            LiveListResult.LiveItem item = mAdapter.getItem(position);
            // Type 0 items take one column, all others the full row
            if (item != null && item.getItemType() == 0) {
                return 1;
            } else {
                return 2;
            }
        });
        adapter.setOnItemClickListener((a, v, position) -> {
            LiveListResult.LiveItem item = mAdapter.getItem(position);
            if (item != null) {
                SanBanLiveDetailActivity.open(getActivity(), item.zbid);
            }
        });
        // Pre-increment: after page 1 the next load-more asks for page 2, and onRequestFailure
        // takes the counter back if that request fails.
        adapter.setOnLoadMoreListener(() -> sendRequest(LiveListRequest.getLiveListRequest(mType, ++mCurPage)), rv);
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Starts the pull-to-refresh header as if the user had pulled it.
        mPtrFrame.autoRefresh();
    }

    @Override
    protected List<Request> initRequest() {
        // Resets paging so that later load-more requests count on from page 1.
        mCurPage = 1;
        return Collections.singletonList(LiveListRequest.getLiveListRequest(mType, 1));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Failed refresh and failed load-more requests both end here, so both indicators are
        // stopped.
        mPtrFrame.refreshComplete();
        mAdapter.loadMoreFail();
        // A failed load-more returns the counter to the last loaded page so a retry asks for
        // the same page again. A refresh always leaves it at 1.
        if (mCurPage > 1) {
            mCurPage--;
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Stops the refresh indicator, then hands the whole result to the adapter.
        mPtrFrame.refreshComplete();

        LiveListResult result = (LiveListResult) response.getData();
        mAdapter.setLiveList(result);
    }
}

/*
 * Shows a two-column grid of live-stream items under a toolbar, with a segment header that picks a
 * stream type, pull-to-refresh and load-more paging. The type in mType and the page in mCurPage
 * are shared by every request path: the first load from initRequest, a segment change, a refresh
 * and a load-more all build a LiveListRequest from them. Both response callbacks end the
 * pull-to-refresh animation. Success hands the result to the adapter, while failure marks
 * load-more failed and rolls the page back. Tapping an item opens its detail screen by its zbid.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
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

public class SanBanLiveFragment extends GXBaseToolbarFragment {

    public static final String COLUMN_NAME = "直播";
    public static final String NEWS_TAG    = "10001007";
    private RecyclerView mRecyclerView;
    private LiveListAdapter mAdapter;
    /**
     * Type sent with each list request; the empty string is what segment 0 and any unmapped index
     * produce.
     */
    private String mType = "";
    /**
     * Page of the last request sent; load-more raises it before sending and a failure lowers it
     * again, so it never drops below 1.
     */
    private int mCurPage = 1;
    private PtrClassicFrameLayout mPtrFrame;


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(COLUMN_NAME);

        View header = View.inflate(getActivity(), R.layout.live_segment_layout, null);
        SegmentLayout segmentLayout = (SegmentLayout) header.findViewById(R.id.live_segment);
        segmentLayout.setCurrentIndex(0);
        segmentLayout.setOnSegmentIndexChangeListener(new SegmentLayout.OnSegmentIndexChangeListener() {
            @Override
            public void onSegmentIndexChange(int segmentIndex) {
                String type;
                // Segment positions do not map to type codes in order: 1 sends "1", 2 sends "3", 3
                // sends "2", and 0 or any other index sends the empty type.
                switch (segmentIndex) {
                    case 1:
                        type = "1";
                        break;
                    case 2:
                        type = "3";
                        break;
                    case 3:
                        type = "2";
                        break;
                    default:
                        type = "";
                        break;
                }
                mType = type;
                // A new type restarts at page 1, and the adapter is cleared first so rows of the
                // old type do not stay on screen while the new list loads.
                mCurPage = 1;
                mAdapter.clear();
                sendRequest(LiveListRequest.getLiveListRequest(mType, mCurPage));
            }
        });

        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridSpanItemDecoration((int) UIUtils.dp2px(8)) {
            @Override
            public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Position 0 is the segment header; its left, top and right gaps from the 8 dp
                // decoration are removed so it runs edge to edge, and only its bottom gap is kept.
                if (pos == 0) {
                    outRect.set(0, 0, 0, outRect.bottom);
                }
            }
        });
        mAdapter = new LiveListAdapter();
        mAdapter.addHeaderView(header);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (BaseQuickAdapter adapter, View view, int position) {
                LiveListResult.LiveItem item = mAdapter.getItem(position);
                if (item != null) {
                    SanBanLiveDetailActivity.open(getActivity(), item.zbid);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested () {
                // The page is pre-incremented, so after page 2 this asks for page 3;
                // onRequestFailure undoes the increment if that request fails.
                sendRequest(LiveListRequest.getLiveListRequest(mType, ++mCurPage));
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize (int position) {
                int type = mAdapter.getItemViewType(position);
                // View type 0 items take one of the two columns and sit two per row; every other
                // view type fills the whole row.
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
            public void onRefreshBegin (PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    /**
     * Reloads page 1 of the current type without clearing the adapter, so the old rows stay until
     * the response arrives.
     */
    private void onRefresh () {
        mCurPage = 1;
        sendRequest(LiveListRequest.getLiveListRequest(mType, mCurPage));
    }

    @Override
    protected List<Request> initRequest () {
        // The first request uses whatever mType and mCurPage hold at this point, which are the
        // empty type and page 1 unless a segment was chosen earlier.
        return Collections.<Request>singletonList(LiveListRequest.getLiveListRequest(mType, mCurPage));
    }

    @Override
    public void onRequestFailure (int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Both the refresh animation and the load-more state are ended on any failure, whichever
        // kind of request failed.
        mPtrFrame.refreshComplete();
        mAdapter.loadMoreFail();
        // A failed load-more gives back its page number so the next attempt requests it again.
        if (mCurPage > 1) {
            mCurPage--;
        }
    }

    @Override
    public void onRequestSuccess (int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        mPtrFrame.refreshComplete();
        LiveListResult result = (LiveListResult) response.getData();
        // Every successful response, first page or later, goes to setLiveList, which decides how
        // the pages are combined.
        mAdapter.setLiveList(result);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_sanban_live;
    }
}

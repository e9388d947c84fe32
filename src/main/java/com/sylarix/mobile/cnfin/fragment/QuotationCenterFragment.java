/*
 * Market quotes home screen: a pull-to-refresh sticky scroll view wrapping an expandable list
 * whose header shows index prices and an IPO count. Two requests, for the index list and for the
 * home rank, are sent at load through initRequest with true and on each pull with false.
 * onRequestSuccess routes each reply by request id, sending the index list to the header view and
 * the rank to the IPO text and the adapter. Handler messages finish the UI work: 4 or 5 hide the
 * loading view 400 ms after a reply, and 2 ends the pull spinner 5 s after a pull.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.NewStockCalendarActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.cnfin.adapter.QuotationCenterAdapter;
import com.sylarix.mobile.cnfin.model.QuotationHomeRank;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.cnfin.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QuotationCenterFragment extends GXBaseToolbarFragment {

    private View mLoadingView;

    private PullToRefreshStickyScrollView mPtrStickyScrollView;

    private IndexPriceHeaderView mHeaderView;

    private QuotationCenterAdapter mAdapter;

    private TextView mIpoTv;

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation_center;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        initLoadingView();

        initListView();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        setTitle(R.string.fr_title_quotation);
    }

    private void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    private void hideLoadingView(boolean autoAnimation) {
        // The hide is scheduled only while the loading view is still visible; message 4 follows a
        // success and 5 follows a failure.
        if (mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(autoAnimation ? 4 : 5, 400);
        }
    }

    private void initListView() {
        mPtrStickyScrollView = (PullToRefreshStickyScrollView) $(R.id.stickyScrollView);
        mPtrStickyScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                QuotationCenterFragment.this.onRefresh();
            }
        });

        ExpandableListView listView = (ExpandableListView) $(android.R.id.list);
        View headerView = View.inflate(getContext(), R.layout.quotation_center_header, null);
        // The header is added as a non-selectable list row.
        listView.addHeaderView(headerView, null, false);

        mHeaderView = new IndexPriceHeaderView(headerView);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header view's tag is expected to be a String map that becomes the detail
                // activity's extras; a view without a tag is ignored.
                if (v.getTag() == null) {
                    return;
                }
                startActivity(ZhiShuXiangQingActivity.class, MapUtils.buildBundle((Map<String, String>) v.getTag()));
            }
        });

        mIpoTv = (TextView) headerView.findViewById(R.id.ipo_tv);
        // Shows a count of "0" until the home rank reply supplies the real number.
        mIpoTv.setText(getString(R.string.ipo_tv_format, "0"));
        headerView.findViewById(R.id.ipo_more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds IpoRule once the home rank has loaded; before that an empty string
                // is passed.
                String ipoRule = (mIpoTv.getTag() != null ? mIpoTv.getTag().toString() : "");
                NewStockCalendarActivity.start(getActivity(), ipoRule);
            }
        });

        String[] groupArray = getResources().getStringArray(R.array.quotation_center_list_group_array);
        mAdapter = QuotationCenterAdapter.createAdapter(getActivity(), groupArray);
        listView.setAdapter(mAdapter);
        // Every group starts expanded.
        for (int i = 0, n = mAdapter.getGroupCount(); i < n; i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                QuotationCenterAdapter.Group group = mAdapter.getGroup(groupPosition);
                // Returning true consumes the click, so groups that are not expandable cannot be
                // collapsed; expandable groups keep the default toggle.
                return !group.isExpandable();
            }
        });
    }

    private void onRefresh() {
        // The spinner is closed by a timed message 2 after 5 seconds, whether or not the replies
        // have arrived.
        mHandler.sendEmptyMessageDelayed(2, 5000);
        List<Request> requests = Arrays.asList(
                QuotationRequest.getIndexList(false),
                QuotationRequest.homeRank(false)
        );
        sendRequest(requests);
    }

    @Override
    protected List<Request> initRequest() {
        // The first load sends both requests with true, where onRefresh passes false.
        return Arrays.asList(
                QuotationRequest.getIndexList(true),
                QuotationRequest.homeRank(true)
        );
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);

        // A failure still removes the loading view, through message 5.
        hideLoadingView(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        // Hidden before the null check, so even a reply with no data removes the loading view.
        hideLoadingView(true);
        Object data = response.getData();
        if (data == null) {
            return;
        }
        // 768: 指数列表，772: 行情首页排行
        if (requestID == RequestID.QUOTATION_INDEX) {
            if (data instanceof RankList) {
                RankList rankList = ((RankList) data);
                // An empty index list leaves the header showing its previous data.
                if (rankList.isEmpty()) {
                    return;
                }
                mHeaderView.setData(rankList.getData());
            }

        } else if (requestID == RequestID.QUOTATION_HOME_RANK) {
            QuotationHomeRank rank = ((QuotationHomeRank) data);
            mIpoTv.setText(getString(R.string.ipo_tv_format, rank.Ipo));
            // IpoRule is kept as a tag for the IPO calendar click handler.
            mIpoTv.setTag(rank.IpoRule);
            mAdapter.setData(rank);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 加载失败后隐藏加载视图
            case 5:
                mLoadingView.setVisibility(View.GONE);
                return true;

            // 加载成功后隐藏加载视图
            case 4:
                mLoadingView.setVisibility(View.GONE);
                return true;

            // 刷新结束
            case 2:
                mPtrStickyScrollView.onRefreshComplete();
                return true;

            case 1:
                mPtrStickyScrollView.onRefreshComplete();
                return true;

            default:
                break;
        }
        // Messages not handled here go to the base class.
        return super.handleMessage(msg);
    }
}

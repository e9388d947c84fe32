/*
 * Hosts the quotation tab: a pull-to-refresh sticky scroll view with an index price header at the
 * top and, under a segment bar, a child container that switches among six child fragments.
 * initViewsProperty sets up the scroll view, the header and the segment control in that order, and
 * the segment control places its fragments through the child fragment manager. A pull, or any
 * other call to onRefresh, reloads the index list here and forwards the refresh to the segment
 * control, and the index response feeds the header. The pull indicator closes on any response, or
 * at the latest when a 5-second handler message fires.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.QuotationRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.cnfin.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 行情 —— 指数 + SegmentControl
 */
public class QuotationFragment extends GXBaseToolbarFragment implements RefreshInterface {

    private PullToRefreshStickyScrollView mPtrScrollView;
    private IndexPriceHeaderView mIndexPriceHeaderView;
    private SegmentControl mSegmentControl;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // onRefresh uses mPtrScrollView and mSegmentControl, so all three setup steps must finish
        // before the first refresh.
        initPtrScrollviewProperty();
        initIndexPriceHeaderView();
        initSegmentControl();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(R.string.fr_title_quotation);
    }

    private void initPtrScrollviewProperty() {
        mPtrScrollView = (PullToRefreshStickyScrollView) $(R.id.ptr_scrollview);
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                // The qualified call reaches the fragment's onRefresh rather than the listener's
                // own method of the same name.
                QuotationFragment.this.onRefresh();
            }
        });
    }

    /** 初始化 “指数价格” 区域 */
    private void initIndexPriceHeaderView() {
        mIndexPriceHeaderView = new IndexPriceHeaderView($(R.id.index_price_layout));
        mIndexPriceHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderViewClick(v);
            }
        });
    }

    /** 初始化 “行情” 区域 */
    private void initSegmentControl() {
        // Gives the child container a minimum height equal to the space left on screen, so short
        // child lists still fill the area under the segment bar; this step is skipped when the
        // result is zero or negative.
        int height = calcChildFragmentHeight();
        if (height > 0) {
            View childContainer = $(R.id.quotation_child_fragment_container);
            childContainer.setMinimumHeight(height);
        }
        SegmentLayout segmentLayout = (SegmentLayout) $(R.id.quotation_segment);
        mSegmentControl = new SegmentControl(segmentLayout);
        // The first five segments use the expandable list fragment with different "type"
        // arguments, and the sixth uses the industry fragment; the order of these calls sets each
        // segment's index.
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "shsz_shsz"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "shsz_sh"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "shsz_sz"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "shsz_zxb"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "shsz_cyb"));
        mSegmentControl.addSegment(QuotationHangYeFragment.class, BundleUtils.forPair("type", "shsz_3"));

        // All segments are added before setUp receives the child fragment manager and the
        // container id the fragments go into; setCurrentIndex(0) then selects the first
        // "shsz_shsz" segment.
        mSegmentControl.setUp(getActivity(), getChildFragmentManager(), R.id.quotation_child_fragment_container);
        mSegmentControl.setCurrentIndex(0);
    }

    private void onHeaderViewClick(View v) {
        // The clicked header view carries its data as a tag, which is cast unchecked to a Map and
        // turned into the arguments for the index detail screen; a view without a tag does
        // nothing.
        Object object = v.getTag();
        if (object == null) {
            return;
        }
        Bundle bundle = MapUtils.buildBundle((Map) object);
        startActivity(ZhiShuXiangQingActivity.class, bundle);
    }

    private int getStatusBarHeight(Resources resources) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when the resource does not exist, and the method then returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private int calcChildFragmentHeight() {
        Resources res = getResources();
        int screenHeight = UIUtils.getScreenHeight();
        int toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
        int segmentHeight = res.getDimensionPixelSize(R.dimen.segment_height);
        int tabbarHeight = res.getDimensionPixelSize(R.dimen.bottom_tabbar_height);
        // For example, a screen of 1920 px with status bar 72, toolbar 168, segment 120 and tab
        // bar 150 gives 1920 - 72 - 168 - 120 - 150 = 1410 px.
        return screenHeight - getStatusBarHeight(res) - toolbarHeight - segmentHeight - tabbarHeight;
    }

    @Override
    public void onRefresh() {
        // Removing any pending message 2 before posting a new one keeps a single 5-second fallback
        // that closes the pull indicator, so repeated pulls do not stack up timers.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 5000);
        sendRequest(QuotationRequest.getIndexList(false));
        // Forwards the refresh to the segment control as well, so one pull reloads both the index
        // header and the segment content.
        mSegmentControl.onRefresh();
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both codes only close the pull indicator; code 2 is the fallback posted by
            // onRefresh.
            case 1:
                mPtrScrollView.onRefreshComplete();
                return true;
            case 2:
                mPtrScrollView.onRefreshComplete();
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected List<Request> initRequest() {
        Request request = QuotationRequest.getIndexList(true);
        return Arrays.asList(request);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Closes the pull indicator as soon as any request succeeds, even when its data turns out
        // to be null.
        mPtrScrollView.onRefreshComplete();

        Object object = response.getData();
        if (object == null) {
            return;
        }
        switch (requestID) {
            case RequestID.QUOTATION_INDEX:
                if (object instanceof RankList) {
                    RankList rankList = (RankList) object;
                    // An empty index list returns early and leaves the header showing its previous
                    // values.
                    if (rankList.isEmpty()) {
                        return;
                    }
                    mIndexPriceHeaderView.setData(rankList.getData());
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        mPtrScrollView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAutoRefreshUtils comes from the base class and may be null; when it is set, its timer
        // runs only while this fragment is visible.
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.setTimerRunning(isVisible());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the new hidden state to the segment control after the base class has handled
        // it.
        mSegmentControl.onHiddenChanged(hidden);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }
}

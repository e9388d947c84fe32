/*
 * Lists the items returned by NewsService.getHistoryPushData in a pull-to-refresh RecyclerView.
 * initRequest loads page 1 directly through an observable tied to the activity's lifecycle, and
 * the adapter's load-more callback asks for the page after mCurPage. Each successful page is
 * converted with HistoryPushData.convert and passed to setNewsList; errors end the refresh and
 * mark load-more as failed. Tapping an item delegates to NewsUtils.onItemClick, whose result
 * decides whether rows are redrawn on the next resume.
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.HistoryPushData;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import java.util.List;

/**
 * 历史推送
 *
 */

@Route(path = PathDef.ME_HISTORY_PUSH)
public class HistoryPushActivity extends GXBasePtrRvActivity<NewsListAdapter> {

    /**
     * Set from the boolean NewsUtils.onItemClick returns; onResume redraws the list once and
     * clears it.
     */
    protected boolean mUpdateReadState;

    @Override
    public NewsListAdapter createAdapter() {
        final NewsListAdapter adapter = new NewsListAdapter(null);
        adapter.setOnLoadMoreListener(() -> {
            // Asks for the page after the adapter's current one; for example, mCurPage 2 requests
            // page 3.
            requestNewsList(mAdapter.mCurPage + 1);
        }, mRecyclerView);
        adapter.setOnItemClickListener((adapter12, view, position) -> {
            mUpdateReadState = NewsUtils.onItemClick(HistoryPushActivity.this, adapter,
                    position);
        });
        return adapter;
    }

    @Override
    protected List<Request> initRequest() {
        // Page 1 is fetched through the observable rather than the returned list, which is
        // whatever the base class gives.
        requestNewsList(1);
        return super.initRequest();
    }

    void requestNewsList(final int pn) {
        //获取历史推送新闻
        ApiFactory.create(NewsService.class).getHistoryPushData(pn)
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(HistoryPushActivity.this))
                .subscribe(new BaseObserver<HistoryPushData>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<HistoryPushData> data) {
                        mPtrFrame.refreshComplete();
                        // Both callbacks end the pull-to-refresh indicator; on success the
                        // converted page goes to setNewsList.
                        mAdapter.setNewsList(HistoryPushData.convert(data.getResult()));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        mPtrFrame.refreshComplete();
                        mAdapter.loadMoreFail();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If notifyDataSetChanged throws, the flag is not reset, so the redraw is tried again on
        // the next resume.
        try {
            if (mUpdateReadState) {
                mAdapter.notifyDataSetChanged();
                mUpdateReadState = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int titleResId() {
        return R.string.setting_history_push;
    }
}

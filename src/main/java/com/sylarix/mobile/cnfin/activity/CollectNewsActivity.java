/*
 * Lists the user's collected news with pull-to-refresh, paged loading and per-row deletion. The
 * toolbar's right action toggles an edit mode that changes what a row tap does. In normal mode a
 * tap opens the item through NewsUtils, and the returned flag makes onResume redraw the list.
 * Pages of ten come from collect_index, and a deletion removes the row locally before calling
 * collect_del. The activity is registered on EventBus from onCreate to onDestroy, so a collection
 * add or delete triggers an automatic refresh.
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.os.Bundle;

import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.me.adapter.CollectNewsAdapter;
import com.sylarix.mobile.cnfin.model.CollectNewsListResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = PathDef.ME_COLLECT_NEWS)
public class CollectNewsActivity extends GXBasePtrRvActivity<CollectNewsAdapter> {
    /**
     * True while edit mode is on; the right action then reads "完成", otherwise "编辑".
     */
    private boolean isEdit;
    /**
     * Set from NewsUtils.onItemClick and consumed once in onResume.
     */
    private boolean mUpdateReadState;

    @Override
    public int titleResId() {
        return R.string.collect_name;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setRightAction("编辑");
        setOnRightActionClickListener(v -> {
            if (isEdit) {
                setRightAction("编辑");
                isEdit = false;
            } else {
                setRightAction("完成");
                isEdit = true;
            }
            mAdapter.setEdit(isEdit);
        });
    }

    @Override
    public CollectNewsAdapter createAdapter() {
        CollectNewsAdapter adapter = new CollectNewsAdapter(null);
        adapter.setOnLoadMoreListener(() -> {
            // Requests the page after the adapter's current page number.
            requestNewsList(mAdapter.mCurPage + 1);
        }, mRecyclerView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (isEdit) {
                // In edit mode a tap only closes the row if it is open; it never opens the
                // article.
                if (adapter.isOpen(position)) {
                    adapter.closeItem(position);
                }
            } else {
                mUpdateReadState = NewsUtils.onItemClick(this, adapter, position);
            }
        });
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (view.getId() == R.id.edit_list_item_del) {
                // Closing all rows before opening this one keeps at most one delete handle open.
                adapter.closeAllItems();
                adapter.openItem(position);
            } else if (view.getId() == R.id.edit_mystock_list_item_del_handle) {
                // The item is read before removal, so the API call still has its id and type after
                // the row is gone.
                NewsList.NewsItem item = adapter.getItem(position);
                adapter.closeItem(position);
                adapter.remove(position);
                // The row is already removed here; a failed call only shows a toast and does not
                // restore it.
                delCollectNews(item);
            }
        });
        return adapter;
    }

    void requestNewsList(int page) {
        // Turns a 1-based page into start and end indexes ten apart: page 1 gives 1 and 10, page 3
        // gives 21 and 30.
        ApiFactory.create(UserService.class)
                .collect_index((page - 1) * 10 + 1, page * 10)
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<CollectNewsListResult>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<CollectNewsListResult> data) {
                        // The refresh indicator is completed on both success and error.
                        mPtrFrame.refreshComplete();
                        CollectNewsListResult list = data.getResult();
                        mAdapter.setNewsList(CollectNewsListResult.convert(list));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        mPtrFrame.refreshComplete();
                        // A failure marks load-more as failed without a toast.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected List<Request> initRequest() {
        // Page 1 is fetched through the service call directly; the base class gets only what
        // super.initRequest returns.
        requestNewsList(1);
        return super.initRequest();
    }

    void delCollectNews(NewsList.NewsItem item) {
        ApiFactory.create(UserService.class)
                .collect_del(item.getId(), item.getType())
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<String> data) {
                        ToastUtils.show("删除收藏成功");
                        UserCollectedUtils.delCollectedId(item.getId());
                    }

                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show("删除收藏失败");
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        if (msg.id == MessageEvent.EVENT_COLLECT_DELETE_OR_ADD) {
            try {
                // A collection change reloads through the pull-to-refresh frame; any exception is
                // only printed.
                mPtrFrame.autoRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Redraws all rows once after returning from an opened article, then clears the flag
            // so later resumes skip the redraw.
            if (mUpdateReadState) {
                mAdapter.notifyDataSetChanged();
                mUpdateReadState = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

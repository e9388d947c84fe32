/*
 * Shows a news list for one tag in a pull-to-refresh recycler that also loads more on demand. The
 * first request asks for page 1. Load-more asks for the adapter's mCurPage + 1 and passes its last
 * list ad id, and every success hands the converted list to setNewsList. When a shareUrl extra is
 * present, a NewsDetailResult is built to hold that URL and, from onResume, the screen title. Its
 * presence enables the share menu and the share action.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.MenuItem;

import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * Description: 新闻列表Activity
 */
public class SubNewsListActiivty extends GXBasePtrRvActivity<NewsListAdapter> {

    public static final String NEWS_TAG_KEY = "newsTag";
    public static final String TITLE_KEY = "title";
    public static final String SHAREURL_KEY = "shareUrl";
    /**
     * The news tag from the launch intent, used in every list request and required for the title
     * to be set.
     */
    private String NEWS_TAG;
    private String shareUrl;
    /**
     * Set by the item-click handler, so that onResume redraws the list when the user returns.
     */
    private boolean mUpdateReadState;

    private SharePopupWindow mSharePop;
    private NewsDetailResult detailResult;

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        NEWS_TAG = getIntent().getStringExtra(NEWS_TAG_KEY);
        shareUrl = getIntent().getStringExtra(SHAREURL_KEY);
        // The share target exists only when a share URL was passed, and menuResID and postShare
        // check for it.
        if (!TextUtils.isEmpty(shareUrl)) {
            detailResult = new NewsDetailResult();
            detailResult.setUrl(shareUrl);
        }
    }

    @Override
    protected List<Request> initRequest() {
        return Collections.singletonList(NewsRequest.getNewsList(NEWS_TAG, 1,
                mAdapter.getLastListAdId(), ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is applied only when a tag is present, and it also becomes the share title, so
        // without a tag a share is refused.
        if (!TextUtils.isEmpty(NEWS_TAG)) {
            String text = getIntent().getExtras().getString(TITLE_KEY);
            if (detailResult != null) {
                detailResult.setTitle(text);
            }
            setTitle(text);
        }
        if (mUpdateReadState) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public NewsListAdapter createAdapter() {
        NewsListAdapter adapter = new NewsListAdapter(null);
        // Reads mAdapter when load-more fires, which by then refers to the adapter returned here.
        adapter.setOnLoadMoreListener(() -> sendRequest(NewsRequest.getNewsList(NEWS_TAG,
                mAdapter.mCurPage + 1, mAdapter.getLastListAdId(), "")), mRecyclerView);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            mUpdateReadState = NewsUtils.onItemClick(SubNewsListActiivty.this, adapter, position);
        });
        return adapter;
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Any failure ends the pull spinner and marks the load-more as failed.
        mPtrFrame.refreshComplete();
        mAdapter.loadMoreFail();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        mPtrFrame.refreshComplete();
        mAdapter.setNewsList(NewsUtils.convert((NewsList) response.getData()));
    }

    @Override
    public int menuResID() {
        // Returns 0 when there is no share target, so the share item only exists when a shareUrl
        // was given.
        if (detailResult != null) {
            return R.menu.h5_share_menu;
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            if (detailResult != null) {
                onShareAction();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onShareAction() {
        // The popup is built on first use and reused after that.
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this, UmengShareUtils.getShareItemsWithCopyUrl(SubNewsListActiivty.this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {

                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    postShare(toPlatform);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    private void postShare(ShareActionItem.ShareEnum toPlatform) {
        // A share needs both a title and a URL. The title is set only in onResume when NEWS_TAG is
        // non-empty.
        if (detailResult == null || TextUtils.isEmpty(detailResult.getTitle())
                || TextUtils.isEmpty(detailResult.getUrl())) {
            ToastUtils.show("数据缺失，分享失败");
            return;
        }
        // The title is passed as both the title and the text, with an empty third argument.
        UmengShareUtils.shareAction(SubNewsListActiivty.this, detailResult.getTitle(),
                detailResult.getTitle(), "", detailResult.getUrl(), toPlatform);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a popup that is still showing when the activity stops.
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }
}

/*
 * Shows keyword search results over followed articles as a list that loads further pages when
 * scrolled to the end. changeKeyword starts a search at page 1, and the scroll listener requests
 * curPage+1 while the adapter reports more pages. onRequestSuccess fills the adapter and switches
 * between the result list and a no-results message. Two flags coordinate the requests: isLoading
 * blocks new later-page requests while one is out, and dropStalePage discards a later page that
 * was requested for a previous keyword. A failure clears both flags.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ArticleListAdapter;
import com.sylarix.mobile.cnfin.model.PublicNumArticlesResult;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SubMyFollowArticleFragment extends GXBaseListFragment {

    private ArticleListAdapter mAdapter;
    /**
     * Stays null until changeKeyword runs, and scrolling requests nothing while it is empty.
     */
    private String currentKeyword = null;
    private View serchResultView;
    private TextView serchNoInfoTv;
    private View footView;
    private boolean isLoading = false;
    /**
     * Set when the keyword changes while a later page is loading; the next response that is not
     * page 1 is then thrown away.
     */
    private boolean dropStalePage = false;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mLoadingView.setVisibility(View.INVISIBLE);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        View footViewLayout = View.inflate(getContext(), R.layout.base_loading_more_layout, null);
        footView = footViewLayout.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(footViewLayout);
        mAdapter = new ArticleListAdapter(getContext());
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling has stopped at the end of the list during a keyword
                // search.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible && !TextUtils.isEmpty(currentKeyword)) {
                    //请求列表
                    if (mAdapter.hasMorePage() && !isLoading){
                        isLoading = true;
                        // isLoading is set before sending, so further idle events wait for this
                        // page's response.
                        sendRequest(MyFollowRequest.getSearchArticleRequest(currentKeyword, mAdapter.getCurPage() + 1));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts as the end once the visible rows reach the item before the last, which
                // leaves room for the loading footer. For example, with 12 first, 8 visible and 21
                // total, 20 >= 20 is true.
                mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
        serchNoInfoTv = $(R.id.serchNoInfoTv);
        serchNoInfoTv.setVisibility(View.INVISIBLE);
        serchResultView = $(R.id.serchResultView);
    }

    public void changeKeyword(String keyword){
        this.currentKeyword = keyword;
        // A later-page request still in flight belongs to the previous keyword.
        dropStalePage = isLoading;
        // Page 1 is sent without checking isLoading, so the new search is not held up by an older
        // page that is still loading.
        sendRequest(MyFollowRequest.getSearchArticleRequest(keyword, 1));
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        PublicNumUtil.MoveToTargetArticleActivity(mAdapter.getItem(position).getId(), mAdapter.getmItems(), getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume () {
        super.onResume();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess (int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        if (response != null && response.getData() != null) {
            PublicNumArticlesResult articlesResult = (PublicNumArticlesResult) response.getData();
            if (dropStalePage) {
                // A response that is not page 1 is the older keyword's later page. It is dropped
                // and the flag is cleared; isLoading was already reset above.
                if (articlesResult.getPage() != 1) {
                    dropStalePage = false;
                    return;
                }
                // The previous keyword's page is still pending, so later pages stay blocked.
                isLoading = true;
            }
            if (articlesResult.getData() != null){
                serchResultView.setVisibility(View.VISIBLE);
                serchNoInfoTv.setVisibility(View.INVISIBLE);
                mAdapter.setCurPage(articlesResult.getPage());
                mAdapter.setPageCount(articlesResult.getPageCount());
                // The second argument is true only for page 1, which lets the adapter tell a fresh
                // search from a later page.
                mAdapter.addAll(articlesResult.getData(), articlesResult.getPage() == 1);
                //添加关键字
                mAdapter.setKeyWords(articlesResult.getKeywords());

                // The footer shows only while the adapter reports more pages after this one.
                showFootView(mAdapter.hasMorePage());
            } else {
                // A response without data rows hides the list and shows the no-results text, and
                // so does a response with no data at all below.
                serchResultView.setVisibility(View.INVISIBLE);
                serchNoInfoTv.setVisibility(View.VISIBLE);
            }
        } else {
            serchResultView.setVisibility(View.INVISIBLE);
            serchNoInfoTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailure (int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false;
        // Clearing dropStalePage on every failure means that, if the stale page itself failed,
        // later pages for the new keyword are not thrown away.
        dropStalePage = false;
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_sub_myfollow_news;
    }

}

/*
 * A searchable list of public accounts for the "my follow" screen, paged on scroll, with a follow
 * toggle on each row. changeKeyword always requests page 1, and the scroll listener requests the
 * next page for the same keyword. onRequestSuccess sorts responses by request ID: search pages
 * fill the adapter, while follow and unfollow results update the PublicNumIdsUtil id set and send
 * the "myfollow_public_num_change" local broadcast, which the receiver here answers by redrawing
 * rows. The isLoading and stalePageRequest flags are shared by the scroll listener, changeKeyword
 * and both response handlers, and together they keep a page for an old keyword out of new results.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.PublicNumHomePageActivity;
import com.sylarix.mobile.cnfin.adapter.MyFollowPublicNumAdapter;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.PublicNumResult;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 我的关注中的订阅界面
 */
public class SubMyFollowSubscriptionFragment extends GXBaseListFragment {
    private View footView;
    private TextView serchNoInfoTv;
    private View serchResultView;

    private MyFollowPublicNumAdapter mPublicAdapter;

    /**
     * Stays null until changeKeyword runs, and next-page requests reuse it so paging follows the
     * latest search.
     */
    private String currentKeyword = null;
    /**
     * Stops a second next-page request while one is pending. It is cleared when a page arrives and
     * on any failure, so a failed page does not block paging.
     */
    private boolean isLoading = false;
    /**
     * Set when changeKeyword runs while a next-page request for the previous keyword is pending,
     * so that page is not appended to the new results.
     */
    private boolean stalePageRequest = false;

    @Override
    public int layoutResID() {
        return R.layout.fragment_sub_myfollow_subscript;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // The base loading view is hidden and pull-to-refresh is disabled, so new data comes only
        // from changeKeyword and from scrolling to the end.
        mLoadingView.setVisibility(View.INVISIBLE);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The footer row stays in the list at all times, and only its inner container is toggled
        // by showFootView.
        View footerView = View.inflate(getContext(), R.layout.base_loading_more_layout, null);
        footView = footerView.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(footerView);

        mPublicAdapter = new MyFollowPublicNumAdapter(getContext());
        setListAdapter(mPublicAdapter);

        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is asked for only when scrolling stops with the last rows visible,
                // the adapter still has pages and no page is pending. isLoading is set before
                // sending so a second idle event cannot request the same page again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible &&
                        mPublicAdapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    sendRequest(MyFollowRequest.getSearchUserRequest(currentKeyword, mPublicAdapter.getCurPage() + 1));

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers one row before the end, and the counts include the footer row: first
                // 12, visible 7, total 20 gives 19 >= 19, which is true.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= (totalItemCount - 1);
            }
        }));

        mPublicAdapter.setFollowButtonClickListener(new MyFollowPublicNumAdapter.FollowButtonClickListener() {
            @Override
            public void onFollowClick(PublicNumResult.Item item, boolean isFollow) {
                // Without a user token the login route opens and no follow request is sent.
                if (TextUtils.isEmpty(UserAuthUtils.getUserToken(getContext()))) {
                    ARouter.getInstance().build("/me/login").navigation();
                } else {
                    if (isFollow) {
                        // The success handler chooses between adding and removing the id from the
                        // "is_valid" request parameter, not from the request ID.
                        sendRequest(MyFollowRequest.addFollowRequest(item.getGzh_id(), "1"));
                    } else {
                        sendRequest(MyFollowRequest.deleteFollowRequest(item.getGzh_id(), "0"));
                    }
                }

            }
        });

        serchNoInfoTv = (TextView) $(R.id.serchNoInfoTv);
        serchNoInfoTv.setVisibility(View.INVISIBLE);
        serchResultView = $(R.id.serchResultView);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("myfollow_public_num_change");
        LocalBroadcastUtil.registerReceiver(getContext(), receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws rows so that follow changes broadcast by any sender show up in this list.
            if ("myfollow_public_num_change".equals(intent.getAction())) {
                mPublicAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Always starts at page 1. isLoading is left set, so scrolling stays blocked until the pending
     * old page comes back.
     */
    public void changeKeyword(String keyword) {
        currentKeyword = keyword;
        if (isLoading) {
            stalePageRequest = true;
        }
        sendRequest(MyFollowRequest.getSearchUserRequest(keyword, 1));
    }

    @Override
    public void onListItemClick(int position) {
        // Copies four fields of the clicked item into the extras that open the account's home
        // page.
        Bundle b = new Bundle();
        b.putString("gzh_id", mPublicAdapter.getItem(position).getGzh_id());
        b.putString("user_name", mPublicAdapter.getItem(position).getName());
        b.putString("user_img", mPublicAdapter.getItem(position).getAvatar_img());
        b.putString("user_detail", mPublicAdapter.getItem(position).getDetail());
        startActivity(PublicNumHomePageActivity.class, b);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Only search responses clear the flag, so a follow response cannot unblock paging.
        if (requestID == RequestID.SEARCH_USER_LIST) isLoading = false;

        // This runs for every request ID, so an empty follow response also switches to the
        // no-result view.
        if (response == null || response.getData() == null) {
            serchResultView.setVisibility(View.INVISIBLE);
            serchNoInfoTv.setVisibility(View.VISIBLE);
            return;
        }

        if (requestID == RequestID.SEARCH_USER_LIST) {
            PublicNumResult result = (PublicNumResult) response.getData();
            if (stalePageRequest && result != null && result.getResult() != null) {
                // Trace: page 3 of the old keyword is pending and changeKeyword sends page 1. If
                // page 3 arrives first it is dropped and the flag is cleared. If page 1 arrives
                // first it is shown, and page 3, arriving later with the flag still set, is then
                // dropped.
                if (result.getResult().getPage() != 1) {
                    stalePageRequest = false;
                    return;
                }
                // The previous keyword's page is still pending, so later pages stay blocked.
                isLoading = true;
            }
            if (result != null && result.getResult() != null) {
                serchResultView.setVisibility(View.VISIBLE);
                serchNoInfoTv.setVisibility(View.INVISIBLE);

                // The adapter's page state comes from the response. The addAll flag is page == 1,
                // so page 1 gives true and page 2 gives false.
                mPublicAdapter.setCurPage(result.getResult().getPage());
                mPublicAdapter.setPageCount(result.getResult().getPageCount());
                mPublicAdapter.addAll(result.getResult().getData(), result.getResult().getPage() == 1);
                mPublicAdapter.setKeyWords(result.getResult().getKeywords());

                // The footer stays visible while more pages remain.
                showFootView(mPublicAdapter.hasMorePage());
            } else {
                // 显示搜索无结果的界面
                serchResultView.setVisibility(View.INVISIBLE);
                serchNoInfoTv.setVisibility(View.VISIBLE);
            }
        } else if (requestID == RequestID.ADD_FOLLOW || requestID == RequestID.DELETE_FOLLOW) {
            CommonResult result = (CommonResult) response.getData();
            // An errno of "0" means success. Anything else, or a missing result, leaves the id set
            // and the list untouched.
            if (result == null || !"0".equals(result.getErrno())) {
                //操作失败
                return;
            }

            String gzhId = response.getRequestParam("gzh_id");
            String isValid = response.getRequestParam("is_valid");

            // "1" adds the id, and any other value, null included, removes it.
            if ("1".equals(isValid)) {
                PublicNumIdsUtil.addPublicNumdId(gzhId);
            } else {
                PublicNumIdsUtil.delPublicNumId(gzhId);
            }

            Intent intent = new Intent("myfollow_public_num_change");
            // This fragment's own receiver also gets the broadcast.
            LocalBroadcastUtil.sendBroadcast(getContext(), intent);

            mPublicAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Both flags are cleared for any failed request ID, follow requests included, so paging
        // can resume.
        isLoading = false;
        stalePageRequest = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), receiver);
    }

    private void showFootView(boolean isShow) {
        // GONE collapses the footer, so it takes no space when no more pages remain.
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}

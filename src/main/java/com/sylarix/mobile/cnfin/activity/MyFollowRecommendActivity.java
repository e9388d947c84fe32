/*
 * Two-pane browser for recommended public accounts: categories on the left, a paged account list
 * for the selected category on the right. The first request fetches only categories. When it
 * succeeds, the first category is chosen, page 1 of its accounts is requested and the column list
 * is filled. Tapping a column requests page 1 for that category, and stopping a scroll at the list
 * end requests the next page, with isLoading as the guard. Follow buttons send add or delete
 * requests, or go to login if the user is signed out. A successful follow change updates
 * PublicNumIdsUtil, broadcasts MYFOLLOW_ADD_OR_DELETE and redraws the list.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.NetworkUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.MyFollowColumnAdapter;
import com.sylarix.mobile.cnfin.adapter.MyFollowPublicNumAdapter;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.MyFollowCategoryResult;
import com.sylarix.mobile.cnfin.model.PublicNumResult;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MyFollowRecommendActivity extends GXBaseListActivity {
    /**
     * Blocks a second next-page request while one is in flight; a page of accounts or any failure
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * A LinearLayout used only as a tap target that opens MyFollowSearchActivity; no text is typed
     * here.
     */
    private LinearLayout mEditText;
    private TextView cancelText;
    private MyFollowPublicNumAdapter mPublicAdapter;
    private MyFollowColumnAdapter mColumnAdapter;
    private ListView leftList;

    /**
     * Stays -1 until the category reply arrives; each page request uses whatever id was stored
     * last.
     */
    private int categoryId = -1;//默认的分类id
    /**
     * Position of the last tapped column; starts at 0 to match the first category, which is chosen
     * automatically on load.
     */
    private int mCurrent = 0;
    /**
     * The "loading more" container inside the inflated footer; it is visible only while the
     * adapter reports more pages.
     */
    private View footView;

    @Override
    public int layoutResID() {
        return R.layout.activity_myfollow_recommend;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        View loadingView = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = loadingView.findViewById(R.id.loading_more_container);
        // The footer is added to the inner ListView so it scrolls as the last row under the
        // accounts.
        mPullRefreshListView.getRefreshableView().addFooterView(loadingView);
        // Pull-to-refresh is off; paging is driven only by the scroll listener below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mEditText = (LinearLayout) $(R.id.mEditText);
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFollowRecommendActivity.this.startActivity(MyFollowSearchActivity.class);
            }
        });
        cancelText = (TextView) $(R.id.cancel_tv);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFollowRecommendActivity.this.onBackPressed();
            }
        });
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyFollowActivity.MYFOLLOW_ADD_OR_DELETE);
        // This screen also hears its own broadcast, and one sent from any other screen, and only
        // redraws the rows on it.
        LocalBroadcastUtil.registerReceiver(this, receiver, intentFilter);

        leftList = (ListView) $(R.id.left_list);
        mColumnAdapter = new MyFollowColumnAdapter(this);
        leftList.setAdapter(mColumnAdapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the column that is already selected does nothing unless its list is empty.
                if (mCurrent != position || mPublicAdapter.getCount() == 0) {
                    mColumnAdapter.setSelectedPosition(position);
                    //更新栏目列表
                    mColumnAdapter.notifyDataSetChanged();
                    // categoryId is updated before the network check, so even when offline a later
                    // scroll-page request uses the newly tapped category.
                    categoryId = mColumnAdapter.getItem(position).getCat_id();
                    //无网络时清空数据
                    if (!NetworkUtils.isNetworkAvailable(MyFollowRecommendActivity.this)) {
                        // When offline, the footer is hidden and the rows of the previous category
                        // are cleared, so they are not shown under the new column.
                        showFootView(false);
                        if (mPublicAdapter.getCount() > 0) {
                            mPublicAdapter.clear();
                        }
                        ToastUtils.show("网络连接可能出问题了");
                    } else {
                        //请求数据
                        Request request = MyFollowRequest.getPublicNumList(1, categoryId);
                        // The reply for page 1 replaces the rows, because onRequestSuccess clears
                        // the list when the page number is 1.
                        sendRequest(request);
                    }
                }
                // Updated even when the tap did nothing, so mCurrent always holds the latest
                // tapped position.
                mCurrent = position;
            }
        });

        setListAdapter(mPublicAdapter = new MyFollowPublicNumAdapter(this));
        //添加滑动监听
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动到底部且停止时加载下一页
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
                    // Example: with current page 2 of 5 and no request in flight, page 3 of the
                    // current category is requested and isLoading blocks a repeat until the reply.
                    if (mPublicAdapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        Request request = MyFollowRequest.getPublicNumList(mPublicAdapter.getCurPage() + 1, categoryId);
                        sendRequest(request);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 12 and 8 visible with 21 items gives 20 >= 20, so being
                // one item short of the end already counts as the last item being visible.
                mLastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1));
            }
        });
        mPullRefreshListView.setOnScrollListener(listener);

        // The second argument, "1" for add or "0" for delete, is read back as the is_valid request
        // parameter in onRequestSuccess to choose between adding and removing the id.
        mPublicAdapter.setFollowButtonClickListener((item, addOrDelete) -> {
            boolean user = UserAuthUtils.isUserLogin(this);
            if (!user) {
                // A signed-out user is sent to the login route; no follow request is sent, and the
                // tap is not replayed after login.
                ARouter.getInstance().build("/me/login").navigation();
            } else {
                if (addOrDelete) {
                    sendRequest(MyFollowRequest.addFollowRequest(item.getGzh_id(), "1"));
                } else {
                    sendRequest(MyFollowRequest.deleteFollowRequest(item.getGzh_id(), "0"));
                }
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        // Only categories are requested at start; the first account page is requested once a
        // non-empty category list arrives.
        List<Request> requestList = new ArrayList<>(1);
        //请求分类请求
        Request request = MyFollowRequest.getCategoryListRequest();
        requestList.add(request);
        return requestList;
    }

    @Override
    public void onListItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString(MyFollowActivity.KEY_GZH_ID, mPublicAdapter.getItem(position).getGzh_id());
        bundle.putString(MyFollowActivity.KEY_USER_NMAE, mPublicAdapter.getItem(position).getName());
        bundle.putString(MyFollowActivity.KEY_USER_IMG, mPublicAdapter.getItem(position).getAvatar_img());
        bundle.putString(MyFollowActivity.KEY_DETAIL,mPublicAdapter.getItem(position).getDetail());
        startActivity(PublicNumHomePageActivity.class, bundle);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.ALL_PUBLICNUM_LIST) {
            // Any account-list reply clears the guard, even one with null data; failures clear it
            // in onRequestFailure.
            isLoading = false;
        }
        if (requestID == RequestID.PUBLICNUM_CATEGORY) {
            MyFollowCategoryResult result = (MyFollowCategoryResult) response.getData();
            // errno "0" marks success; an empty or failed category list leaves categoryId at -1
            // and sends no account request.
            if (result != null && "0".equals(result.getErrno()) && result.getResult() != null && result.getResult().size() > 0) {
                categoryId = result.getResult().get(0).getCat_id();
                //请求数据
                Request request = MyFollowRequest.getPublicNumList(1, categoryId);
                sendRequest(request);
                mColumnAdapter.addAll(result.getResult(), true);
            }
        } else if (requestID == RequestID.ALL_PUBLICNUM_LIST) {
            PublicNumResult result = (PublicNumResult) response.getData();
            if (result != null && result.getResult() != null) {
                // The page number and page count from the server drive hasMorePage and the next
                // page number used by the scroll listener.
                mPublicAdapter.setCurPage(result.getResult().getPage());
                mPublicAdapter.setPageCount(result.getResult().getPageCount());
                // Page 1 replaces the rows and later pages append to them, so a column switch
                // never mixes two categories.
                mPublicAdapter.addAll(result.getResult().getData(), result.getResult().getPage() == 1);
            }
            // Runs even when the reply data is null, so the footer then follows the adapter's
            // previous paging state.
            showFootView(mPublicAdapter.hasMorePage());
        } else if (requestID == RequestID.ADD_FOLLOW || requestID == RequestID.DELETE_FOLLOW) {
            CommonResult result = (CommonResult) response.getData();
            if (result != null && ("0".equals(result.getErrno()))) {
                // The account id and direction are read back from the request's own parameters,
                // not the reply body, to tell which account changed and how.
                String publicNumId = response.getRequestParam("gzh_id");
                String is_valid = response.getRequestParam("is_valid");
                if ("1".equals(is_valid)) {
                    PublicNumIdsUtil.addPublicNumdId(publicNumId);
                } else {
                    PublicNumIdsUtil.delPublicNumId(publicNumId);
                }
                Intent intent = new Intent(MyFollowActivity.MYFOLLOW_ADD_OR_DELETE);
                // The broadcast makes MyFollowActivity reload its list, and it also reaches this
                // screen's own receiver.
                LocalBroadcastUtil.sendBroadcast(this, intent);
                // Redraws the rows after the shared id store has changed.
                mPublicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Any failure clears the guard, including a failed follow request, so the next scroll can
        // request a page again.
        isLoading = false;
        ToastUtils.show("网络连接可能出问题了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        LocalBroadcastUtil.unregisterReceiver(this, receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyFollowActivity.MYFOLLOW_ADD_OR_DELETE.equals(intent.getAction())) {
                // Only redraws the visible rows; no account data is fetched again.
                mPublicAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showFootView(boolean show) {
        footView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}

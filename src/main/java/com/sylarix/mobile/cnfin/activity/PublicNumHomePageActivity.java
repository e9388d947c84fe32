/*
 * Shows one public account's profile header, a paged article list and a follow/unfollow button.
 * The header fields come from the launch bundle (gzh_id, user_name, user_img, user_detail).
 * initRequest asks for the header info and article page 1, and onRequestSuccess routes each reply
 * by request ID. Scrolling to the end while the list is idle asks for the next page. Follow state
 * is read from PublicNumIdsUtil. After a successful add or delete, the page updates that store,
 * restyles the button and sends a local broadcast, which its own receiver also hears and uses to
 * restyle the button again from the store.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ArticleListAdapter;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.MyFollowUserResult;
import com.sylarix.mobile.cnfin.model.PublicNumArticlesResult;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 公号个人主页
 */
public class PublicNumHomePageActivity extends GXBaseToolbarActivity {
    /**
     * Holds the loaded articles plus the current page and page count that drive next-page requests
     * and the footer.
     */
    private ArticleListAdapter mAdapter;
    private ListView mListView;
    private View headerView, footView;
    private CircleImageView headerImg;
    private TextView name, content, addFollow, signText, noArticle;
    private DisplayImageOptions imageOptions;
    private boolean isLoading = false;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Without a bundle, no view is bound and no listener or receiver is registered.
        // initRequest also returns null in that case, so the page stays empty.
        if (mBundle == null) {
            ToastUtils.show("数据异常");
            return;
        }
        noArticle = $(R.id.noArticle);
        mListView = $(R.id.mylistView);
        initHeaderView();
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        mListView.addHeaderView(headerView);
        View footerView = View.inflate(this, R.layout.base_loading_more_layout, null);
        // footView is the inner container that showFootView toggles. The inflated footer row
        // itself stays in the list.
        footView = footerView.findViewById(R.id.loading_more_container);
        mListView.addFooterView(footerView);
        mAdapter = new ArticleListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Written by onScroll on every scroll step and read only when scrolling comes to rest.
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mLastItemVisible) {
                    // isLoading blocks a second next-page request while one is pending. The
                    // article list success callback and every failure callback clear it.
                    if (mAdapter.hasMorePage() && !isLoading) {
                        //请求下一页数据
                        isLoading = true;
                        // Asks for the page after the adapter's current one. For example, once
                        // page 2 is loaded, the next request is for page 3.
                        sendRequest(MyFollowRequest.getArticleListRequest(mBundle.getString("gzh_id", ""), mAdapter.getCurPage() + 1));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer rows, so this is true once the
                // visible range reaches the row before the footer. Example: header + 10 articles +
                // footer = 12 rows, first visible 8, visible count 3 gives 11 >= 11, so true.
                mLastItemVisible = (totalItemCount > 0)
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                // The title shows the account name only after the header row is no longer the
                // first visible row. While the header is on screen it already shows the name.
                if (firstVisibleItem > 0) {
                    setTitle(mBundle.getString("user_name", ""));
                } else {
                    setTitle("");
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header row, so it is subtracted. A tap on the header
                // gives -1 and a tap on the footer gives getCount(), and both are ignored.
                int finalPos = position - mListView.getHeaderViewsCount();
                if (finalPos >= 0 && finalPos < mAdapter.getCount()) {
                    // Passes the tapped article's id together with the whole loaded list.
                    PublicNumUtil.MoveToTargetArticleActivity(mAdapter.getItem(finalPos).getId(), mAdapter.getmItems(), PublicNumHomePageActivity.this);
                }
            }
        });
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("myfollow_public_num_change");
        // Paired with the unregister call in onDestroy.
        LocalBroadcastUtil.registerReceiver(this, receiver, myFilter);
    }

    /**
     * Sets the button's text, color and background from PublicNumIdsUtil's membership for this
     * gzh_id. It runs on broadcasts from other screens and also on the one this page sends after
     * its own follow change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("myfollow_public_num_change".equals(intent.getAction())) {
                if (PublicNumIdsUtil.isPublicNumId(mBundle.getString("gzh_id", ""))) {
                    addFollow.setText("已关注");
                    addFollow.setTextColor(getResources().getColor(R.color.public_num_follow_text));
                    addFollow.setBackgroundResource(R.drawable.bg_public_num_unfollow);
                } else {
                    addFollow.setText("关注");
                    addFollow.setTextColor(getResources().getColor(R.color.white));
                    addFollow.setBackgroundResource(R.drawable.bg_public_num_follow);
                }
            }
        }
    };

    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.include_public_num_header, null);
        headerImg = (CircleImageView) headerView.findViewById(R.id.header_iv);
        name = (TextView) headerView.findViewById(R.id.follow_name);
        content = (TextView) headerView.findViewById(R.id.follow_content);
        addFollow = (TextView) headerView.findViewById(R.id.add_or_delete);
        // Shows a placeholder while loading and the default avatar for an empty URI or a failed
        // load. RGB_565 uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // Runs last because it uses headerImg, name, content, addFollow and imageOptions, all
        // assigned above.
        setHeaderData();
    }

    /**
     * Called with the header reply. The sign line is hidden when the type text is empty, and
     * detail replaces the user_detail text set from the bundle.
     */
    private void setSignText(String signtext, String detail) {
        signText = (TextView) headerView.findViewById(R.id.signText);
        if (!TextUtils.isEmpty(signtext)) {
            signText.setVisibility(View.VISIBLE);
            signText.setText(signtext);
        } else {
            signText.setVisibility(View.GONE);
        }
        content.setText(detail);
    }

    private void setHeaderData() {
        ImageLoader.getInstance().displayImage(mBundle.getString("user_img", ""), headerImg, imageOptions);
        headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local Bundle shadows the field, so the activity's bundle is reached through
                // the outer-class reference.
                Bundle mBundle = new Bundle();
                mBundle.putString("imageUrl", PublicNumHomePageActivity.this.mBundle.getString("user_img", ""));
                Intent intent = new Intent(PublicNumHomePageActivity.this, ImageDetailActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        name.setText(mBundle.getString("user_name", ""));
        content.setText(mBundle.getString("user_detail", ""));
        // Initial follow style, using the same check and styles as the receiver and the success
        // handler.
        if (PublicNumIdsUtil.isPublicNumId(mBundle.getString("gzh_id", ""))) {
            addFollow.setText("已关注");
            addFollow.setTextColor(getResources().getColor(R.color.public_num_follow_text));
            addFollow.setBackgroundResource(R.drawable.bg_public_num_unfollow);
        } else {
            addFollow.setText("关注");
            addFollow.setTextColor(getResources().getColor(R.color.white));
            addFollow.setBackgroundResource(R.drawable.bg_public_num_follow);
        }
        addFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = UserAuthUtils.getUserToken(PublicNumHomePageActivity.this);
                if (TextUtils.isEmpty(token)) {
                    // With no login token, the button opens the login route instead of sending a
                    // request.
                    ARouter.getInstance().build("/me/login").navigation();
                } else {
                    if (PublicNumIdsUtil.isPublicNumId(mBundle.getString("gzh_id", ""))) {
                        // Unfollow passes "0" and follow passes "1". On success, the new state is
                        // chosen from the request's is_valid parameter being "1".
                        sendRequest(MyFollowRequest.deleteFollowRequest(mBundle.getString("gzh_id", ""), "0"));
                    } else {
                        sendRequest(MyFollowRequest.addFollowRequest(mBundle.getString("gzh_id", ""), "1"));
                    }
                }
            }
        });
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_public_num_page;
    }

    @Override
    protected List<Request> initRequest() {
        if (mBundle == null) {
            // No requests are sent when the bundle is missing.
            return null;
        }
        // Sized for the two initial requests: header info and the first article page.
        List<Request> list = new ArrayList<>(2);
        list.add(MyFollowRequest.getHeaderRequest(mBundle.getString("gzh_id", "")));
        list.add(MyFollowRequest.getArticleListRequest(mBundle.getString("gzh_id", ""), 1));
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws loaded rows each time the page returns to the foreground. It is skipped when
        // nothing is loaded or when the views were never set up.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when the page had a bundle.
        if (mBundle != null) {
            LocalBroadcastUtil.unregisterReceiver(this, receiver);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Cleared before dispatch, so a reply with null data still unblocks paging.
        if (requestID == RequestID.PUBLICNUM_ARTICLE_LIST) isLoading = false;
        // 16390: 公号头部信息, 16391: 文章列表, 16388/16389: 关注/取消关注
        if (requestID == RequestID.PUBLICNUM_HEADER) {
            MyFollowUserResult result = (MyFollowUserResult) response.getData();
            if (result != null && "0".equals(result.getErrno())) {
                setSignText(result.getResult().getType(), result.getResult().getDetail());
            }
        } else if (requestID == RequestID.PUBLICNUM_ARTICLE_LIST) {
            PublicNumArticlesResult result = (PublicNumArticlesResult) response.getData();
            if (result != null && result.getData() != null) {
                // Page state is stored before addAll, and hasMorePage is then read to decide the
                // footer.
                mAdapter.setCurPage(result.getPage());
                mAdapter.setPageCount(result.getPageCount());
                // Page 1 passes true and later pages pass false, so the first page is handled
                // differently from pages appended by scrolling.
                mAdapter.addAll(result.getData(), result.getPage() == 1 ? true : false);
            } else {
                // A missing result or a missing data list shows the empty-state label.
                noArticle.setVisibility(View.VISIBLE);
            }
            // The footer stays visible while the adapter reports more pages.
            showFootView(mAdapter.hasMorePage());
        } else if (requestID == RequestID.ADD_FOLLOW || requestID == RequestID.DELETE_FOLLOW) {
            CommonResult re = (CommonResult) response.getData();
            if (re != null && "0".equals(re.getErrno())) {
                //关注 或取消关注成功
                String id = response.getRequestParam("gzh_id");
                if ("1".equals(response.getRequestParam("is_valid"))) {
                    PublicNumIdsUtil.addPublicNumdId(id);
                    addFollow.setText("已关注");
                    addFollow.setTextColor(getResources().getColor(R.color.public_num_follow_text));
                    addFollow.setBackgroundResource(R.drawable.bg_public_num_unfollow);
                } else {
                    PublicNumIdsUtil.delPublicNumId(id);
                    addFollow.setText("关注");
                    addFollow.setTextColor(getResources().getColor(R.color.white));
                    addFollow.setBackgroundResource(R.drawable.bg_public_num_follow);
                }
                //发送关注状态变化广播
                LocalBroadcastUtil.sendBroadcast(PublicNumHomePageActivity.this, new Intent("myfollow_public_num_change"));
                // A second action that this class does not listen for.
                LocalBroadcastUtil.sendBroadcast(PublicNumHomePageActivity.this, new Intent("change.follow.button.state"));
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Any failed request clears the flag, so the next idle scroll to the end can ask for the
        // page again.
        isLoading = false;
        ToastUtils.show("网络连接可能出问题了");
    }

    private void showFootView(boolean isShow) {
        // Only the inner container's visibility changes. The footer row keeps its place in the
        // list.
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}

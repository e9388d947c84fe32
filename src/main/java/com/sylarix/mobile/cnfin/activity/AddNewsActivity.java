/*
 * Lets the user pick which news columns appear on the home page, shown as a two-column grid. The
 * picked columns come from local storage and the full column list from the server. Each toggle
 * shows a toast and may clear the saved auto-subscribe-default flag. Leaving with back reorders
 * the picked list only while that flag is still set.
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.GridItemDecoration;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.NewsColumnSubscribeAdapter;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.util.Collections;
import java.util.List;

@Deprecated
public class AddNewsActivity extends GXBaseToolbarActivity {

    private NewsColumnSubscribeAdapter mAdapter;
    /**
     * This mirrors the saved auto-subscribe-default setting. Once cleared, it stays false both for
     * this screen and in storage.
     */
    private boolean mAutoSubscribeDefault;

    @Override
    public int layoutResID() {
        return R.layout.activity_add_news;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_add_news;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        int itemW = getResources().getDimensionPixelOffset(R.dimen.news_column_subscribe_item_w);
        // Splits the width left over by two items into three equal gaps: left, middle and right.
        // For example, a 1080 px screen with 300 px items gives (1080 - 600) / 3 = 160 px.
        int verticalDis = (UIUtils.getScreenWidth() - itemW * 2) / 3;

        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridItemDecoration(2, verticalDis));

        mAutoSubscribeDefault = NewsColumnSubscribeUtils.isAutoSubscribeDefault(this);
        mAdapter = new NewsColumnSubscribeAdapter(this);
        mAdapter.setPickItems(NewsColumnSubscribeUtils.getNewsColumns(this));
        mAdapter.setOnPickChangeListener(new NewsColumnSubscribeAdapter.OnPickChangeListener() {
            @Override
            public void onPickChange(NewsColumnResp.NewsColumn column, boolean isPick) {
                // Toggling either of these two column ids ends the default-subscription state in
                // memory and in storage. After that, onBackPressed no longer reorders the list.
                if(mAutoSubscribeDefault && (
                        "10001022".equals(column.column) || "10001006".equals(column.column))) {
                    mAutoSubscribeDefault = false;
                    NewsColumnSubscribeUtils.saveAutoSubscribeDefault(getApplicationContext(), false);
                }
                ToastUtils.show(isPick ? "该栏目已添加至主页" : "已将该栏目从主页移除");
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected List<Request> initRequest() {
        // The access token is sent only for a logged-in user; otherwise null is passed.
        return Collections.singletonList(NewsRequest.getNewsColumnList(UserAuthUtils.isUserLogin(this) ?
                UserAuthUtils.user.getAccess_token() : null));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object data = response.getData();
        if (requestID == RequestID.NEWS_COLUMN) {
            NewsColumnResp columnResp = (NewsColumnResp) data;
            // A null or unsuccessful body adds nothing to the adapter.
            if(columnResp != null && columnResp.isSuccess()) {
                mAdapter.addAll(columnResp.result);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        ToastUtils.show("网络连接异常,请稍后重试");
    }

    @Override
    public void onBackPressed() {
        List<NewsColumnResp.NewsColumn> itemList = mAdapter.getPickItems();
        //将默认订阅的前两项移到末尾
        if(mAutoSubscribeDefault && itemList != null && itemList.size() > 2) {
            itemList.add(itemList.remove(0));
            itemList.add(itemList.remove(0));
        }
        super.onBackPressed();
    }
}

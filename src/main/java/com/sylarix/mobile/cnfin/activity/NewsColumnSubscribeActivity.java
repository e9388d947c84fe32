/*
 * Lets the user pick news columns on first launch. It loads the column list, sending a token only
 * when logged in, and fills a two-column grid. For logged-in users it also preselects the server's
 * picks. Complete saves the picked columns, or the two built-in defaults when nothing is picked,
 * then records whether defaults were used, clears the first-launch flag and opens MainActivity.
 * Back also saves the defaults. The loading overlay is hidden 500 ms after any response.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.GridItemDecoration;
import com.sylarix.mobile.cnfin.MainActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.NewsColumnSubscribeAdapter;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.AdsConfigUtils;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsColumnSubscribeActivity extends GXBaseRequestActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_news_column_subscribe;
    }

    private NewsColumnSubscribeAdapter mAdapter;
    private View mLoadingView;

    @Override
    public void initViewsProperty() {
        // mLoadingView is used by hideLoadingView, which runs on every success and failure.
        mLoadingView = $(R.id.loading_container);
        initRecyclerView();
        $(R.id.complete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NewsColumnResp.NewsColumn> pickItems = mAdapter.getPickItems();
                // A null or empty selection falls back to the defaults. selectDef records that
                // choice, so the saved flag always matches the saved list.
                boolean showDef = pickItems == null || pickItems.isEmpty();
                List<NewsColumnResp.NewsColumn> columns = showDef ? buildDefColumn() : pickItems;
                boolean selectDef = showDef;
                NewsColumnSubscribeUtils.saveAutoSubscribeDefault(getApplicationContext(), selectDef);
                NewsColumnSubscribeUtils.saveNewsColumns(getApplicationContext(), columns);
                // Saving false here stops the picker from being flagged for first launch again.
                NewsColumnSubscribeUtils.saveShowForFirstLaunch(getApplicationContext(), false);
                startActivity(MainActivity.class, null, true);
            }
        });
        AdmobActivity.showAdsDetail(this, AdsConfigUtils.checkNeedInject(mBundle));
    }

    private List<NewsColumnResp.NewsColumn> buildDefColumn() {
        // The capacity of 2 fits the two fixed columns built below.
        List<NewsColumnResp.NewsColumn> data = new ArrayList<>(2);
        NewsColumnResp.NewsColumn gp_column = new NewsColumnResp.NewsColumn();
        gp_column.name = "股票";//此栏目本地写死不变
        gp_column.column = "10001022";
        data.add(gp_column);
        NewsColumnResp.NewsColumn tech_column = new NewsColumnResp.NewsColumn();
        tech_column.name = "科技";//此栏目本地写死不变
        tech_column.column = "10001006";
        data.add(tech_column);
        return data;
    }

    private void hideLoadingView(final boolean success) {
        //延迟隐藏loadingView
        long loadingViewHideDelay = 500;
        // Posting on the view itself runs the hide on the UI thread after the delay.
        mLoadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        }, loadingViewHideDelay);
    }

    private void initRecyclerView() {
        int itemW = getResources().getDimensionPixelOffset(R.dimen.news_column_subscribe_item_w);
        // The free width is split into three equal gaps: left, middle and right. For example, a
        // 1080 px screen with 480 px items gives (1080 - 960) / 3 = 40 px. Integer division drops
        // any remainder.
        int itemInterval = (UIUtils.getScreenWidth() - itemW * 2) / 3;
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(2, itemInterval));
        mAdapter = new NewsColumnSubscribeAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected List<Request> initRequest() {
        // Logged-out users request the list with a null token.
        String userToken = UserAuthUtils.isUserLogin(this) ? UserAuthUtils.user.getAccess_token() : null;
        return Collections.singletonList(NewsRequest.getNewsColumnList(userToken));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);
        Object obj = response.getData();
        // Only the column-list response is parsed. Any other request ID only hides the loading
        // view.
        if (requestID == RequestID.NEWS_COLUMN) {
            NewsColumnResp resp = (NewsColumnResp) obj;

            if (resp != null && resp.isSuccess()) {
                mAdapter.addAll(resp.result);
                // Server picks are applied only when logged in, which matches the token sent in
                // initRequest.
                if (UserAuthUtils.isUserLogin(getApplicationContext())) {
                    mAdapter.setPickItems(resp.getPickItems());
                }
            }

        }

    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
        ToastUtils.show("网络连接异常,请稍后重试");
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always saves the defaults with the default flag set, whatever was
        // picked. This mirrors pressing Complete with an empty selection.
        super.onBackPressed();
        NewsColumnSubscribeUtils.saveAutoSubscribeDefault(getApplicationContext(), true);
        NewsColumnSubscribeUtils.saveNewsColumns(getApplicationContext(), buildDefColumn());
        NewsColumnSubscribeUtils.saveShowForFirstLaunch(getApplicationContext(), false);
    }
}

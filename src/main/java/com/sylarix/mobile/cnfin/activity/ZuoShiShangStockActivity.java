/*
 * Shows a paged list of stocks for one entity, named by the "name" and "code" bundle extras, with
 * two count figures above it. At start the base list activity sends the two requests from
 * initRequest: page 1 of 15 rows, and the counts. Pull-to-refresh re-sends only page 1, and
 * scrolling to the bottom while idle asks for the next page. Replies come back to onRequestSuccess
 * and are sorted by request ID. A list page is appended, or replaces the rows during a refresh,
 * and the adapter's page counters decide whether the loading footer stays visible.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ZuoShiShangStockAdapter;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ZuoShiShangStockNumRequest;
import com.sylarix.mobile.cnfin.request.ZuoShiShangStockRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

/**
 * 做市商详情页
 */

public class ZuoShiShangStockActivity extends GXBaseListActivity {

    private String name;
    private String code;
    private ZuoShiShangStockAdapter adapter;
    private TextView shuLiangTV;
    private TextView zhuanRangTV;

    /**
     * Set just before a next-page request and cleared by any list reply or list failure; while it
     * is true, further bottom scrolls send nothing, so at most one next-page request is pending.
     */
    private boolean isLoading;


    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Both extras are kept for every later list and count request; either may be null, and the
        // title is changed only when name is non-empty.
        name = mBundle.getString("name");
        code = mBundle.getString("code");
        if (!TextUtils.isEmpty(name)) {
            setTitle("做市商详情-" + name);
        }
    }

    /**
     * The loading-more row inside the list footer; it is shown only while the adapter reports
     * pages left to load.
     */
    private View footView;


    private void showFootView(boolean flag) {
        footView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        View contentView = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = contentView.findViewById(R.id.loading_more_container);
        adapter = new ZuoShiShangStockAdapter(this, R.layout.zuoshishang_stock_list_item);
        // The footer is added before setAdapter, because some platform versions reject footers
        // added after an adapter is set.
        mListView.addFooterView(contentView);
        mListView.setAdapter(adapter);
        // The wrapper pauses image loading only while the list flings (pauseOnScroll false,
        // pauseOnFling true) and forwards every scroll event to the inner listener.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

            private boolean mLastItemVisible = false;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断是否已经滚动到底部，已经到底部，判断有没有更多数据，有更多就加载，没有的话，直接底部加载为空
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (mLastItemVisible) {
                        if (adapter.hasMorePage()) {
                            //加载更多
                            if (!isLoading) {
                                isLoading = true;
                                // Asks for the page after the last one loaded, with the same page
                                // size of 15; e.g. after page 2 of 4 it requests page 3.
                                sendRequest(ZuoShiShangStockRequest.getZuoShiShangStockRequest(name, code, adapter.getCurPage() + 1, 15));
                            }
                        }
                    }
                }
            }

            // totalItemCount includes the footer; e.g. 15 rows plus footer make 16, and first 10
            // plus 5 visible gives 15 >= 15, so the flag is set once the last data row shows.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断是否滚动到底部
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        }));
        shuLiangTV = $(R.id.shuLiangTV);
        zhuanRangTV = $(R.id.zhuanRangTV);
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        if (adapter == null || adapter.getItem(position) == null)
            return;
        // Rows without both "scode" and "sname" open nothing.
        String scode = adapter.getItem(position).get("scode");
        String sname = adapter.getItem(position).get("sname");
        if (TextUtils.isEmpty(sname) || TextUtils.isEmpty(scode))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("name", sname);
        // The detail screen receives the stock code with ".oc" appended.
        bundle.putString("code", scode + ".oc");
        startActivity(GeGuXiangQingActivity.class, bundle);
    }

    @Override
    protected List<Request> initRequest() {
        // Returns null, so nothing is requested, only when both name and code are empty; one of
        // them alone is enough to send both requests.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(code))
            return null;
        return Arrays.asList(
                ZuoShiShangStockRequest.getZuoShiShangStockRequest(name, code, 1, 15),
                ZuoShiShangStockNumRequest.getZuoShiShangStockNumRequest(name, code)
        );
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(code))
            return;
        // A refresh re-requests only list page 1, not the counts; the reply is treated as a
        // refresh because isRefreshing() is still true, and it replaces the rows.
        sendRequest(ZuoShiShangStockRequest.getZuoShiShangStockRequest(name, code, 1, 15));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Only a failed list request clears isLoading; the toast appears for any failed request.
        if (requestID == RequestID.ZUOSHISHANGSTOCK) {
            isLoading = false;
        }
        ToastUtils.show("网络请求异常");
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.ZUOSHISHANGSTOCK:
                isLoading = false;
                // Every path that adds no rows stops the refresh indicator first, so a
                // pull-to-refresh does not keep spinning.
                CommonPageMapResult result = (CommonPageMapResult) response.getData();
                if (result == null) {
                    if (mPullRefreshListView.isRefreshing()) {
                        stopRefresh();
                    }
                    ToastUtils.show("数据为空");
                    return;
                }
                if (result.isSuccess()) {
                    if (!result.isResultEmpty()) {
                        // During a refresh the old rows are cleared before adding, so page 1
                        // replaces the list instead of duplicating it.
                        if (mPullRefreshListView.isRefreshing()) {
                            stopRefresh();
                            if (adapter.getItems() != null) {
                                adapter.getItems().clear();
                            }
                        }
                        adapter.addAll(result.getResult().getData());
                        // Page and page count arrive as strings; Integer.valueOf throws for a null
                        // or non-numeric value.
                        adapter.setCurPage(Integer.valueOf(result.getResult().getPage()));
                        adapter.setPageCount(Integer.valueOf(result.getResult().getPageCount()));
                        // The footer stays visible only while curPage < pageCount, e.g. page 3 of
                        // 3 hides it.
                        showFootView(adapter.hasMorePage());
                    } else {
                        // An empty page leaves the rows already shown in place.
                        if (mPullRefreshListView.isRefreshing()) {
                            stopRefresh();
                        }
                        ToastUtils.show("数据为空");
                    }
                } else {
                    if (mPullRefreshListView.isRefreshing()) {
                        stopRefresh();
                    }
                    if (!TextUtils.isEmpty(result.getErrstr())) {
                        ToastUtils.show(result.getErrstr());
                    }
                }
                break;
            case RequestID.ZUOSHISHANGSTOCKNUM:
                // The count reply fills the two header fields; a null, failed or empty reply
                // leaves them unchanged and shows no message.
                CommonMapResult result_2 = (CommonMapResult) response.getData();
                if (result_2 != null) {
                    if (result_2.isSuccess()) {
                        if (!result_2.isResultEmpty()) {
                            shuLiangTV.setText(MapUtils.getString(result_2.getResult(), "allnum"));//总数量
                            zhuanRangTV.setText(MapUtils.getString(result_2.getResult(), "firstnum"));//转让权数量
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zuoshishang_stock;
    }
}

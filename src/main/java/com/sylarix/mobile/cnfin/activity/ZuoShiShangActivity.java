/*
 * Market-maker list screen: summary counts sit above a paged list of 15 rows per page. initRequest
 * fetches page 1 and the counts together. A pull refresh fetches only page 1 again, and a scroll
 * that stops with the end visible loads the next page, guarded by isLoading. Successful page
 * responses are appended to the adapter, which is cleared first when the response ends a refresh,
 * and then update the page numbers and the footer. Tapping a row opens ZuoShiShangStockActivity
 * with that row's name and orgid.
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
import com.sylarix.mobile.cnfin.adapter.ZuoShiShangAdapter;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ZuoShiShangNumRequest;
import com.sylarix.mobile.cnfin.request.ZuoShiShangRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 做市商Activity
 */
public class ZuoShiShangActivity extends GXBaseListActivity {


    private ZuoShiShangAdapter adapter;


    private TextView     shuLiangTV;
    private TextView     zhuanRangTV;
    private TextView     pjShuLiangTV;

    /**
     * True while a next-page request is in flight; any ZUOSHISHANG response or failure clears it,
     * including the page-1 response after a refresh.
     */
    private boolean isLoading;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(R.string.zuoshishang_name);
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(ZuoShiShangRequest.getZuoShiShangRequest(1,15),ZuoShiShangNumRequest.getZuoShiShangNumRequest());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The refresh reloads only list page 1; the summary counts are not fetched again.
        sendRequest(ZuoShiShangRequest.getZuoShiShangRequest(1,15));
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        Map<String, String> map = (Map) adapter.getItem(position);
        if(map==null){
            return;
        }
        // Opens the detail screen when either name or orgid is non-empty, so the other value may
        // arrive empty or null in the bundle.
        if(!TextUtils.isEmpty(map.get("name"))||!TextUtils.isEmpty(map.get("orgid"))) {
            //做市商详情页
            Bundle bundle = new Bundle();
            bundle.putString("name",map.get("name"));
            bundle.putString("code",map.get("orgid"));
            startActivity(ZuoShiShangStockActivity.class,bundle);
        }
    }

    private View footView;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        View view = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = view.findViewById(R.id.loading_more_container);
        adapter = new ZuoShiShangAdapter(this, R.layout.zuoshishang_list_item);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(view);
        mListView.setAdapter(adapter);
        shuLiangTV = (TextView) $(R.id.shuLiangTV);
        zhuanRangTV = (TextView) $(R.id.zhuanRangTV);
        pjShuLiangTV = (TextView) $(R.id.pjShuLiangTV);


        // The image loader pauses on fling but not on a normal scroll, and every scroll event is
        // passed on to the listener below.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;
            @Override
            public void onScrollStateChanged (AbsListView view, int scrollState){
                // A state of 0 is SCROLL_STATE_IDLE, so a new page is requested only once
                // scrolling stops with the end in view.
                if (scrollState == 0) {
                    if (mLastItemVisible) {
                        if ((adapter.hasMorePage()) && (!isLoading)){
                            isLoading = true;
                            // Requests the page after the adapter's current one, at the same size
                            // of 15.
                            sendRequest(ZuoShiShangRequest.getZuoShiShangRequest(adapter.getCurPage()+1,15));
                        }
                    }
                }
            }

            @Override
            public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount){
                // Counts the end as visible when the visible range reaches within one item of the
                // total, footer included; for example, first 10 with 8 visible and 19 in total
                // gives 18 >= 18, which is true.
                boolean bol = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1));

                this.mLastItemVisible = bol;
            }
        }));
    }

    private void showFootView(boolean isShow){
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        if (requestID == RequestID.ZUOSHISHANG) {
            isLoading = false;
        }

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.ZUOSHISHANGNUM:
                CommonMapResult statisticalData = (CommonMapResult) response.getData();
                if(statisticalData != null && statisticalData.isSuccess()){
                    // Each count falls back to "--" when its key is missing.
                    shuLiangTV.setText(MapUtils.getString(statisticalData.getResult(),"zbqs","--"));
                    zhuanRangTV.setText(MapUtils.getString(statisticalData.getResult(),"total","--"));
                    pjShuLiangTV.setText(MapUtils.getString(statisticalData.getResult(),"average","--"));
                }
                break;
            case RequestID.ZUOSHISHANG:
                isLoading = false;
                CommonPageMapResult data = (CommonPageMapResult) response.getData();
                if(data!=null){
                    if(data.isSuccess()){
                        if(!data.isResultEmpty()){
                            // During a refresh the old rows are cleared before appending, so page
                            // 1 replaces the list; otherwise the rows are appended to what is
                            // already there.
                            if(mPullRefreshListView.isRefreshing()){
                                stopRefresh();
                                if(adapter.getItems()!=null){
                                    adapter.getItems().clear();
                                }
                            }
                            adapter.addAll(data.getResult().getData());
                            // Page and page count come as strings and are parsed, so that
                            // hasMorePage drives both the footer and the next load.
                            adapter.setCurPage(Integer.valueOf(data.getResult().getPage()));
                            adapter.setPageCount(Integer.valueOf(data.getResult().getPageCount()));
                            showFootView(adapter.hasMorePage());
                        }else{
                            // The empty, error and null branches also end a running refresh, so
                            // the indicator never stays stuck.
                            if(mPullRefreshListView.isRefreshing()){
                                stopRefresh();
                            }
                            ToastUtils.show("数据为空");
                        }
                    }else{
                        if(mPullRefreshListView.isRefreshing()){
                            stopRefresh();
                        }
                        // The server's error text is shown only when it is non-empty.
                        if(!TextUtils.isEmpty(data.getErrstr())){
                            ToastUtils.show(data.getErrstr());
                        }
                    }
                }else{
                    if(mPullRefreshListView.isRefreshing()){
                        stopRefresh();
                    }
                    ToastUtils.show("数据为空");
                }

                break;

        }

    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zuoshishang;
    }
}

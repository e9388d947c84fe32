/*
 * Shows the latest stock list under a sticky-header list with a non-selectable header row that
 * holds the update time and description. Loading follows the same window-and-sort scheme:
 * `initRequest` starts with rows 1 to 20 sorted by `zdf` descending. Scrolling moves the window
 * and sends a request once the list is idle. Sort clicks arrive through the adapter, which also
 * draws the sort icons and the count. Responses fill the adapter at the server's offset or clear
 * it when the total is "0", and `toDateListClass` forwards the bundle values to the date list
 * screen.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.XGDateListActivity;
import com.sylarix.mobile.cnfin.adapter.XGStickyHeaderAdapter;
import com.sylarix.mobile.cnfin.model.XGDetailReult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.XGDetailRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.widget.StickyListHeadersListView;

import java.util.Arrays;
import java.util.List;

public class XGDetailStickyLatestDayFragment extends GXBaseRequestFragment implements View.OnClickListener {


    /**
     * Because these are static, every instance of this fragment shares one sort key and order, and
     * each `initRequest` resets them for all instances.
     */
    public static String mOrder;

    public static String mSort;

    private int mStart;

    private int mEnd;

    /**
     * `mLoadingView` is assigned only here, so `hideLoadingView` and `showLoadingView` do nothing
     * until this has run.
     */
    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }
    /**
     * 隐藏Loading加载视图
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
    public void showLoadingView() {
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private TextView chanceCountTV;
    protected View mLoadingView;

    private StickyListHeadersListView stickyListview;
    private XGStickyHeaderAdapter xgDetailAdapter;

    private TextView updateTimeTV;
    private TextView historyTV;
    private TextView descTV;
    private TextView noStockTV;
    @Override
    public int layoutResID() {
        return R.layout.fragment_xg_detail_sticky_latest;
    }

    @Override
    protected List<Request> initRequest() {
        mStart = 1;
        mEnd = 20;
        mSort = "zdf";
        mOrder = "desc";
        return Arrays.asList(XGDetailRequest.XGDetailLatestRequst(
                mBundle.getString("kind"),
                mBundle.getString("type"),
                mBundle.getString("bangdan"),
                mStart,
                mEnd,
                mSort,
                mOrder,
                true));
    }


    @Override
    public void initViewsProperty() {

        initLoadingView();
        // The adapter receives this fragment as its click listener, `mSortListener` for its sort
        // headers, and the bundle's `counts` string.
        xgDetailAdapter=new XGStickyHeaderAdapter(getActivity(),this,mSortListener,mBundle.getString("counts"));
        stickyListview = (StickyListHeadersListView) $(R.id.stickyListview);
        View headerView=View.inflate(getActivity(),R.layout.xg_detail_header,null);
        // The header view sits at list position 0 and cannot be selected, so every data row's list
        // position is one greater than its adapter index.
        stickyListview.addHeaderView(headerView,null,false);
        stickyListview.setAdapter(xgDetailAdapter);

        updateTimeTV=(TextView)headerView.findViewById(R.id.updateTimeTV);
        // The header line joins `tradedate`, two spaces, `update_point` and a fixed suffix.
        updateTimeTV.setText(mBundle.getString("tradedate")+"  "+mBundle.getString("update_point")+"更新");
        descTV=((TextView)headerView.findViewById(R.id.descTV));

        stickyListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the window set in `onScroll` is requested with the
                    // flag set to true.
                    sendRequest(true);
                    L.d("onScrollStateChanged", "scrollState"+"="+scrollState);
                    L.d("onScrollStateChanged", "mStart"+"="+mStart+",mEnd"+""+mEnd);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The same window formula as the history list: `firstVisibleItem` 1 with 8 visible
                // and 50 adapter rows gives `mStart` 1 and `mEnd` = min(8,49)+1 = 9.
                mStart = Math.max(firstVisibleItem - 1, 0) + 1;
                mEnd = Math.min(firstVisibleItem + visibleItemCount - 1, xgDetailAdapter.getCount() - 1) + 1;
            }
        });

        /**
         * 点击行事件
         */
        stickyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list position is shifted back by one to skip the header row before indexing
                // the adapter.
                String name=xgDetailAdapter.getItem(position-1).get("sesname");
                String code=xgDetailAdapter.getItem(position-1).get("stockcode");
                bundle.putString("name",name);
                bundle.putString("code",code);
                startActivity(GeGuXiangQingActivity.class,bundle);
            }
        });
    }

    /**
     * The `flag` argument is passed through as the request's final argument; every call here
     * passes true.
     */
    private void sendRequest(boolean flag) {
        Request request = XGDetailRequest.XGDetailLatestRequst(
                mBundle.getString("kind"),
                mBundle.getString("type"),
                mBundle.getString("bangdan"),
                mStart,
                mEnd,
                mSort,
                mOrder,
                flag);
        sendRequest(request);
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String sort =String.valueOf(v.getTag());
            // Same toggle as the history list: reclicking the active key while it is descending
            // gives `asc`, and any other click gives `desc`; the window is then reset to 1–20.
            String order = mSort.equals(sort) && mOrder.equals("desc") ? "asc" : "desc";
            mSort = sort;
            mOrder = order;
            mStart = 1;
            mEnd = 20;
            xgDetailAdapter.updateOrderImgState(mSort,mOrder);
            sendRequest(true);
            // The list jumps back to its first position so the first rows of the new sort are what
            // the user sees.
            stickyListview.setSelection(0);
        }
    };

    @Override
    public void onRequestFailure(int requestID,
                                 Response response) {
        super.onRequestFailure(requestID, response);
            // The loading view is hidden on failure too, so it does not stay on screen after an
            // error.
            hideLoadingView();
            ToastUtils.show("网络连接失败");

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView();

        if (requestID == RequestID.XG_DETAIL_LATEST) {
            XGDetailReult data = (XGDetailReult) response.getData();
            if (data != null) {
                showRequestSuccessTips(data.getErrno(), data.getErrstr(), false);
                if (data.isSuccess() && data.getResult() != null ) {
                    // A total of "0" or missing data clears the adapter and shows the description
                    // with a count of "0".
                    if("0".equals(data.getResult().getTotal()) || data.getResult().getData()==null){
                        xgDetailAdapter.clear();
                        StringUtils.setText(descTV, data.getResult().getDesc(),"");
                        xgDetailAdapter.updateChanceCount("0");
                    }else if(data.getResult().getData() != null){
                        StringUtils.setText(descTV, data.getResult().getDesc(),"");
                        xgDetailAdapter.updateChanceCount(data.getResult().getTotal());
                        // As in the history list, `fillEmptyItem` is called with the total only
                        // when the adapter is empty, and a non-positive total returns without
                        // adding rows.
                        if (xgDetailAdapter.isEmpty()) {
                            int size = Integer.valueOf(data.getResult().getTotal());
                            if (size <= 0) {
                                return;
                            }
                            xgDetailAdapter.fillEmptyItem(size);
                        }
                        // Example: server `start` "41" places this page at zero-based index 40.
                        xgDetailAdapter.replaceAll(Integer.valueOf(data.getResult().getStart()) - 1, data.getResult().getData());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    public void toDateListClass(){
        // The host activity must be a `GXBaseActivity` for this cast; the bundle values are handed
        // on in the order `openClass` takes them.
        XGDateListActivity.openClass((GXBaseActivity) getActivity(),
                mBundle.getString("kind"),
                mBundle.getString("bangdan"),
                mBundle.getString("kind_name"),
                mBundle.getString("free_status"),
                mBundle.getString("type"),
                mBundle.getString("update_point"),
                mBundle.getString("tradedate"),
                mBundle.getString("counts")
        );
    }
}

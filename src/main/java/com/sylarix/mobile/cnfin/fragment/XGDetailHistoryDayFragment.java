/*
 * Shows one day's stock list for a history view, loaded page by page and sortable by three column
 * headers. `initRequest` sets a 20-row window and a default `zdf`/`desc` sort. Scroll callbacks
 * then move that window, and header clicks change the sort fields. `getRequest` turns the current
 * fields plus the bundle's `kind`, `type`, `bangdan` and `day` into a request. `onRequestSuccess`
 * writes each returned page into the adapter at the offset the server reports.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.adapter.XGDetailAdapter;
import com.sylarix.mobile.cnfin.model.XGDetailReult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.XGDetailRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;

public class XGDetailHistoryDayFragment extends GXBaseListFragment {

    private LinearLayout rxjLinear;
    private LinearLayout xjLinear;
    private LinearLayout zdfLinear;
    private ImageView rxjImg;
    private ImageView xjImg;
    private ImageView zdfImg;
    private TextView chanceCountTV;
    private TextView dateTV;

    /**
     * `mStart` and `mEnd` form the 1-based row window sent with the next request, and `mSort` and
     * `mOrder` the sort key and direction; scroll callbacks and sort clicks rewrite them, and
     * `getRequest` reads them.
     */
    private int mStart;
    private int mEnd;
    private String mSort;
    private String mOrder;
    private XGDetailAdapter xgDetailAdapter;

    @Override
    public int layoutResID() {
        return R.layout.fragment_xg_history_detail;
    }


    @Override
    protected List<Request> initRequest() {
        // These must be set before `getRequest` runs, because it reads them at call time; this
        // also gives `mSortListener` a non-null `mSort` to compare against.
        mStart = 1;
        mEnd=20;
        mSort = "zdf";
        mOrder = "desc";
        return Arrays.asList(getRequest());
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        xgDetailAdapter = new XGDetailAdapter(getActivity());
        // Pull-to-refresh is off, so rows are loaded only when scrolling stops or when a sort
        // header is clicked.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setAdapter(xgDetailAdapter);

        rxjLinear = (LinearLayout) $(R.id.stockrank_list_title_rxj_container);
        xjLinear = (LinearLayout) $(R.id.stockrank_list_title_price_container);
        zdfLinear = (LinearLayout) $(R.id.stockrank_list_title_zdf_container);

        rxjImg = (ImageView) $(R.id.stockrank_list_title_price_order_img);
        xjImg = (ImageView) $(R.id.list_title_xj_img);
        zdfImg = (ImageView) $(R.id.list_title_zdf_img);

        chanceCountTV=(TextView) $(R.id.chanceCountTV);
        dateTV=(TextView) $(R.id.dateTV);
        StringUtils.setText(dateTV, mBundle.getString("day"), "");

        // Each tag is the sort key sent to the server; `mSortListener` reads it back from the
        // clicked view, and `updateOrderImgState` switches on the same three strings.
        rxjLinear.setTag("ruxuanjia");
        xjLinear.setTag("last");
        zdfLinear.setTag("zdf");

        rxjLinear.setOnClickListener(mSortListener);
        xjLinear.setOnClickListener(mSortListener);
        zdfLinear.setOnClickListener(mSortListener);
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once the list settles, the rows in the window computed by `onScroll` are
                // requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    sendRequest(getRequest());
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: `firstVisibleItem` 5, `visibleItemCount` 10, 100 adapter rows gives
                // `mStart` = max(4,0)+1 = 5 and `mEnd` = min(14,99)+1 = 15; at the top,
                // `firstVisibleItem` 0 still gives `mStart` 1.
                mStart = Math.max(firstVisibleItem - 1, 0) + 1;
                mEnd = Math.min(firstVisibleItem + visibleItemCount - 1, xgDetailAdapter.getCount() - 1) + 1;

            }
        });
    }
    /**
     * 点击行事件
     */
    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        Bundle bundle = new Bundle();
        // The click position is used directly as the adapter index, and the row's `sesname` and
        // `stockcode` are passed on as `name` and `code`.
        String name=xgDetailAdapter.getItem(position).get("sesname");
        String code=xgDetailAdapter.getItem(position).get("stockcode");
        bundle.putString("name",name);
        bundle.putString("code",code);
        startActivity(GeGuXiangQingActivity.class,bundle);

    }


    @Override
    public void onRequestFailure(int requestID,
                                 Response response) {
        super.onRequestFailure(requestID, response);
        ToastUtils.show("网络连接失败");

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Responses for other request ids are left to the superclass.
        if (requestID == RequestID.XG_DETAIL_HISTORY_DATA) {
            XGDetailReult data = (XGDetailReult) response.getData();
            if (data != null) {
                showRequestSuccessTips(data.getErrno(), data.getErrstr(), false);
                if (data.isSuccess() && data.getResult() != null && data.getResult().getData() != null) {
                    StringUtils.setText(chanceCountTV, data.getResult().getTotal(),"");
                    // Only on the first page after a clear is `fillEmptyItem` called with the
                    // server's total; a total of zero or less stops here and adds no rows.
                    if (xgDetailAdapter.isEmpty()) {
                        int size = Integer.valueOf(data.getResult().getTotal());
                        if (size <= 0) {
                            return;
                        }
                        xgDetailAdapter.fillEmptyItem(size);
                    }
                    // The server's 1-based `start` becomes a zero-based offset, so `start` "21"
                    // writes this page from index 20.
                    xgDetailAdapter.replaceAll(Integer.valueOf(data.getResult().getStart()) - 1, data.getResult().getData());
                }
            }
        }
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String sort =String.valueOf(v.getTag());
            // Clicking the current key while it is descending switches to ascending; anything else
            // gives descending. From `zdf`/`desc`, a click on `zdf` gives `asc`, a second click
            // `desc`, and a click on `last` gives `last`/`desc`.
            String order = mSort.equals(sort) && mOrder.equals("desc") ? "asc" : "desc";
            mSort = sort;
            mOrder = order;
            mStart = 1;
            mEnd = 20;
            updateOrderImgState();
            // Clearing empties the adapter, so the next response takes the `fillEmptyItem` branch
            // again and reloads from the first 20 rows.
            xgDetailAdapter.clear();
            sendRequest(getRequest());
        }
    };



    /**
     * The bundle keys and current window and sort are read fresh on each call, so callers must
     * update the fields before calling it.
     */
    private Request getRequest() {
        return XGDetailRequest.XGDetailHistoryRequst(
                mBundle.getString("kind"),
                mBundle.getString("type"),
                mBundle.getString("bangdan"),
                mBundle.getString("day"),
                mStart,
                mEnd,
                mSort,
                mOrder,
                true);
    }

    /**
     * 更新排序图标状态
     */
    public void updateOrderImgState() {
        // All three icons are hidden first and only the one matching `mSort` is shown: a down
        // arrow for `desc`, an up arrow otherwise; an unknown key leaves all three hidden.
        rxjImg.setVisibility(View.GONE);
        xjImg.setVisibility(View.GONE);
        zdfImg.setVisibility(View.GONE);
        switch (mSort) {
            case "ruxuanjia":
                rxjImg.setVisibility(View.VISIBLE);
                if ("desc".equals(mOrder)) {
                    rxjImg.setImageResource(R.drawable.price_down);
                } else {
                    rxjImg.setImageResource(R.drawable.price_up);
                }
                break;
            case "last":
                xjImg.setVisibility(View.VISIBLE);
                if ("desc".equals(mOrder)) {
                    xjImg.setImageResource(R.drawable.price_down);
                } else {
                    xjImg.setImageResource(R.drawable.price_up);
                }
                break;
            case "zdf":
                zdfImg.setVisibility(View.VISIBLE);
                if ("desc".equals(mOrder)) {
                    zdfImg.setImageResource(R.drawable.price_down);
                } else {
                    zdfImg.setImageResource(R.drawable.price_up);
                }
                break;
        }
    }


}

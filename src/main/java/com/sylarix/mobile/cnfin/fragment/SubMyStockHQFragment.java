/*
 * A quote list for the user's own stocks, with sortable price, change-rate and volume columns.
 * reloadMyStock shows the stocks stored in the database right away and requests their quotes with
 * the current sort. For a logged-in user whose list has not yet been read from the server, it also
 * asks the server for that list. A server list is merged with the codes already shown, resolved
 * through the local stock table, saved and then quoted. Every quote response replaces the rows.
 * The sort field and order, mSort and mOrder, are shared by header clicks, refresh and every quote
 * request.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.adapter.MyStockAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.model.MyStockList;
import com.sylarix.mobile.cnfin.model.RankList;
import com.sylarix.mobile.cnfin.request.MyStockRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubMyStockHQFragment extends GXBaseListFragment {
    /**
     * Rows are maps, and "code" and "name" are read from them.
     */
    private MyStockAdapter mAdapter;

    // 排序相关
    private LinearLayout stock_last, stock_zdf, stock_vol;
    private ImageView last_arrow, zdf_arrow, vol_arrow;
    private List<ImageView> mOrderIvs;
    private boolean mHasNoMyStock = false;
    /**
     * Holds the clicked column's tag ("last", "zdf" or "vol") and "asc" or "desc". Both are null
     * when no sort is chosen, and they are passed to requests as they stand.
     */
    private String mSort = null;
    private String mOrder = null;

    @Override
    public int layoutResID() {
        return R.layout.fragment_mystock_hq;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderView();

        mAdapter = new MyStockAdapter(getActivity(), R.layout.mystock_list_item);
        setListAdapter(mAdapter);
    }

    private void initHeaderView() {
        last_arrow = (ImageView) $(R.id.zixuan_last);
        zdf_arrow = (ImageView) $(R.id.zixuan_zdf);
        vol_arrow = (ImageView) $(R.id.zixuan_vol);
        last_arrow.setVisibility(View.INVISIBLE);
        zdf_arrow.setVisibility(View.INVISIBLE);
        vol_arrow.setVisibility(View.INVISIBLE);
        // Arrows and headers carry the same tags, so updateOrderTvs finds the arrow by the clicked
        // header's tag.
        last_arrow.setTag("last");
        zdf_arrow.setTag("zdf");
        vol_arrow.setTag("vol");
        mOrderIvs = new ArrayList<>(3);
        mOrderIvs.add(last_arrow);
        mOrderIvs.add(zdf_arrow);
        mOrderIvs.add(vol_arrow);

        stock_last = (LinearLayout) $(R.id.mystock_list_title_price_tv);
        stock_zdf = (LinearLayout) $(R.id.mystock_list_title_updown_rate_tv);
        stock_vol = (LinearLayout) $(R.id.mystock_list_title_vol_tv);
        stock_last.setTag("last");
        stock_zdf.setTag("zdf");
        stock_vol.setTag("vol");
        stock_last.setOnClickListener(mSortListener);
        stock_zdf.setOnClickListener(mSortListener);
        stock_vol.setOnClickListener(mSortListener);
    }

    @Override
    public void onListItemClick(int position) {
        Map<String, String> stock = mAdapter.getItem(position);
        if (stock != null && !stock.isEmpty()) {
            XiangQingCompat.open(getActivity(), stock.get("name"), stock.get("code"));
        }
    }

    @Override
    public void onRefresh() {
        // Called before the early returns so it runs on every path.
        stopRefresh(true, 3000);
        if (mHasNoMyStock) {
            return;
        }
        List<Map<String, String>> list = mAdapter.getItems();
        if (list == null || list.isEmpty()) return;
        // Requests quotes for all rows now shown, from index 0 to size - 1, with the current sort.
        Request request = MyStockRequest.getRankList(list, mSort, mOrder, 0, list.size() - 1, true);
        sendRequest(request);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object o = response.getData();
        // Responses without data are ignored for both request IDs.
        if (o == null) {
            return;
        }
        if (requestID == RequestID.MYSTOCK_GET) {
            if (o instanceof MyStockList) {
                MyStockList list = (MyStockList) o;
                if (list.isEmpty()) return;
                List<String> codes = list.getCodeList();
                // 添加本地股票信息
                if (!mAdapter.isEmpty()) {
                    List<Map<String, String>> items = mAdapter.getItems();
                    String code;
                    for (int i = 0; i < items.size(); i++) {
                        code = MapUtils.getString(items.get(i), "code");
                        if (!StringUtils.isEmpty(code) && !codes.contains(code)) {
                            codes.add(code);
                        }
                    }
                }
                // The merged codes are looked up in the local stock table. The found stocks are
                // saved, shown in place of the rows, and then quoted.
                List<Stock> stocks = DBStockListUtils.getInstance().searchAll(codes);
                if (stocks != null && !stocks.isEmpty()) {
                    // 保存到数据库
                    DBMyStockUtils.getInstance().saveAll(stocks);
                    List<Map<String, String>> list1 = new ArrayList<>(stocks.size());
                    for (Stock s : stocks) {
                        list1.add(s.convertToMap());
                    }
                    mAdapter.addAll(list1, true);
                    Request request = MyStockRequest.getRankList(list1, mSort, mOrder, 0, stocks.size() - 1, true);
                    sendRequest(request);
                }
                // Set even when no stock was found, so later reloads do not fetch from the server
                // again.
                DBMyStockUtils.setHasReadServer(true);
            }
        } else if (requestID == RequestID.MYSTOCK_HQ) {
            if (o instanceof RankList) {
                RankList list = (RankList) o;
                if (list.isEmpty()) return;
                // Quotes replace the rows in the order they come back, and an empty list keeps the
                // old rows.
                mAdapter.addAll(list.getData(), true);
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads only while visible, before the base resume. The auto-refresh timer then runs
        // only while visible.
        if (isVisible()) {
            reloadMyStock();
        }
        super.onResume();
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.setTimerRunning(isVisible());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown again reloads the stocks and resets the sort to none. This sends one quote
        // request from reloadMyStock and another from onSortOrderChange.
        if(!hidden){
            showLoadingView();
            reloadMyStock();
            updateOrderTvs(null, null);
            onSortOrderChange(null, null);
        }
    }
    private void showLoadingView(){
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /** 要对我的股票进行信息更新 */
    private void reloadMyStock() {
        // The server list is fetched only while logged in and until setHasReadServer(true) has
        // run.
        if (UserAuthUtils.isUserLogin(getActivity()) && !DBMyStockUtils.isHasReadServer()) {
            // 已登录且尚未从服务器读取过自选股时拉取
            Request request = MyStockRequest.get(UserAuthUtils.user.getAccess_token());
            sendRequest(request);
        }
        List<Map<String, String>> items = DBMyStockUtils.getInstance().loadAllMap();
        if (items != null && !items.isEmpty()) {
            // Stored rows are shown at once, before their quotes arrive.
            mAdapter.addAll(items, true);
            Request request = MyStockRequest.getRankList(items, mSort, mOrder, 0, items.size() - 1, true);
            sendRequest(request);
        } else {
            hideLoadingView(true);
            mAdapter.clear();
        }
    }

    private void updateOrderTvs(String param, String order) {
        for (ImageView iv : mOrderIvs) {
            // With a null param no tag matches, so every arrow is hidden.
            if (iv.getTag().equals(param)) {
                iv.setVisibility(View.VISIBLE);
                if ("desc".equals(order)) {
                    iv.setImageResource(R.drawable.ic_xuangu_down);
                } else {
                    iv.setImageResource(R.drawable.ic_xuangu_up);
                }
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String param = (String) v.getTag();
            String order;
            // Clicking the sorted column toggles it, so desc becomes asc and asc becomes desc. A
            // new column, or no current sort, starts with desc.
            if (param.equals(mSort)) {
                if ("desc".equals(mOrder)) {
                    order = "asc";
                } else {
                    order = "desc";
                }
            } else {
                order = "desc";
            }
            updateOrderTvs(param, order);
            onSortOrderChange(param, order);
        }
    };

    /** 排序发生变化 */
    private void onSortOrderChange(String param, String order) {
        // Stored before the request so that later refreshes and reloads keep the same sort.
        mSort = param;
        mOrder = order;
        // With no rows only the sort state changes.
        List<Map<String, String>> list = mAdapter.getItems();
        if (list != null && !list.isEmpty()) {
            Request request = MyStockRequest.getRankList(list, mSort, mOrder, 0, list.size() - 1, true);
            sendRequest(request);
        }
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // The rows are cleared before the base teardown runs.
            mAdapter.clear();
        }
        super.onDestroy();
    }
}

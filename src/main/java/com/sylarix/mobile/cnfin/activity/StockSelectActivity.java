/*
 * Shows a pull-to-refresh list of stocks for the "kind" and "type" extras, requested page by page
 * through TechApiRequest.getStockList. Pull-to-refresh resets curPage to 1. Reaching the last item
 * advances curPage and requests the next page, and isLoadingMore blocks further triggers until a
 * response arrives. On success the rows go to the adapter along with whether this was page 1, and
 * the footer stays visible only after a full page. On failure a load-more rolls the page counter
 * back.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.MenuItem;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.StockSelectAdapter;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.TechApiRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StockSelectActivity extends GXBaseListActivity {
    public static final String AC_TITLE_KEY = "title";

    private StockSelectAdapter mAdapter;
    private View mFooterView;
    /**
     * Blocks repeat next-page requests while one is in flight, and is cleared on every success or
     * failure.
     */
    private boolean isLoadingMore = false;
    /**
     * 1-based page number sent with every request.
     */
    private int curPage = 1;

    @Override
    public int layoutResID() {
        return R.layout.activity_stock_select;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(SearchActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(getIntent().getExtras().getString(AC_TITLE_KEY));
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isLoadingMore) {
                    return;
                }
                if (!mAdapter.hasMorePage()) {
                    return;
                }
                isLoadingMore = true;
                // Incremented before sending so that the request carries the new page, and
                // decremented again in onRequestFailure.
                curPage++;
                sendRequest(false);
            }
        });
        View footerView = View.inflate(this, R.layout.base_loading_more_layout, null);
        // The footer cannot be selected and is added before setAdapter.
        mListView.addFooterView(footerView, null, false);
        mFooterView = footerView.findViewById(R.id.loading_more_container);
        // initRequest and sendRequest read kind and type back from mAdapter, so they depend on
        // this adapter being created first.
        mAdapter = new StockSelectAdapter(this, mBundle.getString("kind"), mBundle.getString("type"));
        mListView.setAdapter(mAdapter);
    }

    private void showFooter(boolean show) {
        mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClick(int position) {
        Map<String, String> d = mAdapter.getItem(position);
        if (MapUtils.isEmpty(d)) {
            return;
        }
        startActivity(GeGuXiangQingActivity.class, MapUtils.buildBundle(d));
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        sendRequest(true);
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(TechApiRequest.getStockList(mAdapter.getKind(), mAdapter.getType(), curPage, false));
    }

    private void sendRequest(boolean needProgress) {
        if (needProgress) {
            stopRefresh(false, 3000);
        }
        // The last argument is the opposite of needProgress: false for a refresh and true for a
        // load-more.
        sendRequest(TechApiRequest.getStockList(mAdapter.getKind(), mAdapter.getType(), curPage, !needProgress));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        if (isLoadingMore) {
            // Undoes the increment from onLastItemVisible so the next trigger asks for the same
            // page again.
            curPage--;
        }
        isLoadingMore = false;
        showFooter(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object data = response.getData();
        // Null data clears the loading flag but leaves the footer as it is.
        if (data == null) {
            isLoadingMore = false;
            return;
        }
        switch (requestID) {
            case RequestID.TECH_API_STOCK_LIST:
                List<Map<String, String>> d = (List<Map<String, String>>) response.getData();
                if (!d.isEmpty()) {
                    mAdapter.addAll(d, curPage == 1);
                }
                isLoadingMore = false;
                // A page of exactly 20 rows is taken to mean more may follow, and any shorter page
                // hides the footer.
                showFooter(d.size() == 20);
                break;
        }
    }
}

/*
 * Shows a paged list that is filtered by one of three tabs, each tied to a numeric type (1, 2 or
 * 3) sent with every request. initRequest loads page 1 of type 1, and each page asks for 15 rows.
 * Scrolling to the end adds the next page, pull-to-refresh reloads page 1, and a tab click clears
 * the list and loads page 1 of the new type. The scroll listener, tab clicks and response
 * callbacks share the fields type and isLoading. A response whose "type" parameter no longer
 * matches the current tab is ignored.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.SanBanFundAdapter;
import com.sylarix.mobile.cnfin.model.SanBanFundListData;
import com.sylarix.mobile.cnfin.request.SanBanFundRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

public class SanBanFundListActivity extends GXBaseListActivity implements View.OnClickListener{

    private SanBanFundAdapter adapter;
    private View footView;
    private TextView shiMuTV,quanShangTV,gongMuTV;
    private TextView line1,line2,line3;

    /**
     * The current tab code, sent in each request and compared with each response's "type"
     * parameter.
     */
    private int type;
    /**
     * Set when a page or tab request is sent and cleared on failure or on a success for the
     * current tab, so the scroll listener never sends a second next-page request while one is
     * pending.
     */
    private boolean isLoading;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        shiMuTV=$(R.id.shiMuTV);
        quanShangTV=$(R.id.quanShangTV);
        gongMuTV=$(R.id.gongMuTV);

        // The view is inflated without a parent and added whole as the list footer, while
        // showFootView toggles only the inner loading container.
        View view = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = view.findViewById(R.id.loading_more_container);
        adapter = new SanBanFundAdapter(SanBanFundListActivity.this, R.layout.fund_list_item);

        line1=$(R.id.line1);
        line2=$(R.id.line2);
        line3=$(R.id.line3);

        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        mListView.addFooterView(view);
        mListView.setAdapter(adapter);

        // Loads the next page once scrolling stops near the end of the list
        mPullRefreshListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(),
                        false, true, new AbsListView.OnScrollListener() {
                    // Updated by onScroll on every scroll and read only when scrolling comes to
                    // rest.
                    private boolean mLastItemVisible = false;
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && mLastItemVisible) {
                            // The next page is the adapter's current page plus one, so after page
                            // 2 is shown, page 3 is requested.
                            if (adapter.hasMorePage() && !isLoading) {
                                sendRequest(SanBanFundRequest.getSanBanFundRequest(type,"all",
                                        adapter.getCurPage()+1, 15));
                                isLoading = true;
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // The item count includes the footer row, so this is true once the row
                        // before the footer is on screen: with 17 items, first visible 10 and 6
                        // visible, 16 >= 16 holds.
                        mLastItemVisible = (totalItemCount > 0)
                                && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1));
                    }
                }));

        // All three tabs share one color state list, so their selected state alone decides which
        // one looks active.
        shiMuTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        quanShangTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        gongMuTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));

        shiMuTV.setSelected(true);
        quanShangTV.setSelected(false);
        gongMuTV.setSelected(false);
        shiMuTV.setOnClickListener(this);
        quanShangTV.setOnClickListener(this);
        gongMuTV.setOnClickListener(this);
    }

    @Override
    protected List<Request> initRequest() {
        // Keeps type in step with the first request, so its response passes the type check in
        // onRequestSuccess.
        type=1;
        return Arrays.asList(
                SanBanFundRequest.getSanBanFundRequest(1,"all",1, 15)
        );
    }


    @Override
    public int layoutResID() {
        return R.layout.activity_fundlist;
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(R.string.fundlist_name);

    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Clearing the flag lets the next idle scroll at the end retry the same page.
        isLoading = false;
        ToastUtils.show("网络连接失败");
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // A page asked for another tab is dropped, so rows of two tabs never mix.
        if (!String.valueOf(type).equals(response.getRequestParam("type"))) {
            return;
        }
        isLoading = false;
        SanBanFundListData data=(SanBanFundListData)response.getData();
        if(data!=null){
            if(data.getData()!=null){
                // A refresh returns page 1, so the old rows are removed first to keep them from
                // appearing twice.
                if (mPullRefreshListView.isRefreshing()){
                    stopRefresh();
                    if(adapter.getItems()!=null){
                        adapter.getItems().clear();
                    }
                }
                adapter.addAll(data.getData());
                // Page numbers arrive as strings, and a non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                adapter.setCurPage(Integer.valueOf(data.getPage()));
                adapter.setPageCount(Integer.valueOf(data.getPageCount()));
                // The loading footer stays visible only while the adapter reports more pages to
                // fetch.
                showFootView(adapter.hasMorePage());
            }else{
                if (mPullRefreshListView.isRefreshing()){
                    stopRefresh();
                }
                ToastUtils.show("数据返回出错");
            }
        }else{
            if (mPullRefreshListView.isRefreshing()){
                stopRefresh();
            }
            ToastUtils.show("数据返回出错");
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh always restarts at page 1 of the current tab, and the success handler replaces
        // the rows once it finishes refreshing.
        sendRequest(SanBanFundRequest.getSanBanFundRequest(type,"all", 1, 15));
    }

    @Override
    public void onListItemClick(int position) {
        // Passes straight to the base class and adds no behavior of its own.
        super.onListItemClick(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shiMuTV:
                 // Tapping the tab that is already active returns early, so no request is sent and
                 // the list is kept.
                 if(type==1){
                     return;
                 }else{
                     type=1;
                     shiMuTV.setSelected(true);
                     quanShangTV.setSelected(false);
                     gongMuTV.setSelected(false);
                     line1.setVisibility(View.VISIBLE);
                     line2.setVisibility(View.INVISIBLE);
                     line3.setVisibility(View.INVISIBLE);
                     showLoadingView();
                     sendRequest(SanBanFundRequest.getSanBanFundRequest(type,"all", 1, 15));
                     // The list is emptied at once so rows of the old tab are not shown under the
                     // new tab while its first page loads.
                     adapter.clear();
                     // Blocks scroll paging until the new tab's first page arrives or the request
                     // fails.
                     isLoading = true;
                 }
                break;
            case R.id.quanShangTV:
                if(type==2){
                    return;
                }else{
                    type=2;
                    shiMuTV.setSelected(false);
                    quanShangTV.setSelected(true);
                    gongMuTV.setSelected(false);
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    showLoadingView();
                    sendRequest(SanBanFundRequest.getSanBanFundRequest(type,"all", 1, 15));
                    adapter.clear();
                    isLoading = true;
                }
                break;
            case R.id.gongMuTV:
                if(type==3){
                    return;
                }else{
                    type=3;
                    shiMuTV.setSelected(false);
                    quanShangTV.setSelected(false);
                    gongMuTV.setSelected(true);
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    showLoadingView();
                    sendRequest(SanBanFundRequest.getSanBanFundRequest(type,"all", 1, 15));
                    adapter.clear();
                    isLoading = true;
                }
                break;
        }
    }
}

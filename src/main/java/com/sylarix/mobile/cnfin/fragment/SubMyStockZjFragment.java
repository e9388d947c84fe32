/*
 * Shows a table of money-flow figures for the stocks saved in the local my-stock database, with a
 * fixed first column plus sortable columns in a horizontal scroll. The first successful reply
 * supplies the column layout and builds the header, column widths and adapter once; later replies
 * only replace the rows. Every request carries all saved stocks with the current sort key and
 * order from mSort and mOrder. A header click, showing the fragment again or a broadcast refresh
 * resends it, and a Handler hides the loading and refresh indicators 400 ms after a reply.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.PullToRefreshXHListView;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ZjlxStockDetailActivity;
import com.sylarix.mobile.cnfin.adapter.MyStockZjListAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.SubMyStockZjResult;
import com.sylarix.mobile.cnfin.model.SubMyStockZjResult.TitleDataItem;
import com.sylarix.mobile.cnfin.request.MyStockRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 类名称： SubMyStockZjFragment <br>
 * 功能描述：自选股-主力净入 <br>
 */

public class SubMyStockZjFragment extends GXBaseToolbarFragment {

    private View mLoadingView;
    protected PullToRefreshXHListView mPullRefreshListView;
    protected MyStockZjListAdapter mAdapter;
    private TextView mHeaderTitleTv;
    /**
     * One sort icon per sortable column, tagged with that column's key. It is null until the first
     * reply builds the header, which makes updateOrderTvs do nothing before then.
     */
    private List<ImageView> mOrderIvs;
    /**
     * Pixel width of each column, index 0 being the fixed column. It is computed once in
     * setupHeaderView and handed to the adapter.
     */
    private int[] mColumnsWidth;
    private XHScrollView mHeaderScroll;
    private ImageView mLeftArrowIv,mRightArrowIv;
    /**
     * Default sort key and order, restored each time the fragment is shown.
     */
    protected String mSort = "amount_d";
    protected String mOrder = "desc";

    @Override
    public int layoutResID() {
        return R.layout.fragment_sub_mystock_zj;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderView();
        initListView();
        initLoadingView();
        // Mode.DISABLED turns off the pull-to-refresh gestures for this list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initListView() {
        mPullRefreshListView = (PullToRefreshXHListView) $(R.id.pull_refresh_list);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until rows exist, and a row with an empty map is ignored too.
                // Otherwise its name and code open the money-flow detail screen.
                if (mAdapter == null || mAdapter.isEmpty()) {
                    return;
                }
                Map<String,String> stockData = mAdapter.getItem(position);
                if(MapUtils.isEmpty(stockData)) return;
                ZjlxStockDetailActivity.open(getContext(), MapUtils.getString(stockData,"sesname"), MapUtils.getString(stockData,"code"));
            }
        });
    }

    private void initHeaderView() {
        mHeaderTitleTv = (TextView) $(R.id.zixuan_list_header_title_tv);
        mLeftArrowIv = (ImageView) $(R.id.zixuan_list_header_left_iv);
        mRightArrowIv = (ImageView) $(R.id.zixuan_list_header_right_iv);
        mHeaderScroll = (XHScrollView) $(R.id.zixuan_list_header_scroll);
        mHeaderScroll.addOnScrollChangeListener(new XHScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(XHScrollView scrollView, int l, int t, int oldl, int oldt) {
                // The left arrow is hidden while isPullLeft is true and the right arrow while
                // isPullRight is true. Both are rechecked on every scroll change.
                if(mHeaderScroll.isPullLeft()){
                    mLeftArrowIv.setVisibility(View.GONE);
                }else {
                    mLeftArrowIv.setVisibility(View.VISIBLE);
                }
                if(mHeaderScroll.isPullRight()){
                    mRightArrowIv.setVisibility(View.GONE);
                }else {
                    mRightArrowIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment resets the sort to amount_d descending, refreshes the icons, and
        // clears and reloads the rows.
        if(!hidden){ //进入时重置排序
            mSort = "amount_d";
            mOrder = "desc";
            updateOrderTvs(mSort,mOrder);
            showLoadingView();
            onSortOrderChange(mSort,mOrder);
        }
    }

    public void recevieBroadCastOnRefresh() {
        sendRequest(buildRequest());
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        // 60 * 1000 is 60,000 ms, one minute.
        mAutoRefreshUtils.setRefreshPeriod(60 * 1000);
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(buildRequest());
    }

    private void setListResult(SubMyStockZjResult mResult){
        // The header and adapter are built only from the first reply's sections. Later replies
        // with a different section list keep the original columns.
        if(mAdapter == null){
            List<TitleDataItem.SectionItem>  mSections = mResult.titleData.section;
            setupHeaderView(mSections);
            mAdapter = new MyStockZjListAdapter(getContext());
            mAdapter.setSections(mSections);
            mAdapter.setColumnsWidth(mColumnsWidth);
            mAdapter.setHeaderScroll(mHeaderScroll);
            mPullRefreshListView.setAdapter(mAdapter);
        }
        mAdapter.addAll(mResult.data,true);
    }

    private void setupHeaderView(List<TitleDataItem.SectionItem> sections) {
        int len = sections.size();
        mColumnsWidth = new int[len];
        // Every column starts at a third of the remaining three quarters of the screen, less 20
        // dp; the fixed column gets a quarter. On a 1080 px screen where 20 dp is 60 px, that is
        // (810 - 60) / 3 = 250 px each, and 270 px for column 0.
        Arrays.fill(mColumnsWidth, ((UIUtils.getScreenWidth()*3/4 - (int) UIUtils.dp2px(20))/3));
        mColumnsWidth[0] = UIUtils.getScreenWidth()/4;
        mOrderIvs = new ArrayList<>(len - 1);

        for(int index = 0;index < len;index ++){
            TitleDataItem.SectionItem section = sections.get(index);
            // Only the title text is used for the fixed column; it gets no container, click
            // handler or sort icon.
            if(index == 0){
                // 第一个固定栏目
                mHeaderTitleTv.setText(section.name);
            }else{
                LinearLayout container = (LinearLayout) View.inflate(getContext(),R.layout.zjlx_list_header_tv_layout,null);
                mHeaderScroll.addChildView(container);
                // The section is stored on the container so mSortListener can read its key and
                // name on click.
                container.setTag(section);
                container.setOnClickListener(mSortListener);

                TextView title = (TextView) container.findViewById(R.id.zjlx_list_header_title_tv);
                title.setText(section.name);
                TextView subTitle = (TextView) container.findViewById(R.id.zjlx_list_header_subtitle_tv);
                if(!TextUtils.isEmpty(section.subName)){
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(section.subName);
                }
                ImageView orderIv = (ImageView) container.findViewById(R.id.zjlx_list_header_order_iv);
                orderIv.setTag(section.key);
                mOrderIvs.add(orderIv);
                // A column grows to fit its title plus 32 dp when that is wider than the default.
                // For example, a 280 px title where 32 dp is 96 px gives 376 px.
                int measuredWidth = (int) title.getPaint().measureText(section.name) + (int) UIUtils.dp2px(32);
                if(measuredWidth > mColumnsWidth[index]) {
                    // The widened value is written back to mColumnsWidth, which the adapter
                    // receives afterwards.
                    mColumnsWidth[index] = measuredWidth;
                }
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = mColumnsWidth[index];
            }
        }
        updateOrderTvs(mSort,mOrder);
    }

    private View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TitleDataItem.SectionItem tag = (TitleDataItem.SectionItem) v.getTag();
            L.d(TAG,"排序" + (tag.name) + " key" + tag.key);
            //排序变化时，是否触发排序状态的改变
            String order = "desc";
            // A second click on the column already sorted descending switches it to ascending. Any
            // other click, including one on an ascending column, sorts descending.
            if(mSort.equals(tag.key) && mOrder.equals("desc")){
                order = "asc";
            }
            updateOrderTvs(tag.key,order);
            onSortOrderChange(tag.key,order);
        }
    };

    /**
     * 更新排序展示状态
     * @param key
     * @param order
     */
    protected void updateOrderTvs(String key,String order){
        if(mOrderIvs == null){
            return;
        }
        for(ImageView orderIv : mOrderIvs){
            // Only the icon of the active key is visible. Its image shows down for desc and up for
            // any other order.
            if(key.equals(orderIv.getTag())){ //当前显示的数据栏目
                orderIv.setVisibility(View.VISIBLE);
                if("desc".equals(order)){
                    orderIv.setImageResource(R.drawable.ic_xuangu_down);
                }else {
                    orderIv.setImageResource(R.drawable.ic_xuangu_up);
                }
            }else{
                orderIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 排序条件改变
     * @param key
     * @param order
     */
    protected void onSortOrderChange(String key,String order){
        // Existing rows are cleared before the new sort is stored and requested.
        if(mAdapter != null){
            mAdapter.clear();
        }
        mSort = key;
        mOrder = order;
        sendRequest(buildRequest());
    }

    @Override
    public void onRequestSuccess(int url, Response response) {
        super.onRequestSuccess(url, response);
        // Both helpers act only if the refresh or loading view is still showing, and they post a
        // message that hides it 400 ms later.
        stopRefresh(true, 400);
        hideLoadingView(true);

        Object data = response.getData();
        if(data instanceof SubMyStockZjResult){
            setListResult((SubMyStockZjResult) data);
        }
    }

    @Override
    public void onRequestFailure(int url, Response response) {
        super.onRequestFailure(url, response);
        stopRefresh(false, 400);
        hideLoadingView(false);
    }

    private Request buildRequest(){
        List<Map<String, String>> myStocks = DBMyStockUtils.getInstance().loadAllMap();
        // With no saved stocks, no request is built: null is returned after the rows are cleared
        // and the loading view is hidden.
        if(myStocks == null || myStocks.isEmpty()){
            hideLoadingView(true);
            if(mAdapter != null){
                mAdapter.clear();
            }
            return null;
        }
        return MyStockRequest.zjlx_stock(myStocks, mSort, mOrder, true);
    }

    private void hideLoadingView(boolean result) {
        if(mLoadingView != null && mLoadingView.isShown()){
            // 4 marks success and 5 failure; handleMessage hides the view the same way for both.
            mHandler.sendEmptyMessageDelayed(result ? 4 : 5, 400);
        }
    }

    public void stopRefresh(boolean result, long delay) {
        if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
            // 1 and 2 mark the success and failure of a refresh; handleMessage simply completes
            // the refresh for both.
            mHandler.sendEmptyMessageDelayed(result ? 1 : 2, delay);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //隐藏上下拉
                mPullRefreshListView.onRefreshComplete();
                return true;
            case 2:
                //隐藏上下拉
                mPullRefreshListView.onRefreshComplete();
                return true;
            case 4://加载成功
                mLoadingView.setVisibility(View.GONE);
                return true;
            case 5://加载失败
                mLoadingView.setVisibility(View.GONE);
                return true;
        }
        return super.handleMessage(msg);
    }
}

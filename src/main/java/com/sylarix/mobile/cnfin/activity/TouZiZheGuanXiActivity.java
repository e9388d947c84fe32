/*
 * Investor-relations screen: a 16:9 header carousel whose title follows the selected page, a news
 * list with a footer, and a colored section grid, all inside a pull-to-refresh scroll view.
 * initRequest builds a single news-list request, and a pull resends it. Every success or failure
 * schedules a handler message: one hides the loading overlay after 800 ms if it is still shown,
 * the other ends a running refresh after 500 ms. handleMessage performs both actions.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.CircularPagerAdapter;
import com.sylarix.mobile.cnfin.adapter.NewsAdapter;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.widget.CustomCircleIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 投资者关系
public class TouZiZheGuanXiActivity extends GXBaseToolbarActivity {

    private View mLoadingView;
    private PullToRefreshScrollView mPtrScrollView;
    private CustomCircleIndicator mIndicator;
    private ViewPager mViewPager;
    private TextView mTitleTv;
    private CircularPagerAdapter mPagerAdapter;
    private NewsAdapter mListAdapter;
    private ListView mListView;
    private GridAdapter mGridAdapter;
    private GridView mGridView;

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 4 and 5 come from hideLoadingView, and 1 and 2 come from onRefreshComplete. Within
        // each pair the codes differ only in success versus failure, and both get the same action.
        // Any other code goes to the base class.
        switch (msg.what) {
            // 隐藏 loading
            case 4:
            case 5:
                mLoadingView.setVisibility(View.GONE);
                return true;

            // 刷新完成
            case 1:
            case 2:
                mPtrScrollView.onRefreshComplete();
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // 设置各个模块
        setupLoadingView();
        setupPtrScrollView();
        setupHeaderView();
        setupListView();
        setupGridView();
    }

    // 设置 Loading View
    private void setupLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    // 隐藏 loading (延时 800ms)
    private void hideLoadingView(boolean success) {
        // Hiding is only queued while the overlay is still visible, so replies that arrive after
        // the first one schedule nothing here.
        if (mLoadingView.isShown()) {
            int what = success ? 4 : 5;
            mHandler.sendEmptyMessageDelayed(what, 800L);
        }
    }

    // 设置 PullToRefresh ScrollView
    private void setupPtrScrollView() {
        mPtrScrollView = $(R.id.ptr_scrollview);
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull rebuilds the same list from initRequest, so a refresh repeats the initial
                // fetch.
                sendRequest(initRequest());
            }
        });
    }

    // 刷新完成(延时 500ms)
    private void onRefreshComplete(boolean success) {
        // Completion is only scheduled while a pull is in progress; replies to the initial load
        // leave the refresh view alone.
        if (mPtrScrollView.isRefreshing()) {
            int what = success ? 1 : 2;
            mHandler.sendEmptyMessageDelayed(what, 500L);
        }
    }

    // Header(轮播新闻标题)
    private void setupHeaderView() {
        // ViewPager
        View container = $(R.id.focus_image_container);
        // The header fills the screen width with a 16:9 height. For example, 1080 px wide gives
        // 1080 * 9 / 16 = 607 px, because integer division drops the .5.
        container.getLayoutParams().width = UIUtils.getScreenWidth();
        container.getLayoutParams().height = UIUtils.getScreenWidth() * 9 / 16;

        mViewPager = (ViewPager) container.findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        // Adapter
        mPagerAdapter = new CircularPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Indicator
        mIndicator = (CustomCircleIndicator) container.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Title
        mTitleTv = (TextView) container.findViewById(R.id.title);
        // OnPageChangeListener
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title is read from the adapter for the newly selected page, so it only
                // changes when a page is selected.
                mTitleTv.setText(mPagerAdapter.getPageTitle(position));
            }
        });
    }

    // ListView
    private void setupListView() {
        mListView = $(R.id.listview);

        // Footer View
        View footer = LayoutInflater.from(this).inflate(R.layout.touzizheguanxi_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Passing false makes the footer row not selectable in the list.
        mListView.addFooterView(footer, null, false);

        // Adapter
        mListAdapter = new NewsAdapter(this, R.layout.news_item);
        mListView.setAdapter(mListAdapter);
    }

    // GridView(投资者关系)
    private void setupGridView() {
        mGridView = $(R.id.gridview);
        mGridAdapter = new GridAdapter(this);
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    protected List<Request> initRequest() {
        // Requests page 1 of the news list with the arguments shown; the same call serves both the
        // first load and each pull.
        return Arrays.asList(
                NewsRequest.getNewsList("yw", 1, "", "")
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object data = response.getData();
        // The cast happens only for the news-list reply with non-null data.
        if (data != null && RequestID.NEWS_LIST == requestID) {
            NewsList result = (NewsList) data;
        }

        // Loading and refresh are ended on any success, whatever the request id.
        hideLoadingView(true);

        onRefreshComplete(true);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);

        onRefreshComplete(false);
    }

    /**
     * Builds four fixed sections. The first has two fixed subtitles, and the other three each take
     * one news item in order, so news must hold at least three items or get() throws
     * IndexOutOfBoundsException.
     */
    private List<GridItem> buildDemoData(List<NewsList.NewsItem> news) {
        List<GridItem> dataList = new ArrayList<>(4);
        GridItem boardGov = new GridItem("公司治理");
        boardGov.setColor("#946fa6");
        boardGov.setSubTitle("董事会", "管理层");
        dataList.add(boardGov);
        GridItem interact = new GridItem("投资者互动");
        interact.setColor("#c58e46");
        interact.setNewsItem(news.get(0));
        dataList.add(interact);
        GridItem leak = new GridItem("信息披露");
        leak.setColor("#c04d46");
        leak.setNewsItem(news.get(1));
        dataList.add(leak);
        GridItem analysis = new GridItem("研究报告");
        analysis.setColor("#397e38");
        analysis.setNewsItem(news.get(2));
        dataList.add(analysis);
        return dataList;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_touzizheguanxi;
    }

    // Bottom Grid Item
    static class GridItem {
        /**
         * Parsed ARGB color; black when setColor's string fails to parse.
         */
        int color;
        String mainTitle;
        String subTitle1;
        String subTitle2;
        NewsList.NewsItem newsItem;

        public GridItem(String title) {
            mainTitle = title;
        }

        public void setColor(String color) {
            try {
                this.color = Color.parseColor(color);
            }
            catch (Exception e) {
                this.color = Color.BLACK;
            }
        }

        public void setSubTitle(String s1, String s2) {
            subTitle1 = s1;
            subTitle2 = s2;
        }

        public void setNewsItem(NewsList.NewsItem item) {
            newsItem = item;
        }

        /**
         * Returns false only when a news item is set and subTitle2 is null or empty, as for the
         * three news sections built in buildDemoData. A section with no news item always returns
         * true.
         */
        public boolean hasSubTitle2() {
            if (newsItem != null && (subTitle2 == null || subTitle2.length() <= 0))
                return false;
            return true;
        }
    }

    // Bottom Grid Adapter
    static class GridAdapter extends GXSimpleAdapter<GridItem> {

        public GridAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder viewHolder, int position, GridItem item) {
            viewHolder.getItemView().setBackgroundColor(item.color);
            ((TextView) viewHolder.findById(R.id.main_title_tv)).setText(item.mainTitle);
            TextView subTitle1 = (TextView) viewHolder.findById(R.id.sub_title_tv1);
            TextView subTitle2 = (TextView) viewHolder.findById(R.id.sub_title_tv2);
            // The two-line branch shows both subtitles. The else branch shows the news title and
            // relies on hasSubTitle2 being false only when newsItem is non-null.
            if (item.hasSubTitle2()) {
                subTitle2.setVisibility(View.VISIBLE);
                subTitle1.setText(item.subTitle1);
                subTitle2.setText(item.subTitle2);
            }
            else {
                subTitle2.setVisibility(View.GONE);
                subTitle1.setText(StringUtils.toDBC(item.newsItem.getTitle()));
            }
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.touzizheguanxi_bottom_gird_item;
        }
    }
}

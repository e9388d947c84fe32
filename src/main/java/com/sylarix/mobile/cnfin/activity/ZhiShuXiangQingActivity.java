/*
 * Portrait index detail screen: a header of quote fields, a four-tab chart area and a paged news
 * list, all inside a pull-to-refresh scroll view. The first request fetches the chart detail.
 * onRefresh fetches it again, and onRefresh and onResume both ask for news page 1 after a delay
 * while the list is empty. onRequestSuccess routes each response by request id. A detail response
 * fills the header and the visible K-line fragment. A NewsList response updates the adapter's
 * paging state and rows. Further pages are requested from onLastItemVisible, and the chosen chart
 * tab is stored through XiangQingDefault so it survives between visits.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.NewsAdapter;
import com.sylarix.mobile.cnfin.fragment.KXianFragment;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.fragment.ZhiShuFenShiFragment;
import com.sylarix.mobile.cnfin.fragment.ZhiShuKXianFragment;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.XiangQingDefault;

import java.util.Arrays;
import java.util.List;

/**
 *
 * 指数行情
 */
public class ZhiShuXiangQingActivity extends GXBaseXiangQingActivity {
    /**
     * Delay passed to sendRequest for news page 1, used by both onRefresh and onResume.
     */
    private static final int DELAY_REQUEST_NEWS = 1200;
    private ImageView mQuickTopIv;
    private SegmentControl mChartSegmentControl;

    /**
     * Keyed by view id rather than position, so updateHeaderTvs fetches each field by the same id
     * it was registered under.
     */
    private SparseArray<TextView> mTextViews;
    private ListView mListView;
    private NewsAdapter mAdapter;
    private View mLoadingView;
    /**
     * Blocks a second next-page request while one is outstanding. It is cleared when a NewsList
     * response arrives or a news request fails.
     */
    private boolean isLoadingMore = false;
    private View mFooterView;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderProperty();
        initChartProperty();
        initBottomProperty();
        initQuickTopView();
    }

    private void initQuickTopView(){
        mQuickTopIv = (ImageView) $(R.id.quickTopIv);
        mQuickTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls the scroll view inside the pull-to-refresh wrapper back to its
                        // top. The scroll is posted to mHandler instead of running inside the
                        // click callback.
                        mPtrScrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    private void initHeaderProperty() {
        int[] tvIDs = {R.id.zsxq_header_price_v_tv, R.id.zsxq_header_zde_v_tv, R.id.zsxq_header_zdf_v_tv,
                R.id.zsxq_header_high_v_tv, R.id.zsxq_header_low_v_tv, R.id.zsxq_header_open_v_tv,
                R.id.zsxq_header_pc_v_tv, R.id.zsxq_header_volume_v_tv, R.id.zsxq_header_amount_v_tv};
        mTextViews = new SparseArray<>(tvIDs.length);
        for (int i = 0; i < tvIDs.length; i++) {
            int tvId = tvIDs[i];
            mTextViews.put(tvId, (TextView) $(tvId));
        }
    }

    /**
     * Each field is written only when its value passes isValidValue, so an invalid value leaves
     * the previous text in place. Price, change (last minus pc) and percent are skipped together
     * when last is invalid. Price, change, percent, high, low and open are coloured by comparing
     * them with the previous close pc. Previous close, volume and turnover keep their default
     * colour, and volume and turnover go through formatBigValue.
     */
    private void updateHeaderTvs(ChartsDetail detail) {
        TextView textView = mTextViews.get(R.id.zsxq_header_price_v_tv);
        if (StringUtils.isValidValue(detail.getLast())) {
            textView.setText(detail.getLast());

            TextView valueTv = mTextViews.get(R.id.zsxq_header_zde_v_tv);
            valueTv.setText(StringUtils.toSub(detail.getLast(), detail.getPc()));

            TextView percentTv = mTextViews.get(R.id.zsxq_header_zdf_v_tv);
            percentTv.setText(StringUtils.toPercent(detail.getLast(), detail.getPc()));

            int color = ColorUtils.getColor(detail.getLast(), detail.getPc());
            textView.setTextColor(color);
            valueTv.setTextColor(color);
            percentTv.setTextColor(color);
        }

        textView = mTextViews.get(R.id.zsxq_header_high_v_tv);
        if (StringUtils.isValidValue(detail.getHigh())) {
            textView.setText(detail.getHigh());
            textView.setTextColor(ColorUtils.getColor(detail.getHigh(), detail.getPc()));
        }

        textView = mTextViews.get(R.id.zsxq_header_low_v_tv);
        if (StringUtils.isValidValue(detail.getLow())) {
            textView.setText(detail.getLow());
            textView.setTextColor(ColorUtils.getColor(detail.getLow(), detail.getPc()));
        }

        textView = mTextViews.get(R.id.zsxq_header_open_v_tv);
        if (StringUtils.isValidValue(detail.getOp())) {
            textView.setText(detail.getOp());
            textView.setTextColor(ColorUtils.getColor(detail.getOp(), detail.getPc()));
        }

        textView = mTextViews.get(R.id.zsxq_header_pc_v_tv);
        if (StringUtils.isValidValue(detail.getPc())) {
            textView.setText(detail.getPc());
        }

        textView = mTextViews.get(R.id.zsxq_header_volume_v_tv);
        if (StringUtils.isValidValue(detail.getVol())) {
            textView.setText(formatBigValue(detail.getVol()));
        }

        textView = mTextViews.get(R.id.zsxq_header_amount_v_tv);
        if (StringUtils.isValidValue(detail.getTurnover())) {
            textView.setText(formatBigValue(detail.getTurnover()));
        }
    }

    private void initChartProperty() {
        int chartHeight = calcChartHeight();
        // A non-positive height leaves the layout's own height. Otherwise the container takes 0.7
        // of the screen width; for example, a width of 1080 px gives 756 px.
        if (chartHeight > 0) {
            View chartContainer = $(R.id.zsxq_chart_container);
            ViewGroup.LayoutParams lp = chartContainer.getLayoutParams();
            lp.height = chartHeight;
        }

        SegmentLayout segmentLayout = (SegmentLayout) findViewById(R.id.zsxq_chart_segment);
        mChartSegmentControl = new SegmentControl(segmentLayout);
        mChartSegmentControl.setTitles(R.array.chart_type_segment_items);
        mChartSegmentControl.addSegment(ZhiShuFenShiFragment.class, BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day1"));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day7"));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "m1"));
        mChartSegmentControl.setUp(this, getSupportFragmentManager(), R.id.zsxq_chart_container);
        mChartSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl segmentControl, int currentIndex, Fragment nextFragment) {
                if (mChartsDetail != null) {
                    // Only K-line fragments receive the detail here; the intraday fragment is left
                    // as it is.
                    if (nextFragment instanceof KXianFragment) {
                        ((KXianFragment) nextFragment).setChartsDetail(mChartsDetail);
                    }
                }
                // Every tab change is saved, and the next creation of this screen starts on that
                // tab through getChartTypeSegment.
                XiangQingDefault.setChartTypeSegment(ZhiShuXiangQingActivity.this, currentIndex);
            }
        });
        mChartSegmentControl.setCurrentIndex(XiangQingDefault.getChartTypeSegment(this));
    }

    public int getCurrentSegmentIndex() {
        // Reads the index from the SegmentLayout itself, not from SegmentControl.
        return mChartSegmentControl.getSegmentLayout().getCurrentIndex();
    }

    private void initBottomProperty() {
        // Minimum height is screen height minus status bar minus toolbar. For example, 1920 − 72 −
        // 168 gives 1680 px, so the news area can fill the screen below the toolbar.
        int height = calcBottomContainerHeight();
        if (height > 0) {
            View containerView = $(R.id.zsxq_bottom_container);
            containerView.setMinimumHeight(height);
        }

        mListView = (ListView) $(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsList.NewsItem item = mAdapter.getItem(position);
                // Rows with no item, and items whose news type is 1, do not open anything.
                if (item == null) {
                    return;
                }
                if (item.getNewsType() == 1) {
                    return;
                }
                NewsUtil.MoveToTargetNewsActivity(item, ZhiShuXiangQingActivity.this, null);
            }
        });

        View footerView = View.inflate(this, R.layout.base_loading_more_layout, null);
        // The footer is not selectable, so taps on it never reach the item listener. It is added
        // before setAdapter, which older Android versions require.
        mListView.addFooterView(footerView, null, false);
        mFooterView = footerView.findViewById(R.id.loading_more_container);

        mAdapter = new NewsAdapter(this, R.layout.news_item);
        // Paging starts as page 1 of 1 until the first NewsList response sets both values.
        mAdapter.setCurPage(1);
        mAdapter.setPageCount(1);
        mListView.setAdapter(mAdapter);
        mLoadingView = $(R.id.loading_container);
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showFooter(boolean show) {
        mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private Request buildNewsRequest(int page) {
        // Every news page uses the same fixed id and empty trailing arguments; only the page
        // number changes.
        return NewsRequest.getNewsList("10001009", page, "", "");
    }

    @Override
    protected int calcBottomContainerHeight() {
        Resources resources = getResources();
        return UIUtils.getScreenHeight()
                - getStatusBarHeight(resources)
                - resources.getDimensionPixelSize(R.dimen.toolbar_height);
    }

    @Override
    protected int calcChartHeight() {
        // Chart height is 70% of the screen width, truncated to int.
        return (int) ((double) UIUtils.getScreenWidth() * 0.7d);
    }

    @Override
    protected Bitmap buildShareBitmap() {
        Fragment fragment = mChartSegmentControl.getCurrentFragment();
        if (fragment instanceof ZhiShuFenShiFragment) {
            return ((ZhiShuFenShiFragment) fragment).buildShareBitmap();
        } else if (fragment instanceof ZhiShuKXianFragment) {
            return ((ZhiShuKXianFragment) fragment).buildShareBitmap();
        }
        // Any other fragment, or none, yields no share bitmap.
        return null;
    }

    @Override
    protected void onLastItemVisible() {
        // isLoadingMore blocks a second request while one is outstanding. The next page is the
        // adapter's current page plus one; after page 2 has loaded, page 3 is requested.
        if (isLoadingMore) {
            return;
        }
        if (mAdapter.hasMorePage()) {
            sendRequest(buildNewsRequest(mAdapter.getCurPage() + 1));
            isLoadingMore = true;
        }
    }

    @Override
    public void onRefresh() {
        sendRequest(ChartsRequest.getDetail(mStock.getCode(), false));
        // A pull-to-refresh reloads news only when nothing has loaded yet; a list that has items
        // is not refetched.
        if (mAdapter.isEmpty()) {
            sendRequest(buildNewsRequest(1), DELAY_REQUEST_NEWS);
        }
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                ChartsRequest.getDetail(mStock.getCode(), true)
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object object = response.getData();
        // A response with null data skips all handling, but the refresh indicator is still closed
        // below.
        if (object != null) {
            if (requestID == RequestID.CHARTS_DETAIL) {
                if (object instanceof ChartsDetail) {
                    mChartsDetail = (ChartsDetail) object;
                    updateHeaderTvs(mChartsDetail);
                    Fragment fragment = mChartSegmentControl.getCurrentFragment();
                    if (fragment instanceof KXianFragment) {
                        ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                    }
                }
            } else if (requestID == RequestID.NEWS_LIST) {
                if (object instanceof NewsList) {
                    NewsList newsList = (NewsList) object;
                    mAdapter.setCurPage(newsList.getPage());
                    mAdapter.setPageCount(newsList.getPageCount());
                    // The second argument is true only when the response is page 1.
                    mAdapter.addAll(newsList.getData(), mAdapter.getCurPage() == 1);
                    isLoadingMore = false;
                    showFooter(mAdapter.hasMorePage());
                }
                // The loading view is hidden for any news response with data, even when it is not
                // a NewsList.
                hideLoadingView();
            }
        }
        // Ends the pull-to-refresh indicator after every successful response of any id.
        mPtrScrollView.onRefreshComplete();
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Only a news failure hides the loading view. isLoadingMore is cleared so the page can be
        // requested again.
        if (requestID == RequestID.NEWS_LIST) {
            // Failed news requests clear the flag so the same page can be requested again. Other
            // failures leave the loading view as it is.
            isLoadingMore = false;
            hideLoadingView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the list is empty, each resume requests page 1 again; otherwise the resume only
        // redraws the rows.
        if (mAdapter.isEmpty()) {
            sendRequest(buildNewsRequest(1), DELAY_REQUEST_NEWS);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's rows are cleared when the screen is destroyed, but only when it holds any.
        if (!mAdapter.isEmpty()) {
            mAdapter.clear();
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zhishu_xiangqing;
    }
}

/*
 * Checks the 做市商 screens against the test server's data. These are the makers list in pages of 15
 * with the market totals above it, a maker's stocks page opened from a row, and a stock's detail
 * opened from there. Rows are read as text through MarketSteps, and each next activity comes from
 * the intent the previous one started, via AppHost.follow. One test calls the pull-to-refresh
 * list's scroll callbacks by hand, so two idle events at the end must load the next page only
 * once. Another opens a maker the server does not know.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.ZuoShiShangActivity;
import com.sylarix.mobile.cnfin.activity.ZuoShiShangStockActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

/**
 * 做市商: the market makers (most stocks first, 15 a page) with the market's figures; a maker's stocks with its
 * counts; a stock opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMakerTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void makersPageOnAndAMakerShowsItsStocks() {
        ZuoShiShangActivity makers = MarketSteps.open(ZuoShiShangActivity.class);
        PullToRefreshListView ptr = makers.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        // The first page holds exactly 15 makers, the page size, with the most stocks first.
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.NameTV).size() == 15));
        assertEquals("东方证券", MarketSteps.texts(list, R.id.NameTV).get(0));
        assertEquals("3", MarketSteps.texts(list, R.id.shuLiangTV).get(0));
        // 17 makers quote 6 stocks, 3.5 makers a stock
        assertEquals("17", MarketSteps.text(makers, R.id.shuLiangTV));
        assertEquals("6", MarketSteps.text(makers, R.id.zhuanRangTV));
        // The average is shown with two decimals.
        assertEquals("3.50", MarketSteps.text(makers, R.id.pjShuLiangTV));
        assertEquals("做市商数量", MarketSteps.label(makers, R.id.shuLiangTV));

        MarketSteps.scrollToEnd(ptr);
        // The second page adds the remaining 2 makers, making 15 + 2 = 17.
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.NameTV).size() == 17));

        MarketSteps.tapRow(list, 0);
        // The maker's stocks screen is the activity the row tap started.
        ZuoShiShangStockActivity stocks = AppHost.follow(makers);
        ListView rows = ((PullToRefreshListView) stocks.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(rows, R.id.nameTV).size() == 3));
        // The title joins 做市商详情- and the tapped maker's name.
        assertEquals("做市商详情-东方证券", MarketSteps.text(stocks, R.id.toolbar_title));
        assertEquals("中科软件", MarketSteps.texts(rows, R.id.nameTV).get(0));
        assertEquals("6.26", MarketSteps.texts(rows, R.id.priceTV).get(0));
        assertEquals("3", MarketSteps.text(stocks, R.id.shuLiangTV));
        assertEquals("1", MarketSteps.text(stocks, R.id.zhuanRangTV));
        assertEquals("做市股票数", MarketSteps.label(stocks, R.id.shuLiangTV));

        MarketSteps.tapRow(rows, 0);
        GeGuXiangQingActivity detail = AppHost.follow(stocks);
        // The detail page gets the stock's code with its .oc suffix as the code extra.
        assertEquals("430002.oc", detail.getIntent().getStringExtra("code"));
    }

    @Test
    public void scrollingToTheEndTwiceQuicklyLoadsTheNextPageOnce() {
        ZuoShiShangActivity makers = MarketSteps.open(ZuoShiShangActivity.class);
        PullToRefreshListView ptr = makers.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.NameTV).size() == 15));

        // two swipes to the end settle before the next page has come
        int count = list.getCount();
        // The list is moved to its last row, and onScroll reports the last item as visible. Two
        // IDLE calls in a row then stand for two swipes that settle before the next page arrives.
        list.setSelection(count - 1);
        ptr.onScroll(list, count - 1, 1, count);
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.NameTV).size() >= 17));
        // After at least 17 rows show, idling lets any second request finish before the exact
        // count is taken.
        AppHost.idle();
        List<String> names = MarketSteps.texts(list, R.id.NameTV);
        // A second load of the same page would show as more than 17 rows or as repeated names, so
        // both the count and the distinct count must be 17.
        assertEquals(17, names.size());
        assertEquals(17, new HashSet<>(names).size());
    }

    @Test
    public void anUnknownMakerShowsTheServersAnswer() {
        // Extras come as name/value pairs. The server's error message for the unknown maker must
        // reach the user as a toast.
        MarketSteps.open(ZuoShiShangStockActivity.class, "name", "无此券商", "code", "1");
        assertTrue(AppHost.await(() -> "做市商不存在".equals(AppHost.lastToast())));
    }
}

/*
 * Robolectric tests of the financing list (XinPiRongZiActivity) and the funds list
 * (SanBanFundListActivity), opened through MarketSteps against the stub server. The row counts
 * awaited are what the server returns for each page. Paging is driven by scrolling the
 * pull-to-refresh list to its end, and the year tab shows that a further scroll past the last page
 * adds nothing. One test switches to 月 while the year's next page is still loading, and checks
 * that the late page does not reach the month list.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.cnfin.activity.RongZiDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanFundListActivity;
import com.sylarix.mobile.cnfin.activity.XinPiRongZiActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 融资 and 基金: the financings of the last month, newest first, open their detail; the 月 / 年 tabs widen
 * the period and page on; the funds list switches between 私募 / 券商 / 公募 and pages to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancingTest {

    @BeforeClass
    public static void startServer() {
        // Starts the shared stub server once for all tests.
        AppHost.server();
    }

    @Test
    public void latestFinancingsOpenTheirDetail() {
        XinPiRongZiActivity page = MarketSteps.open(XinPiRongZiActivity.class);
        ListView list = list(page);
        // The opening list holds 6 rows, first 中科软件 and last 安徽凤凰.
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 6));
        assertEquals("中科软件", MarketSteps.texts(list, R.id.sname).get(0));
        assertEquals("定向增发", MarketSteps.texts(list, R.id.action).get(0));
        assertEquals("安徽凤凰", MarketSteps.texts(list, R.id.sname).get(5));

        // Row 1 opens its detail; follow returns the started RongZiDetailActivity, whose fields
        // fill in once amount has loaded.
        MarketSteps.tapRow(list, 1);
        RongZiDetailActivity detail = AppHost.follow(page);
        assertTrue(AppHost.await(() -> "3000000".equals(MarketSteps.text(detail, R.id.amount))));
        assertEquals("诺思兰德430047", MarketSteps.text(detail, R.id.toolbar_title));
        assertEquals("4.50", MarketSteps.text(detail, R.id.price));
        // 1350.00 equals 3000000 × 4.50 divided by 10000.
        assertEquals("1350.00", MarketSteps.text(detail, R.id.totalprice));
        // The expected date is today minus three days, so the check does not depend on a fixed
        // calendar date.
        assertEquals(java.time.LocalDate.now().minusDays(3).toString(), MarketSteps.text(detail, R.id.lastdate));
    }

    @Test
    public void periodTabsWidenTheListAndPageOn() {
        XinPiRongZiActivity page = MarketSteps.open(XinPiRongZiActivity.class);
        PullToRefreshListView ptr = page.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 6));

        // 年 loads 10 rows, one scroll to the end adds the last 3, for 13 in all.
        page.findViewById(R.id.yearTypeTV).performClick();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 10));
        assertTrue(page.findViewById(R.id.yearTypeTV).isSelected());
        MarketSteps.scrollToEnd(ptr);
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 13));
        MarketSteps.scrollToEnd(ptr);
        // No wait is needed: at the last page a further scroll must leave the count at 13.
        assertEquals(13, MarketSteps.texts(list, R.id.sname).size());

        // The 月 tab lists 10 rows, more than the 6 of the opening list, and ends with 艾融软件.
        page.findViewById(R.id.monthTypeTV).performClick();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 10));
        assertEquals("艾融软件", MarketSteps.texts(list, R.id.sname).get(9));
    }

    @Test
    public void switchingTabWhileTheNextPageLoadsShowsOnlyTheNewTab() {
        XinPiRongZiActivity page = MarketSteps.open(XinPiRongZiActivity.class);
        PullToRefreshListView ptr = page.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 6));
        AppHost.tap(page.findViewById(R.id.yearTypeTV));
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() == 10));

        // the swipe to the end settles, and 月 is tapped before the year's next page has come
        int count = list.getCount();
        // The end of a swipe is played by hand: select the last row, report it as visible to the
        // pull-to-refresh view, then report the scroll as idle, which starts loading the year's
        // next page.
        list.setSelection(count - 1);
        ptr.onScroll(list, count - 1, 1, count);
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 月 is tapped while that page request is still open.
        AppHost.tap(page.findViewById(R.id.monthTypeTV));
        // Waiting for at least 10 rows lets any stray year rows still be caught by the exact
        // checks below.
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.sname).size() >= 10));
        // Idling lets the pending year response arrive; the list must still hold only the month's
        // 10 rows.
        AppHost.idle();
        assertEquals(10, MarketSteps.texts(list, R.id.sname).size());
        assertEquals("艾融软件", MarketSteps.texts(list, R.id.sname).get(9));
    }

    @Test
    public void fundTypesSwitchAndPageToTheEnd() {
        SanBanFundListActivity page = MarketSteps.open(SanBanFundListActivity.class);
        PullToRefreshListView ptr = page.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        // The funds list opens on 15 private funds and pages to 17 at its end.
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.fundNameTV).size() == 15));
        assertEquals("九鼎投资新三板私募1号基金", MarketSteps.texts(list, R.id.fundNameTV).get(0));
        MarketSteps.scrollToEnd(ptr);
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.fundNameTV).size() == 17));

        // 券商 replaces the list with its 4 funds; managerTV shows each fund's manager.
        page.findViewById(R.id.quanShangTV).performClick();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.fundNameTV).size() == 4));
        assertEquals("九鼎投资证券股份有限公司", MarketSteps.texts(list, R.id.managerTV).get(0));
    }

    /**
     * The inner ListView of the financing page's pull-to-refresh list.
     */
    private static ListView list(XinPiRongZiActivity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }
}

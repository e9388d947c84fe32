/*
 * Opens broker and firm screens through MarketSteps.open, waits for the rows the server sends, and
 * follows taps to the next activity. A sponsoring broker's detail page shows its people at first,
 * and shows its profile only after the broker name is tapped. The law and accounting lists come
 * from one activity that is given different titles, and a firm row opens a web page. A broker row
 * in the trading list opens QuanShangJiaoyiActivity and passes that broker's name.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.cnfin.activity.JYQuanShangListActivity;
import com.sylarix.mobile.cnfin.activity.LvShiAndKuaiJiShiActivity;
import com.sylarix.mobile.cnfin.activity.QuanShangJiaoyiActivity;
import com.sylarix.mobile.cnfin.activity.XinPiQuanShangDetailActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.activity.ZhuBanQuanShangActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 主办券商, 律所 / 会计所 and the broker lists: a sponsoring broker's profile and contact people; the law and
 * accounting firms open their pages; choosing a broker to trade with.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aSponsoringBrokerShowsItsProfileAndPeople() {
        // The title is passed under TITLE_KEY, and the screen shows the sponsoring-broker grid.
        ZhuBanQuanShangActivity grid = MarketSteps.open(ZhuBanQuanShangActivity.class, ZhuBanQuanShangActivity.TITLE_KEY, "主办券商");
        GridView brokers = grid.findViewById(R.id.gridview);
        // The rows arrive after the screen opens, so the first name is read only once all four are
        // present.
        assertTrue(AppHost.await(() -> MarketSteps.texts(brokers, R.id.quanShangTV).size() == 4));
        assertEquals("东方证券", MarketSteps.texts(brokers, R.id.quanShangTV).get(0));

        // performItemClick needs a row view; getView builds a new one for position 0, so no
        // laid-out grid child is needed.
        brokers.performItemClick(brokers.getAdapter().getView(0, null, brokers), 0, 0);
        XinPiQuanShangDetailActivity detail = AppHost.follow(grid);
        ListView people = detail.findViewById(R.id.stickyListview);
        assertTrue(AppHost.await(() -> MarketSteps.texts(people, R.id.name).size() == 3));
        assertEquals("陈一", MarketSteps.texts(people, R.id.name).get(0));
        assertEquals("东方证券", MarketSteps.text(detail, R.id.toolbar_title));
        // The profile list starts hidden, and tapping the broker name below makes it visible.
        assertEquals(View.GONE, detail.findViewById(R.id.quanShangDetailLv).getVisibility());

        detail.findViewById(R.id.quanShangTV).performClick();
        ListView profile = detail.findViewById(R.id.quanShangDetailLv);
        assertEquals(View.VISIBLE, profile.getVisibility());
        List<String> values = MarketSteps.texts(profile, R.id.value);
        // The values follow the profile's row order: the full company name, then a date.
        assertEquals("东方证券股份有限公司", values.get(0));
        assertEquals("1998-03-09", values.get(1));
    }

    @Test
    public void lawFirmsAndAccountingFirmsOpenTheirPages() {
        LvShiAndKuaiJiShiActivity law = MarketSteps.open(LvShiAndKuaiJiShiActivity.class, "shiWuSuo_TAG", "律所");
        // PullToRefreshListView wraps the ListView that actually holds the rows, which
        // getRefreshableView returns.
        ListView list = ((PullToRefreshListView) law.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list, R.id.shiwusuo_title).size() == 5));
        assertEquals("北京金杜律师事务所", MarketSteps.texts(list, R.id.shiwusuo_title).get(0));
        MarketSteps.tapRow(list, 0);
        XinpiCommonWebviewActivity web = AppHost.follow(law);
        // Only the end of the URL is compared, which leaves the host part out.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/doc/firm1.html"));

        // The same activity with the title 会计所 lists four accounting firms, against five for 律所.
        LvShiAndKuaiJiShiActivity accounting = MarketSteps.open(LvShiAndKuaiJiShiActivity.class, "shiWuSuo_TAG", "会计所");
        ListView list2 = ((PullToRefreshListView) accounting.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(list2, R.id.shiwusuo_title).size() == 4));
        assertEquals("立信会计师事务所", MarketSteps.texts(list2, R.id.shiwusuo_title).get(0));
    }

    @Test
    public void choosingABrokerToTradeWithOpensItsTradingPage() {
        JYQuanShangListActivity page = MarketSteps.open(JYQuanShangListActivity.class);
        ListView list = page.findViewById(R.id.listView);
        assertTrue(AppHost.await(() -> !MarketSteps.texts(list, R.id.qsName).isEmpty()));
        // The name is read from the list, so the check holds whichever broker the server lists
        // first.
        String name = MarketSteps.texts(list, R.id.qsName).get(0);
        MarketSteps.tapRow(list, 0);
        QuanShangJiaoyiActivity trade = AppHost.follow(page);
        assertEquals(name, trade.getIntent().getStringExtra(QuanShangJiaoyiActivity.KEY_QS_NAME));
    }
}

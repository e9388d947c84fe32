/*
 * Robolectric tests of three quote rank screens, each opened through MarketSteps with the extras
 * it reads. Row text is read through MarketSteps.texts by view id. Rows show "--" until the
 * server's data arrives, so the waits check both the row count and that no "--" is left. A column
 * header tap re-sorts the list and the arrow shows the direction; tapping a row follows the screen
 * it starts, either a stock detail or a block's stock list.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.IndustryStockRankActivity;
import com.sylarix.mobile.cnfin.activity.StockRankActivity;
import com.sylarix.mobile.cnfin.activity.StockRankListActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Quotes and ranks: a market's stocks ranked by change, re-sorted by a column (a second tap reverses it) and
 * opening a stock; the industry blocks ranked by their change opening a block's stocks; the wide rank list filling the
 * rows the server sends for the window in view.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRankTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aMarketsRankSortsByAColumnAndOpensAStock() {
        // The extras after the title follow as key, value pairs: type shsz_sh, sorted by zdf in
        // descending order.
        StockRankActivity page = MarketSteps.open(StockRankActivity.class, StockRankActivity.AC_TITLE_KEY, "行情 · 沪市",
                "type", "shsz_sh", "sort", "zdf", "order", "desc");
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppHost.await(() -> names(list).size() == 5 && !names(list).contains("--")));
        assertEquals(List.of("贵州茅台", "浦发银行", "长江电力", "招商银行", "中国平安"), names(list));
        assertEquals("1756.98", MarketSteps.texts(list, R.id.stockrank_list_item_price_tv).get(0));

        // 最新价: highest first, a second tap lowest first
        page.findViewById(R.id.stockrank_list_title_price_container).performClick();
        // After the first tap the rows are ordered by price, highest first, and the header arrow
        // reads ↓.
        assertTrue(AppHost.await(() -> names(list).equals(List.of("贵州茅台", "中国平安", "招商银行", "长江电力", "浦发银行"))));
        assertEquals("↓", MarketSteps.text(page, R.id.stockrank_list_title_price_order_tv));
        page.findViewById(R.id.stockrank_list_title_price_container).performClick();
        // The second tap reverses the order, so the lowest-priced stock, 浦发银行, comes first.
        assertTrue(AppHost.await(() -> !names(list).isEmpty() && names(list).get(0).equals("浦发银行")));
        assertEquals("↑", MarketSteps.text(page, R.id.stockrank_list_title_price_order_tv));

        MarketSteps.tapRow(list, 0);
        GeGuXiangQingActivity stock = AppHost.follow(page);
        // After the ascending sort, row 0 is 浦发银行, and its detail screen receives code 600000.sh.
        assertEquals("600000.sh", stock.getIntent().getStringExtra("code"));
    }

    @Test
    public void industryBlocksRankAndOpenTheirStocks() {
        Bundle b = new Bundle();
        b.putString("title", "行业板块");
        b.putString("type", "shsz_2");
        b.putString("sort", "bzdf");
        b.putString("order", "desc");
        // Ranks 1 to 20 are requested, and the server answers with eleven blocks.
        b.putInt("start", 1);
        b.putInt("end", 20);
        IndustryStockRankActivity page = MarketSteps.open(IndustryStockRankActivity.class, b);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppHost.await(() -> blocks(list).size() == 11 && !blocks(list).contains("--")));
        assertEquals("证券", blocks(list).get(0));
        assertEquals("东方财富", MarketSteps.texts(list, R.id.blzg_tv).get(0));

        page.findViewById(R.id.bzdf_layout).performClick();
        // Tapping the bzdf header re-sorts the blocks and puts 房地产 first.
        assertTrue(AppHost.await(() -> !blocks(list).isEmpty() && "房地产".equals(blocks(list).get(0))));

        // After the re-sort, row 1 opens a StockRankListActivity titled 保险 whose list holds only
        // 中国平安.
        MarketSteps.tapRow(list, 1);
        StockRankListActivity stocks = AppHost.follow(page);
        XHListView rows = stocks.findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> wideNames(rows).equals(List.of("中国平安"))));
        assertEquals("保险", MarketSteps.text(stocks, R.id.toolbar_title));
    }

    @Test
    public void theWideRankFillsTheWindowInViewAndSortsByAColumn() {
        Bundle b = new Bundle();
        b.putString("title", "涨幅榜");
        b.putString("type", "shsz");
        b.putString("sort", "zdf");
        b.putString("order", "desc");
        b.putInt("start", 1);
        // Only ranks 1 to 5 are requested, so only the first five of the twelve rows come back
        // filled.
        b.putInt("end", 5);
        StockRankListActivity page = MarketSteps.open(StockRankListActivity.class, b);
        XHListView rows = page.findViewById(android.R.id.list);
        // the first answer: 12 rows in all, the first 5 filled
        assertTrue(AppHost.await(() -> wideNames(rows).size() == 12 && !"--".equals(wideNames(rows).get(0))));
        assertEquals("东方财富", wideNames(rows).get(0));
        // Index 5 is the sixth row, outside the requested window, and it still shows the
        // placeholder.
        assertEquals("--", wideNames(rows).get(5));
        // the sorted column draws its label beside its arrow
        TextView sorted = (TextView) MeTabSteps.find(page.findViewById(R.id.rank_list_header_scroll), "涨幅");
        // The sorted header's TextView must be at least as wide as its text, so the arrow does not
        // cut the label.
        assertTrue(sorted.getWidth() >= sorted.getPaint().measureText("涨幅"));

        // scrolling stops: the window around the rows in view is asked for and filled
        rows.setSelection(6);
        AppHost.idle();
        MarketSteps.scrollStopped(rows);
        assertTrue(AppHost.await(() -> !wideNames(rows).contains("--")));
        // Once the second window is filled, the last row (index 11) is 比亚迪.
        assertEquals("比亚迪", wideNames(rows).get(11));

        View vol = MeTabSteps.find((ViewGroup) page.findViewById(R.id.rank_list_header_scroll), "成交量");
        // The 成交量 label itself may not be clickable, so the loop climbs its parents until it
        // reaches one with a click listener.
        while (!vol.hasOnClickListeners()) {
            vol = (View) vol.getParent();
        }
        vol.performClick();
        // Re-sorting by volume keeps twelve rows; 万科A moves to index 1 while 东方财富 stays at index
        // 0.
        assertTrue(AppHost.await(() -> wideNames(rows).size() == 12 && "万科A".equals(wideNames(rows).get(1))));
        assertEquals("东方财富", wideNames(rows).get(0));
    }

    // ------------------------------------------------------------------------------------------

    private static List<String> names(ListView list) {
        return MarketSteps.texts(list, R.id.stockrank_list_item_name_tv);
    }

    private static List<String> blocks(ListView list) {
        return MarketSteps.texts(list, R.id.bname_tv);
    }

    private static List<String> wideNames(ListView list) {
        return MarketSteps.texts(list, R.id.rank_list_item_name_tv);
    }
}

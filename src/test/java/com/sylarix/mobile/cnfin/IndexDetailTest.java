/*
 * Checks two index screens against the server's quotes: an index's own detail page, and the index
 * bar at the foot of a stock's detail page. On the index page the test waits for the quote, then
 * the news list, then the intraday chart's data, long-pressing it to read the header values. It
 * then switches to the K-line segment and taps it to reach the landscape activity. On the stock
 * page, tapping the bar shows a dialog held by the bottom-bar fragment, and popChart finds it
 * there. Switching index in that dialog must update both the dialog and the page's bar.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuLandscapeXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.fragment.BottomNavigationFragment;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * An index's detail: its quote, intraday line (no average price for an index), the index news under the
 * charts, the K-line opening the landscape charts; and the index bar of a stock's detail, whose pop-up chart
 * switches between 上证 / 深证 / 创业板.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexDetailTest {

    /**
     * Started once before the tests so the page's first requests find the server.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void anIndexShowsItsQuoteChartsAndNews() throws Exception {
        // The name and code go to the page as intent extra pairs, the same way the landscape and
        // stock checks read "code" back later.
        ZhiShuXiangQingActivity page = MarketSteps.open(ZhiShuXiangQingActivity.class, "name", "上证指数", "code", "000001.sh");
        // The quote arrives after the page opens, so the first value is awaited and the later ones
        // can be read directly.
        assertTrue(AppHost.await(() -> "3068.91".equals(MarketSteps.text(page, R.id.zsxq_header_price_v_tv))));
        assertEquals("3050.00", MarketSteps.text(page, R.id.zsxq_header_pc_v_tv));

        // the index news come a moment after the quote
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // The news list uses the platform list id.
        ListView news = page.findViewById(android.R.id.list);
        // text-only rows: their titles sit in the no-image block
        assertTrue(AppHost.await(() -> MarketSteps.texts(news, R.id.nibTitle).contains("深成指震荡走高 券商股午后拉升")));
        // The first row is a different headline from the one awaited, so this also pins the order
        // in which the rows arrive.
        assertEquals("沪指收涨0.62% 两市成交额超万亿", MarketSteps.texts(news, R.id.nibTitle).get(0));

        Chart<?> fenshi = page.findViewById(R.id.zsxq_fenshi_chart);
        // Long-pressing needs plotted points, so the chart must have its data first.
        assertTrue(AppHost.await(() -> !fenshi.isDataNotSet()));
        // Pressed at 1f, the highlighted point is the day's last one, 15:00 at the closing price.
        // Those are the values the header shows.
        StockDetailTest.longPress(fenshi, 1f);
        assertEquals("15:00", MarketSteps.text(page, R.id.xq_header_value_1_time_tv));
        assertEquals("3068.91", MarketSteps.text(page, R.id.xq_header_value_1_price_tv));
        // INVISIBLE rather than GONE, so the header keeps its layout without the average price.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.xq_header_value_1_avprice_ll).getVisibility());

        // Segment index 1 is the K-line. Its chart loads only after the switch, hence the await.
        StockDetailTest.tapSegment(page.findViewById(R.id.zsxq_chart_segment), 1);
        Chart<?> kline = page.findViewById(R.id.zsxq_kxian_chart);
        assertTrue(AppHost.await(() -> !kline.isDataNotSet()));
        StockDetailTest.longPress(kline, 1f);
        assertEquals("3068.91", MarketSteps.text(page, R.id.xq_header_value_2_close_tv));
        // A plain tap on the K-line starts the landscape activity, which AppHost.follow returns.
        StockDetailTest.tap(kline);
        ZhiShuLandscapeXiangQingActivity land = AppHost.follow(page);
        assertTrue(MarketSteps.text(land, R.id.xq_header_name_code_tv).contains("000001.sh"));
        // an index has no ex-rights choices
        assertEquals(View.GONE, land.findViewById(R.id.xq_xdr_layout).getVisibility());
    }

    @Test
    public void aStocksIndexBarPopsUpTheIndexChartsAndSwitches() {
        GeGuXiangQingActivity page = MarketSteps.open(GeGuXiangQingActivity.class, "name", "浦发银行", "code", "600000.sh");
        // The bar starts on 上证指数, the index whose last price was also checked on the index page.
        assertTrue(AppHost.await(() -> "3068.91".equals(MarketSteps.text(page, R.id.navigation_index_last_tv))));
        assertEquals("上证指数", MarketSteps.text(page, R.id.navigation_index_name_tv));

        AppHost.tap(page.findViewById(R.id.navigation_index_ll));
        // The tap shows the pop-up, but it lives in the bottom bar's child fragments, so popChart
        // looks for it there.
        DialogFragment pop = popChart(page);
        View dialog = pop.getDialog().getWindow().getDecorView();
        // The dialog opens with 上证 selected, matching the bar.
        assertTrue(dialog.findViewById(R.id.szzs_btn).isSelected());
        assertEquals("3068.91", ((android.widget.TextView) dialog.findViewById(R.id.index_last_tv)).getText().toString());

        AppHost.tap(dialog.findViewById(R.id.cybz_btn));
        // Tapping 创业板 in the dialog changes the page's bar as well, awaited because the new quote
        // is fetched.
        assertTrue(AppHost.await(() -> "1986.66".equals(MarketSteps.text(page, R.id.navigation_index_last_tv))));
        assertEquals("创业板指", MarketSteps.text(page, R.id.navigation_index_name_tv));
        assertEquals("1986.66", ((android.widget.TextView) dialog.findViewById(R.id.index_last_tv)).getText().toString());

        // The dialog's chart area opens the index detail for whichever index is selected now, here
        // 399006.sz, not the one first shown.
        AppHost.tap(dialog.findViewById(R.id.pop_chart_click));
        ZhiShuXiangQingActivity index = AppHost.follow(page);
        assertEquals("399006.sz", index.getIntent().getStringExtra("code"));
    }

    /**
     * Looks only at the activity's top-level fragments for the bottom bar and returns its
     * "PopChartDialog" child, which is null if none is shown. It fails the test when there is no
     * bottom bar.
     */
    private static DialogFragment popChart(GeGuXiangQingActivity page) {
        List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof BottomNavigationFragment) {
                return (DialogFragment) f.getChildFragmentManager().findFragmentByTag("PopChartDialog");
            }
        }
        throw new AssertionError("no bottom bar");
    }
}

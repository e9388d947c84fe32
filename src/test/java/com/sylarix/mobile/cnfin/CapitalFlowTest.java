/*
 * Drives the capital-flow screens. From the index it checks the leaders section, then follows its
 * 个股 section to the stock ranking, re-ranks that list by the 3 日 span and by column headers, and
 * opens one stock's history. A further test goes from an industry to only its member stocks. List
 * rows are adapter items of Map<String, String>, and codes() reads their "code" entries in list
 * order. click() finds a shown TextView by its label, climbs to a clickable ancestor and taps it.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxIndexActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxIndustryListActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxIndustryStockListActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxStockDetailActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxStockListActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Capital flow (资金流向). The home lists today's leaders; its 个股 section opens the stock ranking, whose
 * day-span segments and sort headers re-rank it; a row opens the stock's flow with its daily history.
 */
@RunWith(RobolectricTestRunner.class)
public class CapitalFlowTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void rankingBySpanAndAStocksFlow() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, ZjlxIndexActivity.class));
        ZjlxIndexActivity index = AppHost.follow(main);
        ListView sections = index.findViewById(android.R.id.list);
        // Both conditions are needed, because getChildAt(0) is read next and so a row must already
        // be laid out, not only counted.
        assertTrue(AppHost.await(() -> sections.getCount() == 3 && sections.getChildCount() > 0));
        ListView leaders = sections.getChildAt(0).findViewById(R.id.zjlx_index_list);
        assertEquals("光储能源", text(leaders.getChildAt(0), R.id.zjlx_index_list_wrapper_item_name_tv));
        // the 个股 section shows all its stocks, not a one-row scroller
        assertEquals(leaders.getCount(), leaders.getChildCount());

        sections.getChildAt(0).performClick();
        ZjlxStockListActivity list = AppHost.follow(index);
        assertEquals("个股资金流向", title(list));
        ListView rows = list.findViewById(android.R.id.list);
        // The default ranking has ten rows and begins with 300105.
        assertTrue(AppHost.await(() -> codes(rows).size() == 10));
        assertEquals("300105", codes(rows).get(0));

        click(list, "3 日");
        // The old rows already number ten, so waiting on the size alone would pass before the
        // re-ranked list arrives; the new first code shows that the reload has landed.
        assertTrue(AppHost.await(() -> codes(rows).size() == 10 && "688101".equals(codes(rows).get(0))));
        // Amounts come as text with two decimals, 10460.00 here for the leader over 3 days.
        assertEquals("10460.00", row(rows, 0).get("amount_d"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ZjlxStockDetailActivity detail = AppHost.follow(list);
        assertEquals("芯元科技 688101", title(detail));
        ListView history = detail.findViewById(android.R.id.list);
        // The adapter count includes the header views, so five history days give
        // getHeaderViewsCount() + 5 items, and the first day sits at index getHeaderViewsCount().
        assertTrue(AppHost.await(() -> history.getAdapter().getCount() == history.getHeaderViewsCount() + 5));
        @SuppressWarnings("unchecked")
        Map<String, String> today = (Map<String, String>) history.getAdapter().getItem(history.getHeaderViewsCount());
        assertEquals("8650.00", today.get("amount4_d"));
        assertEquals("52.30", today.get("pc"));
        // Only the time at the end of the update label is compared, so the test does not depend on
        // the date.
        assertTrue(((TextView) detail.findViewById(R.id.zjlx_stock_history_header_update_time_tv)).getText()
                .toString().endsWith(" 15:00"));
    }

    @Test
    public void tappingTheSortedColumnTurnsTheOrderAround() {
        ZjlxStockListActivity list = openStockList();
        ListView rows = list.findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> codes(rows).size() == 10));

        // the column's label is drawn in full beside its arrow
        TextView amount = (TextView) find(list.getWindow().getDecorView(), "主力净流入");
        // The view must be at least as wide as the label's measured text, so that the label is not
        // cut short beside the arrow.
        assertTrue(amount.getWidth() >= amount.getPaint().measureText("主力净流入"));
        click(list, "主力净流入");
        // After this tap 002106 leads with -6210.00; tapping 涨跌幅 next brings 300105, the first row
        // of the first load, back to the top.
        assertTrue(AppHost.await(() -> codes(rows).size() == 10 && "002106".equals(codes(rows).get(0))));
        assertEquals("-6210.00", row(rows, 0).get("amount_d"));

        click(list, "涨跌幅");
        assertTrue(AppHost.await(() -> codes(rows).size() == 10 && "300105".equals(codes(rows).get(0))));
    }

    @Test
    public void anIndustryListsOnlyItsOwnStocks() {
        MainActivity main = AppHost.startMain();
        // The list is opened through the activity's static open method, with the title it shows.
        ZjlxIndustryListActivity.open(main, "行业资金流向");
        ZjlxIndustryListActivity industries = AppHost.follow(main);
        ListView rows = industries.findViewById(android.R.id.list);
        // The adapter is null until the first load, so it is checked before counting four
        // industries.
        assertTrue(AppHost.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4));
        assertEquals("半导体", row(rows, 0).get("industry_name"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ZjlxIndustryStockListActivity stocks = AppHost.follow(industries);
        assertEquals("半导体", title(stocks));
        ListView members = stocks.findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> codes(members).size() == 3));
        // The industry's three members, compared in order.
        assertEquals(List.of("688101", "000109", "603102"), codes(members));
    }

    private static ZjlxStockListActivity openStockList() {
        MainActivity main = AppHost.startMain();
        ZjlxStockListActivity.open(main, "个股资金流向");
        return AppHost.follow(main);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> row(ListView list, int position) {
        // The cast is unchecked, and the test relies on each row item being a string map.
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    /** The codes of the loaded rows, in list order. */
    private static List<String> codes(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty list, so awaits before the load see zero instead of
        // failing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Map<?, ?> m = (Map<?, ?>) a.getItem(i);
            // Items that are null or have no code are skipped and do not count toward the size.
            if (m != null && m.get("code") != null) {
                out.add((String) m.get("code"));
            }
        }
        return out;
    }

    private static String title(GXBaseToolbarActivity activity) {
        // Reads the text of the activity's toolbar title view.
        return activity.getToolbarTitle().getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the (innermost clickable parent of the) view showing this text, as a finger would. */
    private static void click(Activity activity, String label) {
        View v = find(activity.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        // Climbs from the label to its first clickable ancestor, so the tap lands on the row or
        // segment that owns the text.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the reload that the tap starts run before the caller awaits its result.
        AppHost.idle();
    }

    private static View find(View v, String label) {
        // Only shown views match, so hidden copies of the same label are passed over; the first
        // match in depth-first order wins.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

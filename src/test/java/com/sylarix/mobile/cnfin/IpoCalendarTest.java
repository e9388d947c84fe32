/*
 * Checks the new-stock calendar page's segments against server data. The default segment lists
 * IPOs by day, and tapping one opens its detail. 待上市 lists the subscribed IPOs, and 已上市 pages its
 * list as the user scrolls, with a row opening the stock. The toolbar menu opens the rules page.
 * Every segment's fragment stays attached, so shown picks the view from the visible one. The
 * private texts helper reads recycler rows by binding every position itself. Taps go up from the
 * matching text to the first ancestor with a click listener, then idle so the result is applied
 * before the next assertion.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.IpoDetailActivity;
import com.sylarix.mobile.cnfin.activity.NewStockCalendarActivity;
import com.sylarix.mobile.cnfin.activity.NewStockSubscribeRuleActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * New-stock calendar: today's and the coming IPOs by day, an IPO's detail, the subscribed ones waiting to
 * list, the listed ones paged to their end opening their stock, and the subscription rules page from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoCalendarTest {

    /**
     * Started once before the tests so the calendar's first requests find the server.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void ipoDaysOpenAnIposDetail() {
        NewStockCalendarActivity page = open();
        RecyclerView list = shown(page, R.id.recyclerview);
        // The rows load after the page opens; the names are compared only once all three are
        // bound.
        assertTrue(AppHost.await(() -> texts(list, R.id.ipo_list_item_name_tv).size() == 3));
        assertEquals(List.of("华锐精密", "联泓新科", "中晶科技"), texts(list, R.id.ipo_list_item_name_tv));
        // LocalDate.toString gives the ISO form yyyy-MM-dd, so the first day header must start
        // with today's date.
        assertTrue(texts(list, R.id.ipo_list_header_title_tv).get(0).startsWith(LocalDate.now().toString()));

        // The recycler is laid out inside tapText, so the row can be found and clicked.
        tapText(list, "华锐精密");
        IpoDetailActivity detail = AppHost.follow(page);
        RecyclerView rows = detail.findViewById(R.id.recyclerview);
        // The detail's rows load separately from the list, so one expected value is awaited before
        // the rest are read.
        assertTrue(AppHost.await(() -> texts(rows, R.id.ipo_detail_item_v_tv).contains("华锐精密  688059")));
        List<String> values = texts(rows, R.id.ipo_detail_item_v_tv);
        assertTrue(values.contains("787059"));
        assertTrue(values.contains("28.01"));
    }

    @Test
    public void segmentsSwitchToWaitingAndListedIposAndTheRules() {
        NewStockCalendarActivity page = open();
        SegmentLayout segments = page.findViewById(R.id.segment_layout);

        tapSegment(segments, "待上市");
        // The lookup goes through shown each time, so it reads the recycler of the segment now
        // visible, not the default one.
        assertTrue(AppHost.await(() -> texts(shown(page, R.id.recyclerview), R.id.ipo_list_item_name_tv)
                .equals(List.of("星华反光", "大叶股份"))));

        tapSegment(segments, "已上市");
        PullToRefreshListView ptr = shown(page, R.id.pull_refresh_list);
        ListView listed = ptr.getRefreshableView();
        // The first page holds 20 rows. Scrolling to the end loads the next page, which brings the
        // total to 22.
        assertTrue(AppHost.await(() -> MarketSteps.texts(listed, R.id.ipo_after_list_item_name_tv).size() == 20));
        assertEquals("安宁股份", MarketSteps.texts(listed, R.id.ipo_after_list_item_name_tv).get(0));
        MarketSteps.scrollToEnd(ptr);
        assertTrue(AppHost.await(() -> MarketSteps.texts(listed, R.id.ipo_after_list_item_name_tv).size() == 22));
        // Row 0 is 安宁股份, and it opens the stock whose code is asserted next.
        MarketSteps.tapRow(listed, 0);
        GeGuXiangQingActivity stock = AppHost.follow(page);
        assertEquals("002978.sz", stock.getIntent().getStringExtra("code"));

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_subscribe_rule, 0));
        NewStockSubscribeRuleActivity rules = AppHost.follow(page);
        // The rules address reaches the rules page among its extras, which is the address that
        // open passed in.
        assertTrue(rules.getIntent().getExtras().toString().contains("/doc/ipo-rule.html"));
    }

    // ------------------------------------------------------------------------------------------

    private static NewStockCalendarActivity open() {
        // The rules address is built from the server's base URL and handed to the page as the
        // "IpoRule" extra.
        return MarketSteps.open(NewStockCalendarActivity.class, "IpoRule", AppHost.server().baseUrl() + "/doc/ipo-rule.html");
    }

    /** View id in the segment shown now (the others stay attached, hidden). */
    private static <T extends View> T shown(NewStockCalendarActivity page, int id) {
        // The first visible fragment holding the id wins. When none does, null is returned and the
        // caller fails on use.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static void tapSegment(SegmentLayout segments, String title) {
        View v = MeTabSteps.find(segments, title);
        // The text found is an inner label, so the walk climbs to the first ancestor that handles
        // clicks.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle();
    }

    /** The texts of view id in the recycler's rows, in order. */
    private static List<String> texts(RecyclerView list, int id) {
        // A fresh holder is created and bound for every adapter position, so all items are read
        // without layout or scrolling. Rows lacking the id are skipped. That is how day headers
        // and IPO names come out as separate lists from the same recycler.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            bind(adapter, h, i);
            TextView tv = h.itemView.findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    /**
     * Raw types let bindViewHolder be called on an adapter whose holder type is a wildcard.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder h, int position) {
        adapter.bindViewHolder(h, position);
    }

    private static void tapText(RecyclerView list, String text) {
        // The recycler gets a fixed 480×1600 size and layout so its rows exist as child views that
        // MeTabSteps.find can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View v = MeTabSteps.find(list, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle();
    }
}

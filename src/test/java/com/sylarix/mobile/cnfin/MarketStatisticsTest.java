/*
 * Checks four market screens against the test server. The first is the day's statistics, an
 * expandable list whose rows open a stock or a financing. The others are the trading reminders for
 * a day picked in a date dialog, the tiering standards, and the institution seats sorted by
 * tapping a header cell. Each screen is started through MarketSteps.open with its extras, and the
 * next activity is taken from the intent the page started, via AppHost.follow. Dates are worked
 * out from the device's today, so the reminder and seat checks depend on the server's data for
 * yesterday.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.JiGouZZActivity;
import com.sylarix.mobile.cnfin.activity.LHBGeGuDetailActivity;
import com.sylarix.mobile.cnfin.activity.RongZiDetailActivity;
import com.sylarix.mobile.cnfin.activity.XinPiJiaoYiTiXingActivity;
import com.sylarix.mobile.cnfin.activity.XinPiShiKuangTongJiActivity;
import com.sylarix.mobile.cnfin.activity.XsbFcbzActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * 市况统计 and the market's day: today's statistics with the new listings, market-making news and
 * financings (each row opens its stock or financing); the trading reminders of a chosen day; the tiering
 * standards; the institution seats, sorted by a column.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStatisticsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void todaysStatisticsOpenTheirStocksAndFinancings() {
        XinPiShiKuangTongJiActivity page = MarketSteps.open(XinPiShiKuangTongJiActivity.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.pull_refresh_expandable_list))
                .getRefreshableView();
        // The adapter is only set once the statistics have loaded, so its presence is the signal
        // to go on.
        assertTrue(AppHost.await(() -> list.getExpandableListAdapter() != null));
        assertEquals("6", MarketSteps.text(page, R.id.gp_zgp));
        assertEquals("2", MarketSteps.text(page, R.id.gp_drgp));
        // label reads the caption shown beside a figure, here for the day's new listings.
        assertEquals("当日挂牌数", MarketSteps.label(page, R.id.gp_drgp));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The three groups hold 3, 5 and 6 rows. Group 0 rows open stocks and group 2 rows open
        // financings.
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(5, adapter.getChildrenCount(1));
        assertEquals(6, adapter.getChildrenCount(2));
        // Group 0 row 0 is the first new listing; its name is read from a freshly built child
        // view.
        assertEquals("安徽凤凰", childText(list, 0, 0, R.id.gpts_sname));

        tapChild(list, 0, 0);
        GeGuXiangQingActivity stock = AppHost.follow(page);
        assertEquals("832000.oc", stock.getIntent().getStringExtra("code"));

        tapChild(list, 2, 0);
        RongZiDetailActivity financing = AppHost.follow(page);
        // The financing page gets the row's pid extra.
        assertEquals("9001", financing.getIntent().getStringExtra("pid"));
    }

    @Test
    public void remindersFollowTheChosenDay() {
        XinPiJiaoYiTiXingActivity page = MarketSteps.open(XinPiJiaoYiTiXingActivity.class);
        // Today's reminders come in three groups, waited for until they are drawn.
        assertTrue(AppHost.await(() -> headers(page).size() == 3));
        assertEquals(List.of("新增挂牌", "暂停转让", "除权除息"), headers(page));

        page.findViewById(R.id.leftDateRel).performClick();
        // Tapping leftDateRel opens the date picker, taken as the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePicker months count from 0, so getMonthValue() - 1 is passed; for example, March (3)
        // goes in as 2.
        dialog.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The chosen date takes effect through the query button, after which the headers must
        // become exactly the two for yesterday.
        page.findViewById(R.id.queryBtn).performClick();
        assertTrue(AppHost.await(() -> headers(page).equals(List.of("新增挂牌", "恢复转让"))));
    }

    @Test
    public void tieringStandardsAndInstitutionSeatsSortedByAColumn() {
        XsbFcbzActivity tiering = MarketSteps.open(XsbFcbzActivity.class);
        ListView rows = ((PullToRefreshListView) tiering.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppHost.await(() -> MarketSteps.texts(rows, R.id.fcbz_title).size() == 4));
        assertEquals("创新层标准一", MarketSteps.texts(rows, R.id.fcbz_title).get(0));

        // LocalDate.toString gives the ISO form, four-digit year, month and day joined by hyphens,
        // which is passed as both date and range_date for a one-day range.
        String yesterday = LocalDate.now().minusDays(1).toString();
        JiGouZZActivity seats = MarketSteps.open(JiGouZZActivity.class, "date", yesterday, "range_date", yesterday);
        XHListView list = seats.findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> names(list).size() == 4));
        assertEquals(List.of("东方财富", "宁德时代", "海康威视", "比亚迪"), names(list));

        // 机构卖出: highest first, a second tap lowest first
        View sell = headerCell(seats, "机构卖出");
        // The first tap on 机构卖出 sorts highest first.
        sell.performClick();
        assertTrue(AppHost.await(() -> names(list).equals(List.of("宁德时代", "比亚迪", "东方财富", "海康威视"))));
        sell.performClick();
        // A second tap reverses to lowest first; only the new top row is checked.
        assertTrue(AppHost.await(() -> names(list).get(0).equals("海康威视")));

        MarketSteps.tapRow(list, 0);
        LHBGeGuDetailActivity stock = AppHost.follow(seats);
        // After the second sort the top row is 海康威视, so its detail must open with code 002415.
        assertEquals("002415", stock.getIntent().getStringExtra("code"));
    }

    // ------------------------------------------------------------------------------------------

    private static String childText(ExpandableListView list, int group, int child, int id) {
        // The child view is built fresh from the adapter with no convert view, so it is read
        // whether or not the row is laid out on screen.
        View v = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tapChild(ExpandableListView list, int group, int child) {
        // performItemClick needs the flat position across group and child rows, so the pair is
        // packed and converted. ExpandableListView gives -1 here when the group is collapsed.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View v = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        // The click carries the adapter's own child id, as a real tap would.
        list.performItemClick(v, flat, list.getExpandableListAdapter().getChildId(group, child));
        AppHost.idle();
    }

    /** The group titles the reminders page shows. */
    private static List<String> headers(XinPiJiaoYiTiXingActivity page) {
        // Only children of contentLinear that contain a headTitle are taken, so group rows without
        // one are skipped.
        List<String> out = new ArrayList<>();
        LinearLayout content = page.findViewById(R.id.contentLinear);
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView t = content.getChildAt(i).findViewById(R.id.headTitle);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static List<String> names(XHListView list) {
        // Seat rows are identified by the text of their name cell.
        return MarketSteps.texts(list, R.id.jigou_list_item_name_tv);
    }

    private static View headerCell(JiGouZZActivity seats, String title) {
        ViewGroup scroll = seats.findViewById(R.id.jigou_header_scroll);
        // The header cells sit inside a horizontal scroll and are matched by their exact title. A
        // missing one fails with the title in the message.
        View cell = MeTabSteps.find(scroll, title);
        if (cell == null) {
            throw new AssertionError(title + " is not shown");
        }
        return cell;
    }
}

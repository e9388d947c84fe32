package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sylarix.mobile.cnfin.activity.XinPiSubActivity;
import com.sylarix.mobile.cnfin.activity.XinPicommonItemActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息披露 and the rules lists: the disclosure page opened on 公司公告 lists the announcements of the last
 * three days, pages on to the end, and its tabs switch to 监管信息 and 交易公开; the date window, the code filter and
 * the single trading day of 交易公开 narrow what the server sends; a rules list (法律法规) pages to its end, and the
 * hub's other rules and guide lists have their items.
 */
@RunWith(RobolectricTestRunner.class)
public class NeeqDisclosureTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void announcementsPageToTheEndAndTheTabsSwitchLists() {
        XinPiSubActivity page = open("公司公告");
        assertTrue(AppHost.await(() -> titles(page).size() == 10));
        // newest first: the two of today head the list
        assertEquals("中科软件:关于召开2024年第1次临时股东大会的通知", titles(page).get(0));
        assertTrue(footerShown(page));

        scrollToEnd(page);
        assertTrue(AppHost.await(() -> titles(page).size() == 12));
        assertTrue(!footerShown(page));

        page.findViewById(R.id.jgxxLinear).performClick();
        assertTrue(AppHost.await(() -> titles(page).size() == 3));
        assertEquals("关于对中科软件及相关责任主体采取出具警示函措施的决定", titles(page).get(0));
        assertTrue(page.findViewById(R.id.jgxxTV).isSelected());
        // the tabs carry their words; the page's 查询 has its height and is on the first screen (800 high)
        assertEquals("监管信息", MarketSteps.text(page, R.id.jgxxTV));
        scrollToEnd(page);
        View query = fragment(page).getView().findViewById(R.id.queryBtn);
        assertTrue(query.getHeight() > 0 && page.findViewById(R.id.subFragment).getTop() + query.getBottom() <= 800);

        page.findViewById(R.id.jygkLinear).performClick();
        assertTrue(AppHost.await(() -> groups(page).size() == 10));
        assertEquals("中科软件 430002", groups(page).get(0));
    }

    @Test
    public void theDateWindowAndTheCodeNarrowTheAnnouncements() {
        XinPiSubActivity page = open("公司公告");
        assertTrue(AppHost.await(() -> titles(page).size() == 10));
        // each picker labelled; 查询 after the inputs, above the list
        assertEquals("开始", MarketSteps.label(page, R.id.leftDateTV));
        assertEquals("全部公告", MarketSteps.text(page, R.id.linShiGongGaoTV));
        View query = page.findViewById(R.id.queryBtn);
        assertTrue(page.findViewById(R.id.securityCodeET).getBottom() <= query.getTop()
                && query.getBottom() <= page.findViewById(R.id.mListView).getTop() && query.getTop() > 0);

        // widen the window to 13 days back: the three older announcements come in (15, newest first)
        fragment(page).getView().findViewById(R.id.leftDateRel).performClick();
        pickDate(LocalDate.now().minusDays(13));
        assertEquals(LocalDate.now().minusDays(13).toString(),
                ((TextView) fragment(page).getView().findViewById(R.id.leftDateTV)).getText().toString());
        query(page, "");
        scrollToEnd(page);
        assertTrue(AppHost.await(() -> titles(page).size() == 15));
        assertEquals("同辉信息:关于同辉信息的持续督导报告", titles(page).get(14));

        // one company: its code
        query(page, "430047");
        assertTrue(AppHost.await(() -> titles(page).size() == 3));
        for (String t : titles(page)) {
            assertTrue(t, t.startsWith("诺思兰德"));
        }
    }

    @Test
    public void aTradingDayShowsThePublicTradesOfThatDayOnly() {
        XinPiSubActivity page = open("交易公开");
        // default window yesterday..today: 11 trades, 10 on page 1
        assertTrue(AppHost.await(() -> groups(page).size() == 10));
        scrollToEnd(page);
        assertTrue(AppHost.await(() -> groups(page).size() == 11));
        // the page shows every row of the list (the hidden footer aside)
        ExpandableListView rows = fragment(page).getView().findViewById(R.id.main_expandablelistview);
        scrollToEnd(page);
        assertTrue(rows.getChildCount() >= rows.getCount() - rows.getFooterViewsCount());

        fragment(page).getView().findViewById(R.id.bottomDateRel).performClick();
        pickDate(LocalDate.now().minusDays(4));
        fragment(page).getView().findViewById(R.id.queryBtn).performClick();
        assertTrue(AppHost.await(() -> groups(page).size() == 1));
        assertEquals("安徽凤凰 832000", groups(page).get(0));
    }

    @Test
    public void aRulesListPagesOnToItsEnd() {
        XinPicommonItemActivity page = MarketSteps.open(XinPicommonItemActivity.class, "NEWSTAG", "flfg");
        PullToRefreshListView ptr = page.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        assertTrue(AppHost.await(() -> news(list).size() == 10));
        assertEquals("法律法规", MarketSteps.text(page, R.id.toolbar_title));
        assertEquals("全国中小企业股份转让系统业务规则（试行）", news(list).get(0));

        MarketSteps.scrollToEnd(ptr);
        assertTrue(AppHost.await(() -> news(list).size() == 12));
        // the last page is in: a further swipe asks for nothing more
        int rows = list.getCount();
        MarketSteps.scrollToEnd(ptr);
        assertEquals(rows, list.getCount());

        // the hub's other rules and guide lists have their items too
        for (String tag : List.of("ywgz", "bmgz", "fwzn", "tzwd", "zxdt", "ly", "jrgp")) {
            Intent intent = new Intent(page, XinPicommonItemActivity.class).putExtra("NEWSTAG", tag);
            XinPicommonItemActivity other = Robolectric.buildActivity(XinPicommonItemActivity.class, intent).setup().get();
            ListView items = ((PullToRefreshListView) other.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            assertTrue(tag, AppHost.await(() -> news(items).size() == 3));
        }
    }

    // ------------------------------------------------------------------------------------------

    private static XinPiSubActivity open(String title) {
        MainActivity main = AppHost.startMain();
        Intent intent = new Intent(main, XinPiSubActivity.class).putExtra(XinPiSubActivity.TITLE_KEY, title);
        XinPiSubActivity page = Robolectric.buildActivity(XinPiSubActivity.class, intent).setup().get();
        AppHost.idle();
        return page;
    }

    /** The titles of the news rows (text-only rows; feed ads left out). */
    private static List<String> news(ListView list) {
        List<String> out = new ArrayList<>(MarketSteps.texts(list, R.id.nibTitle));
        out.removeIf(String::isEmpty);
        return out;
    }

    private static Fragment fragment(XinPiSubActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.subFragment);
    }

    /** The titles the announcement list shows (footer left out). */
    private static List<String> titles(XinPiSubActivity page) {
        List<String> out = new ArrayList<>();
        View root = fragment(page).getView();
        ListView list = root == null ? null : root.findViewById(R.id.mListView);
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return out;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.gongGaoTitle)).getText().toString());
        }
        return out;
    }

    /** The group rows ("name code") of the public-trades list. */
    private static List<String> groups(XinPiSubActivity page) {
        List<String> out = new ArrayList<>();
        View root = fragment(page).getView();
        ExpandableListView list = root == null ? null : root.findViewById(R.id.main_expandablelistview);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            out.add(((TextView) adapter.getGroupView(i, true, null, list).findViewById(R.id.groupTitle)).getText().toString());
        }
        return out;
    }

    private static boolean footerShown(XinPiSubActivity page) {
        return fragment(page).getView().findViewById(R.id.loading_more_container).getVisibility() == View.VISIBLE;
    }

    /** Scrolls the page to its bottom, as a user's swipe does. */
    private static void scrollToEnd(XinPiSubActivity page) {
        PullToRefreshScrollView ptr = page.findViewById(R.id.pull_refresh_scrollview);
        ScrollView scroll = ptr.getRefreshableView();
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppHost.idle();
    }

    private static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static void query(XinPiSubActivity page, String code) {
        View root = fragment(page).getView();
        ((EditText) root.findViewById(R.id.securityCodeET)).setText(code);
        root.findViewById(R.id.queryBtn).performClick();
        AppHost.idle();
    }
}

/*
 * Walks the technical stock-picking screens against the server. openHome starts JSXGActivity from
 * the main activity and waits for its three indicator rows; each test then clicks rows with
 * performItemClick and follows the started activity with AppHost.follow. The helpers read list
 * contents from the adapters rather than from the views: rows collects the non-empty Map items,
 * and names takes their sesname values. kinds and kindNames take the kind and kind_name columns
 * from the rows that DBMyXGDao returns. Toasts are checked through AppHost.lastToast, and a
 * refused click shows as no next started activity.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.JSXGActivity;
import com.sylarix.mobile.cnfin.activity.XGAddActivity;
import com.sylarix.mobile.cnfin.activity.XGDateListActivity;
import com.sylarix.mobile.cnfin.activity.XGDetailActivity;
import com.sylarix.mobile.cnfin.activity.XGPrivateOrderActivity;
import com.sylarix.mobile.cnfin.db.DBMyXGDao;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Technical stock picking (技术选股). A free indicator board opens on its latest-day picks; its history
 * lists the days, and a day opens that day's picks. A charged board stays closed (the free_status gate). A
 * private indicator (私人定制) added from the picker is kept in the local table and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TechPickingTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void anIndicatorsLatestPicksAndADayOfItsHistory() {
        JSXGActivity home = openHome(AppHost.startMain());
        ListView tech = home.findViewById(R.id.jiShuListView);
        assertEquals("MACD金叉", text(tech.getChildAt(0), R.id.kindNameTV));
        assertEquals("4", text(tech.getChildAt(0), R.id.countsTv));

        // Position 0 is the first indicator row. The count of 4 shown on that row matches the four
        // picks expected on the detail page.
        tech.performItemClick(tech.getChildAt(0), 0, 0);
        XGDetailActivity latest = AppHost.follow(home);
        ListView picks = latest.findViewById(R.id.stickyListview);
        // The test polls until four names are in the adapter before comparing their order.
        assertTrue(AppHost.await(() -> names(picks).size() == 4));
        assertEquals(List.of("芯元科技", "康宁制药", "沿海商业银行", "长江电力设备"), names(picks));
        // the picks are in view (header and the rows), not clipped by a fixed-height frame
        assertTrue(picks.getChildCount() >= 3);
        assertTrue(((TextView) latest.findViewById(R.id.descTV)).getText().toString().startsWith("MACD指标DIF线"));

        latest.findViewById(R.id.historyTV).performClick();
        XGDateListActivity dates = AppHost.follow(latest);
        ListView days = dates.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // The history list sits inside a pull-to-refresh wrapper, so the inner android.R.id.list
        // is searched. Twenty day rows are expected, and row 1 is kept so its date and count can
        // be compared with the page it opens.
        assertTrue(AppHost.await(() -> rows(days).size() == 20));
        Map<String, String> yesterday = rows(days).get(1);
        assertEquals("3", yesterday.get("counts"));

        // The same position 1 is clicked, so the detail page must show that row's day in dateTV
        // and list its three picks.
        days.performItemClick(days.getChildAt(1), 1, 0);
        XGDetailActivity history = AppHost.follow(dates);
        assertEquals(yesterday.get("day"), ((TextView) history.findViewById(R.id.dateTV)).getText().toString());
        ListView dayPicks = history.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> names(dayPicks).size() == 3));
        assertEquals(List.of("北方稀土材料", "东岳银行", "锂电动力"), names(dayPicks));
    }

    @Test
    public void aChargedIndicatorStaysClosed() {
        MainActivity main = AppHost.startMain();
        JSXGActivity home = openHome(main);
        ListView tech = home.findViewById(R.id.jiShuListView);
        assertEquals("布林线突破", text(tech.getChildAt(2), R.id.kindNameTV));

        // The third indicator (position 2) is the charged board. Signed out, a click starts
        // nothing and toasts 请先登录; after signing in as 10001 the click still starts nothing and
        // toasts 请升级新版本.
        tech.performItemClick(tech.getChildAt(2), 2, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("请先登录", AppHost.lastToast());

        AppHost.loginAs(main, "10001");
        tech.performItemClick(tech.getChildAt(2), 2, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("请升级新版本", AppHost.lastToast());
    }

    @Test
    public void aPrivateIndicatorIsKeptLocallyAndListed() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, XGPrivateOrderActivity.class));
        XGPrivateOrderActivity mine = AppHost.follow(main);
        mine.findViewById(R.id.addZhiBiao).performClick();
        XGAddActivity add = AppHost.follow(mine);
        ListView choices = add.findViewById(R.id.zhiBiaoLV);
        // Both the adapter count of 4 and more than one laid-out child are awaited, because
        // getChildAt(1) below needs the second row to exist as a view.
        assertTrue(AppHost.await(() -> choices.getCount() == 4 && choices.getChildCount() > 1));
        assertEquals("KDJ金叉", text(choices.getChildAt(1), R.id.kindNameTV));
        choices.getChildAt(1).findViewById(R.id.addZB_layout).performClick();
        assertEquals(mine.getString(R.string.add_srdz), AppHost.lastToast());

        // The pick is checked straight in the local table: kind holds kdj_gold and kind_name holds
        // the shown name.
        List<Map<String, String>> saved = new DBMyXGDao(main).getMyXGList();
        assertTrue(kinds(saved).contains("kdj_gold"));
        assertTrue(kindNames(saved).contains("KDJ金叉"));

        // Both screens are finished and the private list is started again, so the kept entry is
        // looked for on a new instance of the list page.
        add.finish();
        mine.finish();
        main.startActivity(new Intent(main, XGPrivateOrderActivity.class));
        XGPrivateOrderActivity reopened = AppHost.follow(main);
        ListView kept = reopened.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> kindNames(rows(kept)).contains("KDJ金叉")));
    }

    @Test
    public void aSignedInUsersIndicatorsComeFromTheServerIntoTheLocalTable() {
        MainActivity main = AppHost.startMain();
        // Signed in as 10002, the list should show 红三兵 and the local table should then hold its
        // kind three_soldiers.
        AppHost.loginAs(main, "10002");
        main.startActivity(new Intent(main, XGPrivateOrderActivity.class));
        XGPrivateOrderActivity mine = AppHost.follow(main);
        ListView list = mine.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> kindNames(rows(list)).contains("红三兵")));
        assertTrue(kinds(new DBMyXGDao(main).getMyXGList()).contains("three_soldiers"));
    }

    /**
     * Entries are null where a row has no kind key, and their order follows the rows.
     */
    private static List<String> kinds(List<Map<String, String>> rows) {
        List<String> out = new ArrayList<>();
        rows.forEach(r -> out.add(r.get("kind")));
        return out;
    }

    private static List<String> kindNames(List<Map<String, String>> rows) {
        List<String> out = new ArrayList<>();
        rows.forEach(r -> out.add(r.get("kind_name")));
        return out;
    }

    private static JSXGActivity openHome(MainActivity main) {
        main.startActivity(new Intent(main, JSXGActivity.class));
        JSXGActivity home = AppHost.follow(main);
        ListView tech = home.findViewById(R.id.jiShuListView);
        assertTrue(AppHost.await(() -> tech.getChildCount() == 3));
        return home;
    }

    /**
     * Any item that is not a Map, or is a Map with no entries, is left out of the counts the tests
     * await. The unchecked casts take each kept item to be a map of strings.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> rows(ListView list) {
        List<Map<String, String>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Map && !((Map<String, String>) a.getItem(i)).isEmpty()) {
                out.add((Map<String, String>) a.getItem(i));
            }
        }
        return out;
    }

    /**
     * A row without sesname adds null, so the list comparisons would fail on it rather than skip
     * it.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> m : rows(list)) {
            out.add(m.get("sesname"));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

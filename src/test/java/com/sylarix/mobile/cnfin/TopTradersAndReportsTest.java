/*
 * Covers the 龙虎榜, research-report, company-live and earnings screens against the server. Dates
 * come from tradingDay, which counts weekdays back from today, so the expected texts match the
 * dates the screens show. The 龙虎榜 tests open the list through openLhb, which waits for its three
 * rows. Lists are read from their adapters through rows and values. Popups and dialogs are reached
 * through Robolectric's latest-popup and latest-dialog records, so each check uses the one opened
 * just before it.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.cnfin.activity.GeGuCaiBaoActivity;
import com.sylarix.mobile.cnfin.activity.JHXGNewsActivity;
import com.sylarix.mobile.cnfin.activity.LHBGeGuDetailActivity;
import com.sylarix.mobile.cnfin.activity.LongHuBActivity;
import com.sylarix.mobile.cnfin.activity.YJBGContentActivity;
import com.sylarix.mobile.cnfin.activity.YanJiuBaoGaoActivity;
import com.sylarix.mobile.cnfin.fragment.CaiBaoPredictionFragment;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.widget.MyEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 龙虎榜 (the day's top-trader list and a stock's seats, by date), research reports (个股 list filtered by
 * code or company name, a report's content), 公司直播 (company lives) and the earnings lists (财报: 预披露 / 业绩预测 /
 * 业绩快报, searched by keyword).
 */
@RunWith(RobolectricTestRunner.class)
public class TopTradersAndReportsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void theTopTraderListAndAStocksSeats() {
        LongHuBActivity lhb = openLhb();
        // The list opens on trading day 0 (today, or on a weekend the Friday before) and shows
        // three stocks. The first stock's DIFF of 11050.00 appears again as 净买入 on its detail
        // page.
        assertEquals(tradingDay(0), text(lhb, R.id.lhb_date));
        assertEquals("上榜个股3只", text(lhb, R.id.lhb_num));
        ListView stocks = lhb.findViewById(R.id.LHBListView);
        assertEquals(List.of("光储能源", "锂电动力", "芯元科技"), values(stocks, "SNAME"));
        assertEquals("11050.00", rows(stocks).get(0).get("DIFF"));

        stocks.performItemClick(stocks.getChildAt(0), 0, 0);
        LHBGeGuDetailActivity detail = AppHost.follow(lhb);
        ViewGroup causes = detail.findViewById(R.id.linear_group);
        // The cause blocks are added as child views, so a count of 1 is awaited before the reason
        // is read.
        assertTrue(AppHost.await(() -> causes.getChildCount() == 1));
        assertEquals("日涨幅偏离值达7%的证券", text(causes.getChildAt(0), R.id.lhb_gegu_reason));
        assertEquals("净买入 11050.00", text(detail, R.id.lhb_num));
        // every broker row is laid out, not only the first in a fixed-height scroller
        ListView seats = causes.getChildAt(0).findViewById(R.id.expandListView);
        // Equal adapter and child counts show that every seat row has a view; this fails if the
        // list is cut to a height that lays out fewer rows.
        assertEquals(seats.getCount(), seats.getChildCount());

        // the stock's other date on the list, picked from the date list
        detail.findViewById(R.id.lhb_date).performClick();
        // The date list is a popup window, found through the application shadow's latest popup.
        // Its item 1 is expected to be trading day 1.
        PopupWindow dates = latestPopup();
        ListView dateList = dates.getContentView().findViewById(R.id.pop_list);
        assertEquals(tradingDay(1), dateList.getAdapter().getItem(1));
        dateList.performItemClick(dateList.getChildAt(1), 1, 0);
        // Picking the other date reloads the same cause container in place, so the test waits for
        // the reason text to change to that day's text rather than for a new page.
        assertTrue(AppHost.await(() -> causes.getChildCount() == 1
                && "连续三个交易日内涨幅偏离值累计达20%的证券".equals(text(causes.getChildAt(0), R.id.lhb_gegu_reason))));
        assertEquals("净买入 2180.00", text(detail, R.id.lhb_num));
    }

    @Test
    public void aTradingDayWithoutAListSaysSoAndAnotherDayLoads() {
        LongHuBActivity lhb = openLhb();
        // Trading day 2 has no list: the toast appears and the shown date stays at trading day 0.
        // Then trading day 1 loads its two stocks.
        pickDate(lhb, 2);
        assertTrue(AppHost.await(() -> "该日无龙虎榜数据，请选择其他交易日".equals(AppHost.lastToast())));
        assertEquals(tradingDay(0), text(lhb, R.id.lhb_date));

        pickDate(lhb, 1);
        ListView stocks = lhb.findViewById(R.id.LHBListView);
        assertTrue(AppHost.await(() -> tradingDay(1).equals(text(lhb, R.id.lhb_date))));
        assertEquals(List.of("百济生物", "光储能源"), values(stocks, "SNAME"));
    }

    @Test
    public void aStockNotOnTheListThatDayShowsTheServersWord() {
        MainActivity main = AppHost.startMain();
        // 600103 is opened directly for trading day 0, a day it is not on the list, and the empty
        // layout must show the message.
        LHBGeGuDetailActivity.open(main, "东岳银行", "600103", tradingDay(0));
        LHBGeGuDetailActivity detail = AppHost.follow(main);
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        assertEquals("该股票当日未上榜", text(detail, R.id.empty_tv));
    }

    @Test
    public void stockReportsFilteredByCodeAndAReport() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, YanJiuBaoGaoActivity.class));
        YanJiuBaoGaoActivity reports = AppHost.follow(main);
        ViewPager pager = reports.findViewById(R.id.view_pager);
        View gegu = pager.getChildAt(0);
        ListView list = gegu.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // Five reports fill the 个股 page first; querying 688101 narrows them to two, and row 1 of
        // those is opened.
        assertTrue(AppHost.await(() -> rows(list).size() == 5));
        assertEquals("芯元科技：先进制程产能释放，业绩拐点确立", rows(list).get(0).get("title"));

        MyEditText code = gegu.findViewById(R.id.securityCodeET);
        code.getmEditText().setText("688101");
        gegu.findViewById(R.id.queryBtn).performClick();
        assertTrue(AppHost.await(() -> rows(list).size() == 2));
        assertEquals("芯元科技：国产替代持续推进，研发投入加大", rows(list).get(1).get("title"));

        // The header count is added to both the child index and the position to reach data row 1.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount() + 1), list.getHeaderViewsCount() + 1, 0);
        YJBGContentActivity report = AppHost.follow(reports);
        assertTrue(AppHost.await(() -> "芯元科技：国产替代持续推进，研发投入加大".equals(text(report, R.id.title))));
        assertEquals("研究员：王珂", text(report, R.id.author));
        assertEquals("目标价：60.00", text(report, R.id.priceTV));
        assertTrue(text(report, R.id.content).startsWith("公司研发费用率提升至18%"));

        // The same code field also takes a company name, and the query then returns that company's
        // one report.
        code.getmEditText().setText("光储能源"); // a company's name finds its reports too
        gegu.findViewById(R.id.queryBtn).performClick();
        assertTrue(AppHost.await(() -> List.of("光储能源：储能订单饱满，海外市场加速拓展").equals(values(list, "title"))));
    }

    @Test
    public void theCompanyLivesOpenTheLiveRoom() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, JHXGNewsActivity.class)
                .putExtra(JHXGNewsActivity.TAG, JHXGNewsActivity.KEY_GSZB));
        JHXGNewsActivity gszb = AppHost.follow(main);
        ListView lives = gszb.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // The first data item comes right after the header views. The intent the click starts
        // carries zbid 2013.
        int first = lives.getHeaderViewsCount();
        assertTrue(AppHost.await(() -> lives.getAdapter().getItem(first) instanceof NewsList.NewsItem));
        assertEquals("公司直播：芯元科技年度业绩说明会", ((NewsList.NewsItem) lives.getAdapter().getItem(first)).getTitle());
        lives.performItemClick(lives.getChildAt(first), first, 0);
        assertEquals("2013", shadowOf(gszb).getNextStartedActivity().getStringExtra("zbid"));
    }

    @Test
    public void aRatingNarrowsTheStockReports() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, YanJiuBaoGaoActivity.class));
        YanJiuBaoGaoActivity reports = AppHost.follow(main);
        View gegu = ((ViewPager) reports.findViewById(R.id.view_pager)).getChildAt(0);
        ListView list = gegu.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> rows(list).size() == 5));

        // The rating chooser is a popup whose item 2 is 增持评级. The field shows that rating before
        // the query narrows the five reports to two.
        gegu.findViewById(R.id.pingjiRel).performClick();
        PopupWindow ratings = latestPopup();
        ListView choices = ratings.getContentView().findViewById(R.id.gonggao_LV);
        choices.performItemClick(choices.getChildAt(2), 2, 0); // 增持评级
        assertEquals("增持评级", text(gegu, R.id.pingjiValue));
        gegu.findViewById(R.id.queryBtn).performClick();
        assertTrue(AppHost.await(() -> rows(list).size() == 2));
        assertEquals(List.of("光储能源：储能订单饱满，海外市场加速拓展", "芯元科技：国产替代持续推进，研发投入加大"),
                values(list, "title"));
    }

    @Test
    public void theEarningsListsAndAKeywordSearch() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, GeGuCaiBaoActivity.class));
        GeGuCaiBaoActivity caibao = AppHost.follow(main);
        AppCompatSpinner spinner = caibao.findViewById(R.id.gegu_caibao_spinner);
        // The spinner's three entries and the first page's five rows are awaited before searching.
        assertTrue(AppHost.await(() -> spinner.getCount() == 3));
        ListView disclose = caibao.findViewById(R.id.caibai_list);
        assertTrue(AppHost.await(() -> rows(disclose).size() == 5));
        assertEquals("康宁制药", rows(disclose).get(0).get("SENAME"));

        EditText search = caibao.findViewById(R.id.gegu_caibao_edt);
        search.setText("芯元");
        // The search is sent as the editor action IME_ACTION_SEARCH, as the keyboard's search key
        // would send it. The keyword 芯元 leaves the one row with stockcode 688101.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.await(() -> rows(disclose).size() == 1));
        assertEquals("688101", rows(disclose).get(0).get("stockcode"));

        search.setText("");
        spinner.setSelection(1, false); // setSelection(int) would also call the listener itself under Robolectric
        AppHost.idle();
        // Switching the spinner shows CaiBaoPredictionFragment, whose view is looked up among the
        // activity's fragments so its own list can be read. If no such fragment is attached,
        // forecastPage stays null and findViewById below throws.
        View forecastPage = null;
        for (androidx.fragment.app.Fragment f : caibao.getSupportFragmentManager().getFragments()) {
            if (f instanceof CaiBaoPredictionFragment) {
                forecastPage = f.getView();
            }
        }
        ListView forecast = forecastPage.findViewById(R.id.caibai_list);
        assertTrue(AppHost.await(() -> rows(forecast).size() == 4));
        assertEquals(List.of("光储能源", "锂电动力", "芯元科技", "长江电力设备"), values(forecast, "SENAME"));
    }

    private static LongHuBActivity openLhb() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, LongHuBActivity.class));
        LongHuBActivity lhb = AppHost.follow(main);
        ListView stocks = lhb.findViewById(R.id.LHBListView);
        assertTrue(AppHost.await(() -> rows(stocks).size() == 3));
        return lhb;
    }

    /** Opens the date picker from the date, sets trading day i and confirms. */
    private static void pickDate(LongHuBActivity lhb, int i) {
        lhb.findViewById(R.id.lhb_date).performClick();
        // The picker is the latest dialog Robolectric recorded. DatePicker months are zero-based,
        // so the LocalDate month is lowered by one; for example, March gives 2.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.parse(tradingDay(i));
        picker.getDatePicker().updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Trading day i back from today (weekdays), as "yyyy-MM-dd". */
    private static String tradingDay(int i) {
        // back starts at -1, and the ++back in the condition runs only on weekdays because of the
        // short-circuit &&. The first weekday met (today or the last weekday before it) is
        // therefore day 0. For example, on a Monday, i = 1 walks past Sunday and Saturday to the
        // Friday before. Only Saturday and Sunday are skipped.
        LocalDate d = LocalDate.now();
        int back = -1;
        while (true) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && ++back == i) {
                return d.toString();
            }
            d = d.minusDays(1);
        }
    }

    /**
     * Reads every adapter item, including rows not laid out as views, and keeps only Map items; an
     * item of any other type is left out.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> rows(ListView list) {
        List<Map<String, String>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Map) {
                out.add((Map<String, String>) a.getItem(i));
            }
        }
        return out;
    }

    /**
     * A row without the key adds null.
     */
    private static List<String> values(ListView list, String key) {
        List<String> out = new ArrayList<>();
        rows(list).forEach(r -> out.add(r.get(key)));
        return out;
    }

    /**
     * The Activity and View overloads both look up the id and read its text as a string; if no
     * view has that id, the cast call throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

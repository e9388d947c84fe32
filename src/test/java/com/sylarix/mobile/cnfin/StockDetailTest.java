package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.activity.GeGuLandscapeXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.chart.Chart;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A stock's detail: the quote header, the five-level quotes and the day's ticks beside the intraday chart,
 * the 财报 line, the news / announcements / F10 tabs; the charts show the server's prices where the user holds a
 * finger (the intraday average price, today's live bar on the K-line), and the landscape K-line switches between
 * raw and ex-rights adjusted prices.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aStocksQuoteTicksNewsAndF10() {
        GeGuXiangQingActivity page = open();
        assertTrue(AppHost.await(() -> "10.34".equals(MarketSteps.text(page, R.id.ggxq_header_price_v_tv))));
        assertEquals("1.37%", MarketSteps.text(page, R.id.ggxq_header_zdf_v_tv).replace("+", ""));
        assertEquals("10.25", MarketSteps.text(page, R.id.ggxq_header_open_v_tv));
        // 行业 / 领涨股: the stock's industry block and its leading stock
        assertTrue(AppHost.await(() -> "银行".equals(MarketSteps.text(page, R.id.ggxq_hy_name_tv))));
        assertEquals("平安银行", MarketSteps.text(page, R.id.ggxq_hy_lzg_name_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gegu_xiangqing_caibao_layout).getVisibility());
        assertTrue(MarketSteps.text(page, R.id.gegu_xiangqing_caibao_tv).startsWith("浦发银行将于"));
        // five levels: bid 1 one tick under the last price, ask 1 one over
        assertTrue(AppHost.await(() -> "10.33".equals(MarketSteps.text(page, R.id.wudang_buy_1_price_tv))));
        assertEquals("10.35", MarketSteps.text(page, R.id.wudang_sale_1_price_tv));

        // 明细: the latest 60 ticks of the day's 241, oldest at the top, the close at the bottom
        tapSegment(page.findViewById(R.id.ggxq_fenshi_wudang_mingxi), 1);
        ListView ticks = page.findViewById(R.id.ggxq_fenshi_wudang_mingxi_container).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> !MarketSteps.texts(ticks, R.id.stock_mx_list_item_price_tv).isEmpty()));
        List<String> times = MarketSteps.texts(ticks, R.id.stock_mx_list_item_time_tv);
        assertEquals(241, times.size());
        assertEquals("15:00", times.get(240));
        assertEquals("10.34", MarketSteps.texts(ticks, R.id.stock_mx_list_item_price_tv).get(240));
        assertEquals("--", times.get(0));

        // 新闻 pages on to the stock's 12 items; 公告 lists its announcements; 简况 its F10 groups
        ListView news = bottomList(page);
        assertTrue(AppHost.await(() -> MarketSteps.texts(news, R.id.newsTitle).size() == 10));
        assertEquals("浦发银行:关于召开年度股东大会的通知", MarketSteps.texts(news, R.id.newsTitle).get(0));
        scrollPageToEnd(page);
        assertTrue(AppHost.await(() -> MarketSteps.texts(news, R.id.newsTitle).size() == 12));

        tapSegment(page.findViewById(R.id.ggxq_bottom_segment), 1);
        ListView notices = bottomList(page);
        assertTrue(AppHost.await(() -> MarketSteps.texts(notices, R.id.gongGaoTitle).size() == 10));
        assertEquals("浦发银行:第三季度报告", MarketSteps.texts(notices, R.id.gongGaoTitle).get(1));

        tapSegment(page.findViewById(R.id.ggxq_bottom_segment), 2);
        assertTrue(AppHost.await(() -> f10Groups(page).size() == 3));
        assertEquals(List.of("公司概况", "所属板块", "经营范围"), f10Groups(page));

        // 股东 lists its holder groups; 财务 shows its figures in view under the chart, without 暂无数据
        tapSegment(page.findViewById(R.id.ggxq_bottom_segment), 3);
        assertTrue(AppHost.await(() -> f10Groups(page).equals(List.of("十大股东", "股东人数"))));
        tapSegment(page.findViewById(R.id.ggxq_bottom_segment), 4);
        assertTrue(AppHost.await(() -> f10Groups(page).equals(List.of("主要财务指标"))));
        scrollPageToEnd(page);
        ExpandableListView figures = bottomList(page);
        // the chart above the figures has come and is laid out
        assertTrue(AppHost.await(() -> ((android.view.ViewGroup) figures.getChildAt(0)).getChildCount() == 1));
        assertTrue(figures.getChildCount() > 1);
        View empty = ((View) figures.getParent().getParent()).findViewById(android.R.id.empty);
        assertEquals(View.GONE, empty.getVisibility());

        // the bottom bar's entries stand in one row
        View share = page.findViewById(R.id.navigation_share_ll);
        assertEquals(share.getTop(), page.findViewById(R.id.navigation_stock_ll).getTop());
    }

    @Test
    public void chartsShowTheServersPricesWhereTheFingerRests() throws Exception {
        GeGuXiangQingActivity page = open();
        assertTrue(AppHost.await(() -> "10.34".equals(MarketSteps.text(page, R.id.ggxq_header_price_v_tv))));

        // intraday: the close, and the average price the parser sums up from turnover and volume
        Chart<?> fenshi = page.findViewById(R.id.ggxq_fenshi_chart);
        longPress(fenshi, 1f);
        assertEquals("15:00", MarketSteps.text(page, R.id.xq_header_value_1_time_tv));
        assertEquals("10.34", MarketSteps.text(page, R.id.xq_header_value_1_price_tv));
        JsonArray mins = server("/hq/tline?code=600000.sh").getAsJsonArray("mins");
        double turnover = 0;
        double vol = 0;
        for (JsonElement m : mins) {
            turnover += m.getAsJsonObject().get("turnover").getAsDouble();
            vol += m.getAsJsonObject().get("vol").getAsDouble();
        }
        assertEquals(turnover / (100 * vol), Double.parseDouble(MarketSteps.text(page, R.id.xq_header_value_1_avprice_tv)), 0.006);

        // 日K: the last bar is today's quote
        tapSegment(page.findViewById(R.id.ggxq_chart_segment), 1);
        Chart<?> kline = page.findViewById(R.id.ggxq_kxian_chart);
        assertTrue(AppHost.await(() -> !kline.isDataNotSet()));
        longPress(kline, 1f);
        String today = server("/hq/tline?code=600000.sh").get("trdate").getAsString();
        assertEquals(today, MarketSteps.text(page, R.id.xq_header_value_2_time_tv).replace("-", ""));
        assertEquals("10.34", MarketSteps.text(page, R.id.xq_header_value_2_close_tv));
        assertEquals("10.25", MarketSteps.text(page, R.id.xq_header_value_2_open_tv));
    }

    @Test
    public void landscapeKLineSwitchesExRightsAdjustment() throws Exception {
        GeGuXiangQingActivity page = open();
        tapSegment(page.findViewById(R.id.ggxq_chart_segment), 1);
        Chart<?> kline = page.findViewById(R.id.ggxq_kxian_chart);
        assertTrue(AppHost.await(() -> !kline.isDataNotSet()));
        tap(kline);
        GeGuLandscapeXiangQingActivity land = AppHost.follow(page);
        Chart<?> chart = land.findViewById(R.id.ggxq_kxian_chart);
        assertTrue(AppHost.await(() -> !chart.isDataNotSet()));

        // an early bar, before the ex-rights day: raw, then 前复权 (divided by the ratio)
        longPress(chart, 0f);
        String day = MarketSteps.text(land, R.id.xq_header_value_2_time_tv).replace("-", "");
        assertEquals(close(day, "0"), MarketSteps.text(land, R.id.xq_header_value_2_close_tv));
        AppHost.tap(land.findViewById(R.id.xq_xdr_before_tv));
        assertTrue(AppHost.await(() -> !chart.isDataNotSet()));
        longPress(chart, 0f);
        assertEquals(day, MarketSteps.text(land, R.id.xq_header_value_2_time_tv).replace("-", ""));
        String adjusted = MarketSteps.text(land, R.id.xq_header_value_2_close_tv);
        assertEquals(close(day, "2"), adjusted);
        assertEquals(Double.parseDouble(close(day, "0")) / 1.25, Double.parseDouble(adjusted), 0.011);

        // 后复权: today's live bar is lifted by the factor as well
        AppHost.tap(land.findViewById(R.id.xq_xdr_after_tv));
        assertTrue(AppHost.await(() -> !chart.isDataNotSet()));
        longPress(chart, 1f);
        assertEquals(10.34 * 1.25, Double.parseDouble(MarketSteps.text(land, R.id.xq_header_value_2_close_tv)), 0.006);
    }

    // ------------------------------------------------------------------------------------------

    private static GeGuXiangQingActivity open() {
        return MarketSteps.open(GeGuXiangQingActivity.class, "name", "浦发银行", "code", "600000.sh");
    }

    static void tapSegment(SegmentLayout segments, int index) {
        tap(((android.view.ViewGroup) segments.getChildAt(0)).getChildAt(index));
    }

    /** Swipes the page until v is wholly in view, as a user does before tapping it, then taps it. */
    static void tap(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        AppHost.idle();
        AppHost.tap(v);
    }

    /** The list of the bottom tab shown now (the tabs shown before stay attached, hidden). */
    private static <T extends View> T bottomList(GeGuXiangQingActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.ggxq_bottom_container && f.isVisible()) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        return null;
    }

    private static List<String> f10Groups(GeGuXiangQingActivity page) {
        List<String> out = new ArrayList<>();
        ExpandableListView list = bottomList(page);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            View g = adapter.getGroupView(i, true, null, list);
            out.add(((TextView) g.findViewById(R.id.f10_list_item_group_title_tv)).getText().toString());
        }
        return out;
    }

    /** Draws the chart, then holds a finger on it at the given share of its plot's width (0 = left, 1 = right). */
    static void longPress(Chart<?> chart, float share) throws Exception {
        // the finger held before is lifted first
        chart.onLongPress(null);
        AppHost.idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(chart.getWidth(), 1), Math.max(chart.getHeight(), 1), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        Field f = Chart.class.getDeclaredField("mMainChartRect");
        f.setAccessible(true);
        RectF plot = (RectF) f.get(chart);
        float x = plot.left + 0.01f + (plot.width() - 0.02f) * share;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, plot.centerY(), 0);
        chart.onLongPress(e);
        e.recycle();
        AppHost.idle();
    }

    /** The close the server gives 600000.sh on day (yyyyMMdd) with the ex-rights flag. */
    private static String close(String day, String flag) throws Exception {
        JsonArray days = server("/hq/kline?code=600000.sh&type=day1&count=400&date=" + day + "&flag=" + flag).getAsJsonArray("days");
        JsonObject last = days.get(days.size() - 1).getAsJsonObject();
        assertEquals(day, last.get("trdate").getAsString());
        return last.get("last").getAsString();
    }

    static JsonObject server(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(AppHost.server().baseUrl() + pathAndQuery).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
        }
    }

    /** Scrolls the detail page to its bottom, as a user's swipe does. */
    private static void scrollPageToEnd(GeGuXiangQingActivity page) {
        View scroll = page.findViewById(R.id.scrollview);
        View content = ((android.view.ViewGroup) scroll).getChildAt(0);
        scroll.scrollTo(0, content.getHeight());
        AppHost.idle();
    }
}

package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.sylarix.mobile.cnfin.activity.EditMyStockActivity;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.RefreshRateSetActivity;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.SetUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The watchlist (自选股): a stock's bottom bar adds it on top of the list (and to the signed-in user's list on
 * the server) or takes it off; editing moves a stock to the top and deletes one, and going back stores the order and
 * syncs it to the server; signed out, the edit stays on the phone. The quote refresh rate is chosen and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void addFromTheDetailThenEditAndSync() throws Exception {
        MainActivity main = MarketSteps.startApp();
        String token = AppHost.loginAs(main, "10001");
        chooseBroker(token);

        addFromDetail("600519.sh", "贵州茅台");
        addFromDetail("000001.sz", "平安银行");
        // new stocks go on top of the three default indexes
        assertEquals(List.of("000001.sz", "600519.sh", "000001.sh", "399001.sz", "399006.sz"), local());
        assertTrue(AppHost.await(() -> List.of("000001.sz", "600519.sh").equals(remote(token))));

        EditMyStockActivity edit = Robolectric.buildActivity(EditMyStockActivity.class).setup().get();
        DragSortListView list = edit.findViewById(android.R.id.list);
        assertEquals(List.of("平安银行", "贵州茅台", "上证指数", "深证成指", "创业板指"),
                MarketSteps.texts(list, R.id.edit_mystock_list_item_name_tv));
        // 置顶 on 创业板指, then ✕ and 删除 on 贵州茅台
        list.getAdapter().getView(4, null, list).findViewById(R.id.edit_mystock_list_item_to_top_handle).performClick();
        delete(list, 2);
        assertEquals(List.of("创业板指", "平安银行", "上证指数", "深证成指"),
                MarketSteps.texts(list, R.id.edit_mystock_list_item_name_tv));

        edit.onBackPressed();
        assertEquals(List.of("399006.sz", "000001.sz", "000001.sh", "399001.sz"), local());
        assertTrue(AppHost.await(() -> List.of("399006.sz", "000001.sz", "000001.sh", "399001.sz").equals(remote(token))));
    }

    @Test
    public void theBottomBarTakesAStockOffAgain() throws Exception {
        MainActivity main = MarketSteps.startApp();
        String token = AppHost.loginAs(main, "10002");
        chooseBroker(token);
        GeGuXiangQingActivity page = addFromDetail("600036.sh", "招商银行");
        assertEquals("删自选", MarketSteps.text(page, R.id.navigation_stock_tv));
        assertTrue(AppHost.await(() -> List.of("600036.sh").equals(remote(token))));

        page.findViewById(R.id.navigation_stock_ll).performClick();
        assertEquals("加自选", MarketSteps.text(page, R.id.navigation_stock_tv));
        assertEquals("已从自选删除", AppHost.lastToast());
        assertTrue(AppHost.await(() -> remote(token).isEmpty()));
        assertEquals(List.of("000001.sh", "399001.sz", "399006.sz"), local());
    }

    @Test
    public void signedOutTheEditStaysOnThePhone() {
        MarketSteps.startApp();
        addFromDetail("300750.sz", "宁德时代");
        int syncs = AppHost.server().answered("/user-stock/sync");

        EditMyStockActivity edit = Robolectric.buildActivity(EditMyStockActivity.class).setup().get();
        DragSortListView list = edit.findViewById(android.R.id.list);
        delete(list, 0);
        edit.onBackPressed();
        AppHost.idle();
        assertEquals(List.of("000001.sh", "399001.sz", "399006.sz"), local());
        assertEquals(syncs, AppHost.server().answered("/user-stock/sync"));
    }

    @Test
    public void theRefreshRateIsChosenAndKept() {
        RefreshRateSetActivity page = MarketSteps.open(RefreshRateSetActivity.class);
        assertEquals("10秒", MarketSteps.text(page, R.id.rate3));
        assertNotNull(((ImageView) page.findViewById(R.id.arrow3)).getDrawable());
        page.findViewById(R.id.linear3).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.arrow3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.arrow1).getVisibility());
        assertEquals(10000, SetUtil.getRefreshRate(page));

        RefreshRateSetActivity again = Robolectric.buildActivity(RefreshRateSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.arrow3).getVisibility());
    }

    // ------------------------------------------------------------------------------------------

    /** Taps the row's ✕, then the 删除 that it reveals, with a finger; the next row takes its place, closed. */
    private static void delete(DragSortListView list, int position) {
        // while the row is closed its 删除 lies out of sight, where no tap on the row reaches it
        assertFalse(list.getChildAt(position).findViewById(R.id.edit_mystock_list_item_del).getGlobalVisibleRect(new Rect()));
        AppHost.tap(list.getChildAt(position).findViewById(R.id.edit_mystock_list_item_del_switch_handle));
        AppHost.tap(list.getChildAt(position).findViewById(R.id.edit_mystock_list_item_del));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SwipeLayout next = list.getChildAt(position).findViewById(R.id.edit_mystock_list_item_swipe);
        assertEquals(SwipeLayout.Status.Close, next.getOpenStatus());
    }

    /** Opens the stock's detail and taps 加自选 in its bottom bar. */
    private static GeGuXiangQingActivity addFromDetail(String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeGuXiangQingActivity.class)
                .putExtra("code", code).putExtra("name", name);
        GeGuXiangQingActivity page = Robolectric.buildActivity(GeGuXiangQingActivity.class, intent).setup().get();
        AppHost.idle();
        assertEquals("加自选", MarketSteps.text(page, R.id.navigation_stock_tv));
        page.findViewById(R.id.navigation_stock_ll).performClick();
        assertEquals("已添加到自选", AppHost.lastToast());
        return page;
    }

    /** The codes of the watchlist stored on the phone, in order. */
    private static List<String> local() {
        List<String> out = new ArrayList<>();
        DBMyStockUtils.getInstance().loadAll().forEach(s -> out.add(s.getCode()));
        return out;
    }

    /**
     * The user picked a broker in an earlier session (the stock bottom bar of a signed-in user looks it up): the first
     * broker of the server's list.
     */
    private static void chooseBroker(String token) throws Exception {
        String id = get("/other/broker-list-android", token).getAsJsonArray().get(0).getAsJsonObject()
                .get("broker_id").getAsString();
        get("/broker/save-android?broker_id=" + id, token);
    }

    /** The codes of the user's watchlist on the server, in order. */
    private static List<String> remote(String token) {
        try {
            List<String> out = new ArrayList<>();
            for (JsonElement e : get("/user-stock/list?apptype=2", token).getAsJsonObject().getAsJsonArray("data")) {
                out.add(e.getAsJsonObject().get("code").getAsString());
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result of a GET to the server as the signed-in user. */
    private static JsonElement get(String pathAndQuery, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + pathAndQuery).openConnection();
        c.setRequestProperty("User-Token", token);
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().get("result");
        }
    }
}

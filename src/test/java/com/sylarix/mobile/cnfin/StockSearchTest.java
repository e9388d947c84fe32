package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.SearchActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxStockDetailActivity;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Stock search on the local stock table: the table the app's start syncs from the server, a code, pinyin or
 * name prefix lists the matching stocks, a result opens the stock and heads the recent searches next time; opened for
 * capital flow, a result opens that page instead. The sync keeps the server's stamp to ask for changes since.
 */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aPrefixFindsStocksAndAResultOpensAndIsRemembered() {
        MarketSteps.startApp();
        sync();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(android.R.id.list);

        type(search, "600");
        assertEquals(List.of("600000.sh", "600036.sh", "600519.sh", "600900.sh"), codes(list));
        type(search, "pf");
        assertEquals(List.of("浦发银行"), MarketSteps.texts(list, R.id.stock_search_list_item_name_tv));
        type(search, "宁德");
        assertEquals(List.of("300750.sz"), codes(list));
        // the row's +自选 control adds the stock, a second tap takes it off again
        AppHost.tap(row(list, 0).findViewById(R.id.stock_search_list_item_status));
        assertTrue(DBMyStockUtils.getInstance().has("300750.sz"));
        assertTrue(row(list, 0).findViewById(R.id.stock_search_list_item_status_iv).isSelected());
        AppHost.tap(row(list, 0).findViewById(R.id.stock_search_list_item_status));
        assertFalse(DBMyStockUtils.getInstance().has("300750.sz"));
        assertFalse(row(list, 0).findViewById(R.id.stock_search_list_item_status_iv).isSelected());

        AppHost.tap(row(list, 0));
        GeGuXiangQingActivity stock = AppHost.follow(search);
        assertEquals("300750.sz", stock.getIntent().getStringExtra("code"));

        // the search opened again starts with the recent searches
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(List.of("300750.sz"), codes(again.findViewById(android.R.id.list)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.stock_search_list_header_tv).getVisibility());
    }

    @Test
    public void openedForCapitalFlowAResultOpensItsCapitalFlow() {
        MainActivity main = MarketSteps.startApp();
        sync();
        android.content.Intent i = new android.content.Intent(main, SearchActivity.class).putExtra(SearchActivity.TYPE_ZJLX, true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        ListView list = search.findViewById(android.R.id.list);
        type(search, "000002");
        AppHost.tap(row(list, 0));
        ZjlxStockDetailActivity flow = AppHost.follow(search);
        assertNotNull(flow);
    }

    @Test
    public void theSyncKeepsTheServersStampForTheNextOne() throws Exception {
        MainActivity main = MarketSteps.startApp();
        sync();
        assertEquals("PFYH", DBStockListUtils.getInstance().search("600000.sh").getPinyin());
        // sh and sz only: no 新三板 stock in the table
        assertNull(DBStockListUtils.getInstance().search("430002.oc"));

        String stamp = StockDetailTest.server("/stock/stocks?market=sh,sz&timestamp=0").get("timestamp").getAsString();
        assertTrue(AppHost.await(() -> stamp.equals(main.getSharedPreferences("stock_list_sync", 0).getString("last_sync_time", ""))));
    }

    // ------------------------------------------------------------------------------------------

    /** Waits until the sync the app's start began has stored the local stock table. */
    private static void sync() {
        assertTrue(AppHost.await(() -> DBStockListUtils.getInstance().search("300059.sz") != null));
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
        AppHost.idle();
    }

    /** The shown view of data row position (0 = the first row under the header). */
    private static View row(ListView list, int position) {
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static List<String> codes(ListView list) {
        return MarketSteps.texts(list, R.id.stock_search_list_item_code_tv);
    }
}

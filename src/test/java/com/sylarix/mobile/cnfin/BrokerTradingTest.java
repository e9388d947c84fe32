/*
 * Covers the 交易 and 开户 routes from ShiPanJiaoYiActivity. The first test enters from a stock's
 * bottom bar while signed in, picks the first listed broker, and checks the ACTION_VIEW trading
 * URL and the broker name kept by QS_JYAndKHUtils. It also waits for another answer on
 * /broker/save-android, then checks that a later QuanShangJiaoyiActivity opened without extras
 * shows the kept broker. The other two tests open ShiPanJiaoYiActivity directly through
 * openShiPan, one to trade with the second broker and one to open an account with it.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.JYQuanShangListActivity;
import com.sylarix.mobile.cnfin.activity.KHQuanShangListActivity;
import com.sylarix.mobile.cnfin.activity.QuanShangJiaoyiActivity;
import com.sylarix.mobile.cnfin.activity.ShiPanJiaoYiActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.QS_JYAndKHUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Broker trading (实盘交易). 交易 lists the brokers; a broker's page opens its trading site and keeps it as
 * my broker, which a later trading page shows without being told; 开户 opens a broker's account page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerTradingTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void tradeWithABrokerPickedFromTheList() {
        MainActivity main = MarketSteps.startApp();
        // Only this test signs in, as seed user 10001.
        AppHost.loginAs(main, "10001");
        // 交易 in a stock's bottom bar, signed in with no broker chosen
        main.startActivity(new Intent(main, GeGuXiangQingActivity.class).putExtra("name", "浦发银行")
                .putExtra("code", "600000.sh"));
        // follow turns the intent that main started into the running stock page.
        GeGuXiangQingActivity stock = AppHost.follow(main);
        stock.findViewById(R.id.navigation_trade_ll).performClick();
        ShiPanJiaoYiActivity shipan = AppHost.follow(stock);

        shipan.findViewById(R.id.jyBtn).performClick();
        JYQuanShangListActivity brokers = AppHost.follow(shipan);
        ListView list = brokers.findViewById(R.id.listView);
        // getChildAt is used next, so the test waits until the list reports both brokers.
        assertTrue(AppHost.await(() -> list.getCount() == 2));
        assertEquals("华信证券", ((TextView) list.getChildAt(0).findViewById(R.id.qsName)).getText().toString());

        // An item click on the first row, at position 0, opens that broker's trading page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        QuanShangJiaoyiActivity trade = AppHost.follow(brokers);
        TextView open = trade.findViewById(R.id.jyBtn);
        assertTrue(open.getText().toString().startsWith("打开华信证券"));

        // The count of answers to the save request is noted before the tap, so a later count above
        // it shows a new save, whatever earlier tests sent.
        int saved = AppHost.server().answered("/broker/save-android");
        open.performClick();
        // The site is started as an ACTION_VIEW intent whose URL carries the broker id and
        // act=trade.
        Intent site = shadowOf(trade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().endsWith("/files/h5_1.html?broker=31&act=trade"));
        // The name is already kept when the tap returns, while the server save is only awaited on
        // the next line.
        assertEquals("华信证券", QS_JYAndKHUtils.getQS_Name(main));
        assertTrue(AppHost.await(() -> AppHost.server().answered("/broker/save-android") > saved));

        // a trading page opened without a broker shows the one kept
        main.startActivity(new Intent(main, QuanShangJiaoyiActivity.class));
        QuanShangJiaoyiActivity again = AppHost.follow(main);
        // This page gets no extras, so its button text can come only from the broker kept above.
        assertTrue(((TextView) again.findViewById(R.id.jyBtn)).getText().toString().startsWith("打开华信证券"));
    }

    @Test
    public void aBrokerAppThatIsNotInstalledOpensItsSite() {
        MainActivity main = AppHost.startMain();
        ShiPanJiaoYiActivity shipan = openShiPan(main);
        shipan.findViewById(R.id.jyBtn).performClick();
        JYQuanShangListActivity brokers = AppHost.follow(shipan);
        ListView list = brokers.findViewById(R.id.listView);
        assertTrue(AppHost.await(() -> list.getCount() == 2));

        // The second row leads to broker 32.
        list.performItemClick(list.getChildAt(1), 1, 0);
        QuanShangJiaoyiActivity trade = AppHost.follow(brokers);
        trade.findViewById(R.id.jyBtn).performClick();
        Intent site = shadowOf(trade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().endsWith("/files/h5_1.html?broker=32&act=trade"));
    }

    @Test
    public void openAnAccountFromTheList() {
        MainActivity main = AppHost.startMain();
        ShiPanJiaoYiActivity shipan = openShiPan(main);
        shipan.findViewById(R.id.khBtn).performClick();
        KHQuanShangListActivity brokers = AppHost.follow(shipan);
        ListView list = brokers.findViewById(R.id.listView);
        assertTrue(AppHost.await(() -> list.getCount() == 2));

        // The row's own 开户 button is tapped, not the row itself; it starts the account page with
        // act=open.
        list.getChildAt(1).findViewById(R.id.khBtn).performClick();
        Intent page = shadowOf(brokers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/files/h5_1.html?broker=32&act=open"));
        assertEquals("东港证券", QS_JYAndKHUtils.getQS_Name(main));
        // The open type kept alongside the name is compared as it stands.
        assertEquals("store", QS_JYAndKHUtils.getQS_OpenType(main));
    }

    /**
     * Starts ShiPanJiaoYiActivity from main and returns the running activity.
     */
    private static ShiPanJiaoYiActivity openShiPan(MainActivity main) {
        main.startActivity(new Intent(main, ShiPanJiaoYiActivity.class));
        return AppHost.follow(main);
    }
}

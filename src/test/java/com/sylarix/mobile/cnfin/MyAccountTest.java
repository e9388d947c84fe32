/*
 * Checks 我的账户 for two seed users served by the server AppHost.server starts once per class. A
 * plain user sees the nickname, the masked phone and the 去认证VIP row, with no VIP card. A VIP gets
 * the card and loses that row. Each test signs in through AccountSteps.startMainAs, then opens the
 * account screen from MainActivity.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的账户, the signed-in user's details; VIPs also get their VIP card from /zhibo/vipinfo. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void accountShowsTheUsersDetails() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10001")).get();

        assertEquals("我的账号", text(account, R.id.toolbar_title));
        assertEquals("财经小白", text(account, R.id.nickName));
        assertEquals("138****0001", text(account, R.id.accountNum));
        assertEquals(View.GONE, account.findViewById(R.id.vipCheckInfos).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.vipRel).getVisibility()); // 去认证VIP
    }

    @Test
    public void vipAlsoSeesTheirVipCard() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10002")).get();

        // The VIP card is filled only once the server's answer has arrived, so the name is polled
        // first; the other card fields are then checked without waiting.
        assertTrue(AppHost.await(() -> "王立新".equals(text(account, R.id.vipName))));
        assertEquals(View.VISIBLE, account.findViewById(R.id.vipCheckInfos).getVisibility());
        assertEquals("华信证券研究所", text(account, R.id.vipComName));
        assertEquals("首席经济学家", text(account, R.id.vipPosition));
        assertEquals(View.GONE, account.findViewById(R.id.vipRel).getVisibility());
    }

}

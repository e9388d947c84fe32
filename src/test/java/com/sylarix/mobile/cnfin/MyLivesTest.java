/*
 * Opens 我的账户 for seed users from the class-wide server. The VIP 10002 follows the live-records
 * row, taps a record and checks the live screen it starts, then follows the private-lives row.
 * Switching the sign-in to 10007 and refreshing then empties the records list. For the non-VIP
 * 10001 both rows stay hidden.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.activity.MyLiveActivity;
import com.sylarix.mobile.cnfin.activity.MyPriLiveActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A VIP's live records (MyLiveActivity) and private lives (MyPriLiveActivity); both rows are for VIPs only. */
@RunWith(RobolectricTestRunner.class)
public class MyLivesTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void vipSeesTheirLiveRecordsAndPrivateLives() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10002")).get();

        account.findViewById(R.id.vipMessagesRel).performClick();
        MyLiveActivity records = AccountSteps.next(account);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        String title = "上市公司2024年度集体业绩说明会";
        assertTrue(AppHost.await(() -> AccountSteps.withText(list, title) != null));
        assertEquals(View.GONE, records.findViewById(R.id.loading_more_container).getVisibility()); // fewer than a page
        View row = AccountSteps.withText(list, title);
        // withText returns the matched text view; climbing to the list's direct child gives the
        // row view that getPositionForView can place and performItemClick takes.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The tap only records a start intent on the records screen, and the detail screen is not
        // built, so just its class and zbid extra are checked.
        Intent live = shadowOf(records).getNextStartedActivity();
        assertEquals(SanBanLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2001", live.getExtras().getString("zbid"));

        account.findViewById(R.id.priLiveRel).performClick();
        MyPriLiveActivity privates = AccountSteps.next(account);
        // The private lives are searched through the whole window rather than one list view.
        View grid = privates.getWindow().getDecorView();
        String privateLive = "VIP闭门会：下半年资产配置策略";
        assertTrue(AppHost.await(() -> AccountSteps.withText(grid, privateLive) != null));

        // signed in as a user without live records, a pull to refresh empties the records list
        AppHost.loginAs(records, "10007");
        records.onRefresh();
        // Empty means only header and footer views are left in the list's count.
        assertTrue(AppHost.await(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()));
    }

    @Test
    public void nonVipGetsNeitherRow() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10001")).get();

        assertEquals(View.GONE, account.findViewById(R.id.vipMessagesRel).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.priLiveRel).getVisibility());
    }
}

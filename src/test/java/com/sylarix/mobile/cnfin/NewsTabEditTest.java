package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.news.activity.NewsTabEditActivity;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remove, add and reorder news channels; the tabs are rebuilt, the choice is kept and sent to the account.
 * Signing in adds the account's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabEditTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void editedChannelsRebuildTheTabsAndReachTheAccount() {
        MainActivity main = NewsSteps.startMain("10003").get();
        // the first start subscribed the server's columns
        assertEquals(Arrays.asList("推荐", "热点", "汽车", "科技", "股票", "金融", "地产", "专题"), tabTitles(main));

        // 编辑: take 汽车 and 地产 out, then put 汽车 back (it goes to the end)
        editChannels(main, "- 汽车", "- 地产", "+ 汽车");

        List<String> expected = Arrays.asList("推荐", "热点", "科技", "股票", "金融", "专题", "汽车");
        assertEquals(expected, tabTitles(main));
        assertEquals("10001006,10001022,10001026,10001060,10001005",
                NewsColumnSubscribeUtils.joinIds(NewsColumnSubscribeUtils.getNewsColumns(main)));
        assertTrue(AppHost.await(() -> expected.subList(2, expected.size()).equals(accountColumns())));
    }

    @Test
    public void signingInAddsTheAccountsChannels() {
        MainActivity main = NewsSteps.startMain(null).get();
        editChannels(main, "- 汽车");
        assertFalse(tabTitles(main).contains("汽车"));

        // 我的 tab, sign in (this account keeps the default channels, 汽车 among them), back to 新闻
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.setCurrentTab(2);
        AppHost.idle();
        AppHost.loginAs(main, "10005");
        tabs.setCurrentTab(0);
        assertTrue(AppHost.await(() -> tabTitles(main).contains("汽车")));
        assertEquals(Arrays.asList("推荐", "热点", "科技", "股票", "金融", "地产", "专题", "汽车"), tabTitles(main));
    }

    /** The edit icon, 编辑, the given channel taps, back; the result goes to the 新闻 tab. */
    private static void editChannels(MainActivity main, String... taps) {
        main.findViewById(R.id.iv_edit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        NewsTabEditActivity edit = Robolectric.buildActivity(NewsTabEditActivity.class, request.intent).setup().get();
        View screen = edit.getWindow().getDecorView();
        assertTrue(AppHost.await(() -> NewsSteps.findText(screen, "汽车") != null));
        NewsSteps.findText(screen, "编辑").performClick();
        AppHost.idle();
        for (String text : taps) {
            NewsSteps.findText(screen, text).performClick();
            AppHost.idle();
        }
        edit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppHost.idle();
    }

    private static List<String> tabTitles(MainActivity main) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
        }
        return titles;
    }

    /** The signed-in user's columns as the server keeps them. */
    private static List<String> accountColumns() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : NewsSteps.serverCall("/tuijian/user-column-list", "").getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }
}

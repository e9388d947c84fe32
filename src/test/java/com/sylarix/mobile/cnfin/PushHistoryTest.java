/*
 * Robolectric tests of the pushed-news history reached from the 我的 tab. openPushHistory taps 推送 on
 * the Me tab, follows the started HistoryPushActivity and waits until its adapter has rows.
 * adapter reads the NewsListAdapter off the recycler view on each call, so assertions always see
 * the current data. The tests check ordering and page size, open a row as NewsDetailActivity with
 * its id extra, or scroll to the end to load the next page.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.HistoryPushActivity;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 ▸ 推送 lists the news the server pushed, newest first, ten a page; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void pushedNewsAreListedNewestFirstAndOpenTheirArticle() {
        MainActivity main = MeTabSteps.startMain(null);
        HistoryPushActivity pushes = openPushHistory(main);
        NewsListAdapter list = adapter(pushes);
        // The first page holds exactly ten items, with the newest push at index 0.
        assertEquals(10, list.getData().size());
        assertEquals("央行开展5000亿元MLF操作，中标利率持平", list.getData().get(0).getTitle());
        assertEquals("5月新能源汽车渗透率首次突破55%", list.getData().get(1).getTitle());

        MeTabSteps.tap(pushes.getWindow().getDecorView(), "5月新能源汽车渗透率首次突破55%");
        // The tap starts the article screen from the application, passing the news id under the
        // extra "id".
        Intent opened = MeTabSteps.app().getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100201", opened.getStringExtra("id"));
    }

    @Test
    public void theSecondPageEndsTheList() {
        HistoryPushActivity pushes = openPushHistory(MeTabSteps.startMain(null));
        View screen = pushes.getWindow().getDecorView();

        MeTabSteps.scrollToEnd(screen);
        // Twelve rows means the second page added two rows to the first page's ten.
        assertTrue(AppHost.await(() -> adapter(pushes).getData().size() == 12));
        MeTabSteps.scrollToEnd(screen);
        // A second scroll past the end finds no further page, so the list shows its no-more-data
        // footer.
        assertNotNull(MeTabSteps.find(screen, "没有更多数据"));
    }

    private static HistoryPushActivity openPushHistory(MainActivity main) {
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "推送");
        HistoryPushActivity pushes = MeTabSteps.followStarted(main);
        // Waits for the first page so callers can read the adapter without racing the load.
        assertTrue(AppHost.await(() -> !adapter(pushes).getData().isEmpty()));
        return pushes;
    }

    private static NewsListAdapter adapter(HistoryPushActivity pushes) {
        return (NewsListAdapter) ((RecyclerView) pushes.findViewById(R.id.recycler_view)).getAdapter();
    }
}

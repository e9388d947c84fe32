/*
 * Robolectric tests of ads in the news feed, counting the stub server's answers to the ad click
 * report. Tapping the clickable ad 8001 opens AdmobActivity on the landing page and adds exactly
 * one report. The ad 8003 sits on the third page of the 推荐 list, which loadMoreUntil reaches by
 * scrolling. Tapping it starts no activity and sends no report.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;
import com.sylarix.mobile.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A clickable ad in the feed opens its landing page and the click is reported; other ads open nothing. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {
    /**
     * The stub server shared by all tests, which counts the requests it has answered on each path.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHost.server();
    }

    @Test
    public void tappingAFeedAdOpensItsPageAndReportsTheClick() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);
        // The server lives across tests, so clicks are measured against this baseline and not from
        // zero.
        int clicks = server.answered("/admob/change-click");

        NewsFeed.tapItem(hot, "8001");
        // follow returns the activity that main started, here the ad page.
        AdmobActivity page = AppHost.follow(main);
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        assertEquals(server.baseUrl() + "/files/ad_landing.html", shadowOf(web).getLastLoadedUrl());
        // The report is sent in the background, so the test waits until exactly one more has been
        // answered.
        assertTrue(AppHost.await(() -> server.answered("/admob/change-click") == clicks + 1));
    }

    @Test
    public void anAdMarkedNotClickableOpensNothing() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView recommended = NewsFeed.list(main, 0, "");
        int clicks = server.answered("/admob/change-click");
        // each page brings the feed ad after the one shown last: 8001, 8002, then 8003 (isClick 0) on page 3
        loadMoreUntil(recommended, "8003");

        NewsFeed.tapItem(recommended, "8003");
        // No activity was started by the tap.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Idling first lets any report already queued reach the server, so an equal count means
        // none was sent.
        AppHost.idle();
        assertEquals(clicks, server.answered("/admob/change-click"));
    }

    /**
     * Each poll scrolls to the last item, which makes the list load its next page, then searches
     * the loaded items for adId. AppHost.await repeats this until the ad appears; if it gives up,
     * the assertTrue fails.
     */
    private static void loadMoreUntil(RecyclerView list, String adId) {
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        assertTrue(AppHost.await(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            for (NewsList.NewsItem item : adapter.getData()) {
                if (adId.equals(item.getId())) {
                    return true;
                }
            }
            return false;
        }));
    }
}

/*
 * Robolectric tests that start the app from scratch through NewsSteps, open articles, and read the
 * HTML the article screen last loaded into its WebView. The first test opens the first 推荐 article
 * and presses 下一篇 through the ids the screen was started with. The second opens a focus page and
 * feeds links to the WebView's client, checking which screen each link starts and with which
 * extra. The third opens an id that does not exist. Background loads are waited for with
 * AppHost.await, and started screens are read from Robolectric's queue of started intents.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Open an article from the list, read it in the page template, go to the next one, follow its links. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    /**
     * Runs once before any test, so whatever AppHost.server() sets up exists before the first app
     * start.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void articleIsShownMarkedReadAndNextWalksTheListToItsEnd() {
        MainActivity main = NewsSteps.startMain(null).get();
        // firstArticle and openFirstArticle both pick the first item of type article in 推荐 through
        // firstOfType, so this title and id belong to the page opened next.
        NewsList.NewsItem article = NewsSteps.firstArticle(main);
        NewsDetailActivity detail = NewsSteps.openFirstArticle(main);
        String html = NewsSteps.pageHtml(detail);
        assertTrue(html.contains("<h1>" + article.getTitle() + "</h1>"));
        assertTrue(html.contains("<h3>相关阅读</h3>"));
        assertTrue(NewsUtil.isRead(detail, article.getId()));

        // 下一篇 goes through the list's articles; the last one hides the button
        ArrayList<String> ids = detail.getIntent().getStringArrayListExtra(NewsDetailActivity.IDS_KEY);
        // The loop starts just after the opened article's place in ids. For example, with 5 ids
        // and the opened article at index 1, it presses next for i = 2, 3 and 4, and then the
        // button must be gone.
        View next = detail.findViewById(R.id.nextBtn);
        for (int i = ids.indexOf(article.getId()) + 1; i < ids.size(); i++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            // The page is captured before the click because the wait below only ends once the
            // WebView has been given different HTML.
            String before = NewsSteps.pageHtml(detail);
            next.performClick();
            assertTrue(AppHost.await(() -> !before.equals(NewsSteps.pageHtml(detail))));
            assertTrue(NewsUtil.isRead(detail, ids.get(i)));
        }
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("已是最后一条", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLinksOpenRelatedNewsLivesAndWebPages() {
        MainActivity main = NewsSteps.startMain(null).get();
        RecyclerView rv = NewsSteps.list(NewsSteps.page(main, "推荐"));
        // the first focus page: an article with a related live
        ViewGroup pages = (ViewGroup) ((ViewGroup) NewsSteps.row(rv, 0).findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View p = pages.getChildAt(i);
            if ("央行开展5000亿元MLF操作 中标利率持平".contentEquals(((TextView) p.findViewById(R.id.title)).getText())) {
                p.performClick();
            }
        }
        NewsDetailActivity detail = AppHost.follow(main);
        // The page loads after the screen starts, so the test waits for HTML before reading it.
        assertTrue(AppHost.await(() -> NewsSteps.pageHtml(detail) != null));
        String html = NewsSteps.pageHtml(detail);
        assertTrue(html.contains("<h3>相关直播</h3>"));

        // tapLink asserts the client took the link. nextStarted removes the intent from the queue,
        // so each link below is checked against its own intent only.
        NewsSteps.tapLink(detail, "readnews///1");
        Intent related = NewsSteps.nextStarted(detail);
        assertEquals(NewsDetailActivity.class.getName(), related.getComponent().getClassName());
        // The number after readnews/// is an index into the relateList entries: 1 picks the second
        // id.
        assertEquals(listIds(html, "relateList").get(1), related.getStringExtra("id"));

        // Index 0 of readzhibo picks the first zhiboList entry, which is passed as zbid.
        NewsSteps.tapLink(detail, "readzhibo///0");
        Intent live = NewsSteps.nextStarted(detail);
        assertEquals(SanBanLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(listIds(html, "zhiboList").get(0), live.getStringExtra("zbid"));

        String url = AppHost.server().baseUrl() + "/files/h5_1.html";
        NewsSteps.tapLink(detail, url);
        Intent web = NewsSteps.nextStarted(detail);
        assertEquals(XinpiCommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));

        // a link past the list opens nothing
        NewsSteps.tapLink(detail, "readnews///9");
        // Every earlier intent has already been taken off the queue, so null here means this link
        // started nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void removedArticleSaysSo() {
        MainActivity main = NewsSteps.startMain(null).get();
        // Opens an id the list does not contain; only the toast and the empty page are checked.
        NewsDetailActivity.open(main, "100999");
        NewsDetailActivity detail = AppHost.follow(main);
        assertTrue(AppHost.await(() -> "该内容已删除或不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(NewsSteps.pageHtml(detail));
    }

    /** The ids of the entries in the page's list with this element id, in order. */
    private static ArrayList<String> listIds(String html, String listId) {
        // The lazy .*? stops at the first </ul>, so only this list's entries are matched. Without
        // DOTALL the list must sit on one line. For example, <ul id="x"><a id="a1"><a
        // id="a2"></ul> gives [a1, a2].
        Matcher list = Pattern.compile("<ul id=\"" + listId + "\">(.*?)</ul>").matcher(html);
        assertTrue(list.find());
        Matcher a = Pattern.compile("<a id=\"([^\"]+)\"").matcher(list.group(1));
        ArrayList<String> ids = new ArrayList<>();
        while (a.find()) {
            ids.add(a.group(1));
        }
        return ids;
    }
}

/*
 * Robolectric tests of the 新闻 tab's column lists, driven through NewsSteps' page, list, row and
 * tapRow helpers. Expected contents come from asking the server directly with serverCall and are
 * compared with the adapter's data. One test pages the 推荐 list to its end and then refreshes it by
 * reselecting the tab. Others cover the 汽车 column's header entries, which screen each feed item
 * type opens in 热点, and the greyed title of a read article after MainActivity is stopped and
 * restarted through its kept controller.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.NewsSteps.adapter;
import static com.sylarix.mobile.cnfin.NewsSteps.list;
import static com.sylarix.mobile.cnfin.NewsSteps.nextStarted;
import static com.sylarix.mobile.cnfin.NewsSteps.page;
import static com.sylarix.mobile.cnfin.NewsSteps.row;
import static com.sylarix.mobile.cnfin.NewsSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylarix.mobile.cnfin.activity.AgentWebActivity;
import com.sylarix.mobile.cnfin.activity.GeGuGongGaoDetailActivity;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.SpecialNewsListActivity;
import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;
import com.sylarix.mobile.cnfin.news.activity.AlbumActivity;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A column's news list on the 新闻 tab, paged to its end and refreshed; the 汽车 column's header; which
 * screen each item type opens; read items greyed on return.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Runs once before any test, so whatever AppHost.server() sets up exists before the app's
     * first start.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void recommendListPagesToItsEndAndRefreshStartsOver() {
        MainActivity main = NewsSteps.startMain(null).get();
        RecyclerView rv = list(page(main, "推荐"));
        NewsListAdapter adapter = adapter(rv);
        // Page 1 with size 10 is fetched only to learn total and pageCount; the paging loop below
        // needs more than one page to test anything.
        JsonObject feed = NewsSteps.serverCall("/tuijian/news-list", "page=1&size=10").getAsJsonObject();
        int total = feed.get("total").getAsInt();
        int pages = feed.get("pageCount").getAsInt();
        assertTrue("the feed has more than one page", pages > 1);

        // page 1: the focus carousel on top, then the newest news with the channel row among them
        assertEquals(title(feed.getAsJsonArray("focus").get(0)), adapter.getData().get(0).focus.get(0).getTitle());
        assertEquals(title(feed.getAsJsonArray("data").get(0)), adapter.getData().get(1).getTitle());
        assertEquals(3, adapter.getData().get(3).getChildColums().size());
        // newsIds leaves out focus, channel and ad rows, so page 1 must count exactly 10 news.
        assertEquals(10, newsIds(adapter).size());

        // scrolling down loads the next pages, then the list ends
        for (int p = 2; p <= pages; p++) {
            // Each scroll adds one page, capped by total. For example, total 23 and pageCount 3
            // give 20 after p=2 and 23 after p=3.
            int expected = Math.min(p * 10, total);
            scrollToEnd(rv);
            assertTrue(AppHost.await(() -> newsIds(adapter).size() == expected));
        }
        // A set of the same size as total means no page repeated an item.
        assertEquals(total, new HashSet<>(newsIds(adapter)).size());
        // One more scroll past the last page must load nothing, and the last row becomes the
        // footer text.
        scrollToEnd(rv);
        AppHost.idle();
        assertEquals(total, newsIds(adapter).size());
        assertEquals("没有更多数据", ((TextView) rv.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView)
                .getText().toString());

        // tapping the 新闻 tab again refreshes the shown column: page 1 only, and paging works again
        main.onTabReselect(0);
        // The refresh runs the pull-to-refresh header's animation, so runAnimatedUntil advances
        // the main clock until only page 1 (10 news) is left.
        assertTrue(NewsSteps.runAnimatedUntil(() -> newsIds(adapter).size() == 10));
        scrollToEnd(rv);
        // A scroll after the refresh loading a second page shows that paging restarted from page
        // 1.
        assertTrue(AppHost.await(() -> newsIds(adapter).size() == Math.min(20, total)));
    }

    @Test
    public void carColumnHeaderOpensItsEntries() {
        MainActivity main = NewsSteps.startMain(null).get();
        // the column strip names each column: tapping 汽车 there shows that column
        ViewPager pager = main.findViewById(R.id.view_pager);
        // findText returns the first visible TextView reading 汽车 in the column strip, and tapping
        // it switches the pager.
        NewsSteps.findText(main.getCurrentFragment().getView().findViewById(R.id.tab_layout), "汽车").performClick();
        assertEquals("汽车", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        View header = adapter(list(page(main, "汽车"))).getHeaderLayout();
        // The header's entries arrive with the column's data, so the test waits for the first
        // entry's text before checking both.
        assertTrue(AppHost.await(() -> "新车".contentEquals(
                ((TextView) header.findViewById(R.id.news_header_qiche_ll_1_tv)).getText())));
        assertEquals("车展", ((TextView) header.findViewById(R.id.news_header_qiche_ll_2_tv)).getText().toString());

        // The first header entry opens a sub-list whose newsTag is checked; the second opens a web
        // page.
        header.findViewById(R.id.news_header_qiche_ll_1).performClick();
        Intent sub = nextStarted(main);
        assertEquals(SubNewsListActiivty.class.getName(), sub.getComponent().getClassName());
        assertEquals("10001051", sub.getStringExtra("newsTag"));

        header.findViewById(R.id.news_header_qiche_ll_2).performClick();
        Intent web = nextStarted(main);
        assertEquals(AgentWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/h5_auto.html"));
    }

    @Test
    public void eachItemTypeOpensItsScreen() {
        MainActivity main = NewsSteps.startMain(null).get();
        RecyclerView rv = list(page(main, "热点"));
        NewsListAdapter adapter = adapter(rv);

        // Types absent from this map are skipped in the loop. The final check then requires every
        // mapped type to occur in the 热点 list at least once.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("article", NewsDetailActivity.class);
        screens.put("video", NewsDetailActivity.class);
        screens.put("h5", XinpiCommonWebviewActivity.class);
        screens.put("zhibo", SanBanLiveDetailActivity.class);
        screens.put("gonggao", GeGuGongGaoDetailActivity.class);
        screens.put("admob", AdmobActivity.class);
        screens.put("slide", AlbumActivity.class);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            NewsList.NewsItem item = adapter.getData().get(i);
            Class<?> expected = screens.get(item.getType());
            if (expected == null) {
                continue;
            }
            tapRow(rv, i);
            // nextStarted removes the intent it returns, so each tap is checked against the screen
            // that tap alone started.
            Intent next = nextStarted(main);
            assertEquals(item.getType(), expected.getName(), next.getComponent().getClassName());
            seen.add(item.getType());
            if ("article".equals(item.getType())) {
                // the article gets the list's articles (no videos) for its "next" button
                ArrayList<String> ids = next.getStringArrayListExtra(NewsDetailActivity.IDS_KEY);
                assertTrue(ids.contains(item.getId()));
                assertTrue(ids.stream().allMatch(id -> adapter.getData().stream().anyMatch(
                        n -> id.equals(n.getId()) && "article".equals(n.getType()))));
            }
        }
        assertEquals(screens.keySet(), new HashSet<>(seen));

        // a focus page of type special opens the 专题 screen
        NewsList.NewsItem special = adapter.getData().get(0).focus.stream()
                .filter(n -> "special".equals(n.getType())).findFirst().get();
        ViewGroup pages = (ViewGroup) ((ViewGroup) row(rv, 0).findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View p = pages.getChildAt(i);
            if (special.getTitle().contentEquals(((TextView) p.findViewById(R.id.title)).getText())) {
                p.performClick();
            }
        }
        Intent next = nextStarted(main);
        assertEquals(SpecialNewsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(special.getId(), next.getStringExtra("id"));
    }

    @Test
    public void openedArticleShowsAsReadOnReturn() {
        // The controller is kept so the test can stop MainActivity and bring it back, as returning
        // from the article does.
        ActivityController<MainActivity> controller = NewsSteps.startMain(null);
        MainActivity main = controller.get();
        RecyclerView rv = list(page(main, "推荐"));
        int read = ContextCompat.getColor(main, R.color.read_title_color);
        int unread = ContextCompat.getColor(main, R.color.main_title_color);
        // Row data index 1 is the first news row, after the focus item.
        assertEquals(unread, titleColor(rv, 1));

        tapRow(rv, 1);
        nextStarted(main);
        controller.pause().stop();
        controller.restart().resume();
        AppHost.idle();

        // After the restart only the opened row turns to the read colour, and its neighbour keeps
        // the unread one.
        assertEquals(read, titleColor(rv, 1));
        assertEquals(unread, titleColor(rv, 2));
    }

    private static String title(JsonElement item) {
        return item.getAsJsonObject().get("title").getAsString();
    }

    private static void scrollToEnd(RecyclerView rv) {
        // The last adapter position includes the footer row, so scrolling there brings the end of
        // the list into view.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppHost.idle();
    }

    private static int titleColor(RecyclerView rv, int i) {
        // row adds the header count to the data index before finding the view.
        return ((TextView) row(rv, i).findViewById(R.id.title)).getCurrentTextColor();
    }

    /** Ids of the news rows (no focus, channel or ad rows). */
    private static List<String> newsIds(NewsListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (NewsList.NewsItem n : adapter.getData()) {
            if (!n.isFocusItem() && !n.isChildColumn() && !n.isADItem()) {
                ids.add(n.getId());
            }
        }
        return ids;
    }
}

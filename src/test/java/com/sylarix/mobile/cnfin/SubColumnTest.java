/*
 * Drives the news feed through the NewsFeed helper to reach a column's own list. One test finds
 * the 推荐 feed's channel block by its data flag, scrolls it into view and clicks its second
 * channel. The other waits for the 汽车 header's entry to be bound and clicks it. Both follow the
 * opened SubNewsListActiivty and compare its toolbar title and the ids from shownIds, which waits
 * for the list to fill and skips ad items.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A channel block of the 推荐 feed, or the 汽车 header's list entry, opens that column's own list. */
@RunWith(RobolectricTestRunner.class)
public class SubColumnTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void channelBlockOfTheRecommendedFeedOpensItsColumn() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView recommended = NewsFeed.list(main, 0, "");
        NewsListAdapter adapter = (NewsListAdapter) recommended.getAdapter();
        // Adapter positions count the header views, so the data index is shifted by
        // getHeaderLayoutCount(). The loop does not stop at a match, so the last child-column row
        // is kept; if there is none, row stays -1.
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isChildColumn()) {
                row = i + adapter.getHeaderLayoutCount();
            }
        }
        // Scrolling first makes the RecyclerView bind that row, so
        // findViewHolderForAdapterPosition below gets a holder rather than null.
        recommended.scrollToPosition(row);
        AppHost.idle();

        recommended.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.channel_2).performClick();
        SubNewsListActiivty column = AppHost.follow(main);
        assertEquals("科技", NewsFeed.toolbarTitle(column));
        assertEquals(Arrays.asList("100301", "100302", "100303", "100304"), shownIds(column));
    }

    @Test
    public void carHeaderListEntryOpensTheHiddenSubColumn() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView car = NewsFeed.list(main, 2, "10001005");
        View entry = car.findViewById(R.id.news_header_qiche_ll_1);
        // The test waits for a tag on the entry before clicking, taking it as the sign that the
        // header has its data.
        assertTrue(AppHost.await(() -> entry.getTag() != null));

        entry.performClick();
        SubNewsListActiivty column = AppHost.follow(main);
        assertEquals("新车", NewsFeed.toolbarTitle(column));
        assertEquals(Arrays.asList("100201", "100203"), shownIds(column));
    }

    private static List<String> shownIds(SubNewsListActiivty column) {
        RecyclerView list = column.findViewById(R.id.recycler_view);
        // Waits until the list has an adapter with at least one item before reading ids. Ad items
        // are left out, so only news ids are compared, in the order shown.
        assertTrue(AppHost.await(() -> list.getAdapter() != null
                && ((NewsListAdapter) list.getAdapter()).getData().size() > 0));
        List<String> ids = new ArrayList<>();
        for (NewsList.NewsItem item : ((NewsListAdapter) list.getAdapter()).getData()) {
            if (!item.isADItem()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }
}

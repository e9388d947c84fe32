/*
 * Taps the 专题 focus card in the hot list, follows to SpecialNewsListActivity and checks its
 * expandable list. The list must have three sections, three items in the first, and a header
 * summary; tapping an item must open NewsDetailActivity with that item's id. tapRow and shows find
 * a laid-out row by searching its view tree for an exact text. They click it through the list so
 * that the list's own click handling runs.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SpecialNewsListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A special topic (专题) in the feed opens its page: summary, sections of news, each opening its item. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void tappingASpecialShowsItsSectionsAndOpensTheirNews() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);

        NewsFeed.tapFocus(hot, "专题｜2025陆家嘴论坛");
        SpecialNewsListActivity special = AppHost.follow(main);
        PullToRefreshExpandableListView pull = special.findViewById(R.id.pull_refresh_expandable_list);
        ExpandableListView list = pull.getRefreshableView();
        // The adapter is only set once the topic's data has arrived, so the test waits for it
        // before counting.
        assertTrue(AppHost.await(() -> list.getExpandableListAdapter() != null));
        ExpandableListAdapter sections = list.getExpandableListAdapter();
        // Three groups, and three children in group 0, as served for this topic.
        assertEquals(3, sections.getGroupCount());
        assertEquals(3, sections.getChildrenCount(0));
        assertTrue(((TextView) special.findViewById(R.id.special_news_list_header_tv)).getText().toString()
                .startsWith("2025陆家嘴论坛聚焦金融开放"));

        tapRow(list, "国常会部署进一步扩大内需若干举措");
        NewsDetailActivity article = AppHost.follow(special);
        // The item's id reaches the article through the intent's id extra, here 100111.
        assertEquals("100111", article.getIntent().getStringExtra("id"));
    }

    private static void tapRow(ExpandableListView list, String title) {
        AppHost.idle();
        // Only rows currently laid out are searched, so a row scrolled off screen, or in a
        // collapsed section, ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, title)) {
                // getPositionForView gives the flat position, with group and child rows counted
                // together, which performItemClick expects.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first search: true if v or any descendant is a TextView whose text exactly equals
     * text. A TextView's own children are not searched, and any other view gives false.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

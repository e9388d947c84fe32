/*
 * Robolectric tests of the reading history under the 我的 tab. An article enters the history either
 * when it is opened from the hot list or through read, which builds a NewsDetailResult from JSON
 * with Gson and stores it with NewsUtils.saveReadList. openHistory taps 历史 and follows
 * ReadNewsListActivity. titles reads the adapter's current items, so each call reflects deletes
 * and paging. Edit mode, row selection, the delete and clear buttons and their confirm dialog are
 * all driven through their visible texts.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.ReadNewsListActivity;
import com.sylarix.mobile.cnfin.me.adapter.ReadNewsListAdapter;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.news.NewsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The articles a user read are listed under 我的 ▸ 历史 (newest first, ten at a time); delete some or clear all. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    /**
     * The hot-list article opened in the first test, and the title its history row must show.
     */
    private static final String READ_ID = "100102";
    private static final String READ_TITLE = "A股三大指数集体收涨 两市成交额突破1.2万亿元";

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aReadArticleIsListedOpensAgainAndClearingEmptiesTheHistory() {
        MainActivity main = MeTabSteps.startMain(null);
        NewsFeed.tapItem(NewsFeed.hotList(main), READ_ID);
        // Opening the article is what records it in the history.
        NewsDetailActivity article = MeTabSteps.followStarted(main);
        assertNotNull(article);

        ReadNewsListActivity history = openHistory(main);
        assertEquals(List.of(READ_TITLE), titles(history));
        View screen = history.getWindow().getDecorView();
        MeTabSteps.tap(screen, READ_TITLE);
        // Tapping the history row starts the article again with the same id extra.
        assertEquals(READ_ID, MeTabSteps.followStarted(history).getIntent().getStringExtra("id"));

        MeTabSteps.tap(screen, "编辑");
        MeTabSteps.tap(screen, "清空");
        // tvOk confirms the clear in the dialog; a successful clear ends with the 清空成功 toast and
        // the empty-state text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(AppHost.await(() -> titles(history).isEmpty()));
        assertEquals("清空成功", AppHost.lastToast());
        assertNotNull(MeTabSteps.find(screen, "暂无阅读记录"));
    }

    @Test
    public void theHistoryLoadsTenAtATimeNewestFirstUntilTheOldest() {
        MainActivity main = MeTabSteps.startMain(null);
        for (int i = 1; i <= 12; i++) {
            // %02d pads i to two digits, so ids run from 901 to 912; for example i = 3 gives "903"
            // and "读过的第3篇". The twelfth read is the newest.
            read(String.format("9%02d", i), String.format("读过的第%d篇", i));
        }
        ReadNewsListActivity history = openHistory(main);
        assertEquals(10, titles(history).size());
        // Newest first: the last one stored, 第12篇, leads the first page of ten.
        assertEquals("读过的第12篇", titles(history).get(0));

        MeTabSteps.scrollToEnd(history.getWindow().getDecorView());
        assertTrue(AppHost.await(() -> titles(history).size() == 12));
        // The second page adds 第2篇 and 第1篇, so the oldest read ends up at index 11.
        assertEquals("读过的第1篇", titles(history).get(11));
        MeTabSteps.scrollToEnd(history.getWindow().getDecorView());
        assertNotNull(MeTabSteps.find(history.getWindow().getDecorView(), "没有更多数据"));
    }

    @Test
    public void deleteRemovesOnlyTheSelectedArticles() {
        MainActivity main = MeTabSteps.startMain(null);
        read("901", "早上读的");
        read("902", "中午读的");
        read("903", "晚上读的");
        ReadNewsListActivity history = openHistory(main);
        View screen = history.getWindow().getDecorView();
        View delete = history.findViewById(R.id.btn_read_news_delete);

        MeTabSteps.tap(screen, "编辑");
        // In edit mode the delete button stays disabled until a row is selected.
        assertFalse(delete.isEnabled());
        MeTabSteps.tap(screen, "中午读的");
        assertTrue(delete.isEnabled());
        MeTabSteps.tap(screen, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        assertTrue(AppHost.await(() -> titles(history).size() == 2));
        // The two remaining rows keep newest-first order, 晚上读的 before 早上读的.
        assertEquals(List.of("晚上读的", "早上读的"), titles(history));
        assertEquals("删除成功", AppHost.lastToast());
        MeTabSteps.tap(screen, "编辑");
        assertFalse("nothing is selected after a delete", delete.isEnabled());
        // Reopening the screen reloads the stored history, which shows the delete was kept.
        assertEquals(List.of("晚上读的", "早上读的"), titles(openHistory(main)));
    }

    @Test
    public void deleteRemovesAPublicAccountArticle() {
        MainActivity main = MeTabSteps.startMain(null);
        read("901", "早上读的");
        // The a-prefixed id is the public account article that this test deletes.
        read("a9001", "降准落地，流动性将如何演绎");
        ReadNewsListActivity history = openHistory(main);
        View screen = history.getWindow().getDecorView();

        MeTabSteps.tap(screen, "编辑");
        MeTabSteps.tap(screen, "降准落地，流动性将如何演绎");
        MeTabSteps.tap(screen, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        assertTrue(AppHost.await(() -> titles(history).size() == 1));
        assertEquals(List.of("早上读的"), titles(openHistory(main)));
    }

    /** Stores a read article the way the article screen does with the detail the server sent. */
    private static void read(String id, String title) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", id);
        detail.addProperty("title", title);
        detail.addProperty("type", "article");
        detail.addProperty("source", "希拉财经");
        detail.addProperty("date", "2025-06-18 09:30:00");
        // Gson maps the JSON fields onto NewsDetailResult, so the stored record has the same shape
        // as one built from a server reply.
        NewsUtils.saveReadList(new Gson().fromJson(detail, NewsDetailResult.class));
    }

    private static ReadNewsListActivity openHistory(MainActivity main) {
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "历史");
        ReadNewsListActivity history = MeTabSteps.followStarted(main);
        // The await result is not asserted, so a history that stays empty still returns the
        // screen.
        AppHost.await(() -> !titles(history).isEmpty());
        return history;
    }

    private static List<String> titles(ReadNewsListActivity history) {
        RecyclerView rv = history.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        ((ReadNewsListAdapter) rv.getAdapter()).getData().forEach(item -> titles.add(item.getTitle()));
        return titles;
    }
}

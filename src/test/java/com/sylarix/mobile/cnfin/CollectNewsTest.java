/*
 * Covers collecting articles and the 我的收藏 list. The detail screen's collect control toggles
 * between collected and not collected, and a signed-out user is sent to login instead. The
 * server's own collection, read through collectedIds, confirms each change. openCollection reaches
 * the list through the 我的 tab. The tests open and delete entries there and check that it loads ten
 * at a time, newest first.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.sylarix.mobile.cnfin.activity.CollectNewsActivity;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Collect and un-collect an article (signed in only); see, open and delete entries of 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class CollectNewsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void collectingAsksASignedOutUserToSignIn() {
        // A null user starts the app signed out.
        MainActivity main = NewsSteps.startMain(null).get();
        NewsDetailActivity detail = NewsSteps.openFirstArticle(main);
        detail.findViewById(R.id.collectLinear).performClick();
        Intent next = NewsSteps.nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The collect button stays unselected because no collection happened before the login
        // request.
        assertFalse(detail.findViewById(R.id.collectBtn).isSelected());
    }

    @Test
    public void collectedArticleIsListedOpenedAndDeleted() {
        MainActivity main = NewsSteps.startMain("10004").get();
        NewsList.NewsItem article = NewsSteps.firstArticle(main);
        NewsDetailActivity detail = NewsSteps.openFirstArticle(main);
        View collect = detail.findViewById(R.id.collectBtn);
        assertFalse(collect.isSelected());

        // the button toggles: collect, un-collect, collect again
        tapCollect(detail, "收藏成功");
        assertTrue(collect.isSelected());
        tapCollect(detail, "取消收藏");
        assertFalse(collect.isSelected());
        tapCollect(detail, "收藏成功");
        // The server must hold the article after the third tap, not only the button state.
        assertTrue(collectedIds().contains(article.getId()));

        CollectNewsActivity collection = openCollection(main);
        RecyclerView rv = collection.findViewById(R.id.recycler_view);
        NewsListAdapter adapter = (NewsListAdapter) rv.getAdapter();
        // The list fills from the server asynchronously, so its first row is checked only after
        // data arrives.
        assertTrue(AppHost.await(() -> adapter.getData().size() > 0));
        TextView title = NewsSteps.row(rv, 0).findViewById(R.id.title);
        assertEquals(article.getTitle(), title.getText().toString());

        NewsSteps.tapRow(rv, 0);
        Intent opened = NewsSteps.nextStarted(collection);
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping a row opens the detail screen with the article's id in the "id" extra.
        assertEquals(article.getId(), opened.getStringExtra("id"));

        // 编辑 → the row's delete mark → 删除
        collection.findViewById(R.id.toolbar_right_action).performClick();
        AppHost.idle();
        // Deleting takes two taps: the row's delete mark reveals a delete handle, and that handle
        // sends the removal.
        NewsSteps.row(rv, 0).findViewById(R.id.edit_list_item_del).performClick();
        AppHost.idle();
        NewsSteps.row(rv, 0).findViewById(R.id.edit_mystock_list_item_del_handle).performClick();
        assertTrue(AppHost.await(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // The article must be gone from both the adapter's data and the server's collection.
        assertFalse(adapter.getData().stream().anyMatch(n -> article.getId().equals(n.getId())));
        assertFalse(collectedIds().contains(article.getId()));
    }

    @Test
    public void collectionPagesTenAtATime() {
        MainActivity main = NewsSteps.startMain("10005").get();
        // Emptying this user's collection first makes the count below exactly 12.
        for (String id : collectedIds()) {
            NewsSteps.serverCall("/collect/delete", "article_id=" + id);
        }
        for (int i = 1; i <= 12; i++) {
            // The index is padded to two digits, so i=1 gives "100101" and i=12 gives "100112".
            NewsSteps.serverCall("/collect/create", "type=article&article_id=1001" + String.format("%02d", i));
        }

        CollectNewsActivity collection = openCollection(main);
        RecyclerView rv = collection.findViewById(R.id.recycler_view);
        NewsListAdapter adapter = (NewsListAdapter) rv.getAdapter();
        // The first page holds 10 entries. Scrolling to the last position makes the list fetch the
        // remaining 2.
        assertTrue(AppHost.await(() -> adapter.getData().size() == 10));
        rv.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(AppHost.await(() -> adapter.getData().size() == 12));
        // newest first: the last one collected heads the list, the first one ends it
        assertEquals("100112", adapter.getData().get(0).getId());
        assertEquals("100101", adapter.getData().get(11).getId());
        // Once all 12 are loaded, the last adapter position is a text row saying there is no more
        // data, not an article.
        int last = adapter.getItemCount() - 1;
        rv.scrollToPosition(last);
        AppHost.idle();
        assertEquals("没有更多数据", ((TextView) rv.findViewHolderForAdapterPosition(last).itemView).getText().toString());
    }

    private static void tapCollect(NewsDetailActivity detail, String toast) {
        detail.findViewById(R.id.collectLinear).performClick();
        // The expected toast is also the failure message, so a failed wait shows which tap went
        // wrong.
        assertTrue(toast, AppHost.await(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        // Clearing toasts stops the next tap from matching an old toast. Without it, the second
        // "收藏成功" would pass straight away.
        ShadowToast.reset();
    }

    /** 我的 → 收藏. */
    private static CollectNewsActivity openCollection(MainActivity main) {
        ((CommonTabLayout) main.findViewById(R.id.bottom_tab_layout)).setCurrentTab(2);
        AppHost.idle();
        main.getCurrentFragment().getView().findViewById(R.id.fav).performClick();
        // The collection screen is built from the intent the 我的 fragment started and is then set
        // up and idled so its first load runs.
        CollectNewsActivity collection = Robolectric.buildActivity(CollectNewsActivity.class,
                NewsSteps.nextStarted(main)).setup().get();
        AppHost.idle();
        return collection;
    }

    /** The article ids the server keeps in the signed-in user's collection. */
    private static List<String> collectedIds() {
        List<String> ids = new ArrayList<>();
        // The server answers with a JSON array of article ids, each read as a string.
        for (JsonElement e : NewsSteps.serverCall("/collect/all", "").getAsJsonArray()) {
            ids.add(e.getAsString());
        }
        return ids;
    }
}
